/*
 * Int-valued NumberHolder; the constructor just passes the value upward.
 */
package unnamed;

public final class IntHolder extends NumberHolder {
    public IntHolder(int value) {
        super(value);
    }
}
