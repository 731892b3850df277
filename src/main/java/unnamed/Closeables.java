/*
 * Closes a resource while an error is already propagating, so a failure of close is attached to
 * that error rather than replacing it.
 */
package unnamed;

import java.io.Closeable;

public final class Closeables {
    /** Closes, keeping a failure of close as suppressed by the error that is on its way. */
    public static void closeSuppressed(Closeable closeable, Throwable error) {
        try {
            closeable.close();
        } catch (Throwable closeError) {
            error.addSuppressed(closeError);
        }
    }
}
