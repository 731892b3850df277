/*
 * A mutable int in an object, so callers can share and update it.
 */
package unnamed;

public class NumberHolder {
    public int value;

    public NumberHolder(int value) {
        this.value = value;
    }
}
