/*
 * Throws an IllegalStateException without a message every time fail is called.
 */
package unnamed;

public final class ErrorUtil {
    public static void fail() {
        throw new IllegalStateException();
    }
}
