/*
 * Value object around a single action string. Its equality, hash code and text form all come from
 * that string.
 */
package unnamed;

public final class ForegroundServiceStatus {
    public final String action;

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Equal when the other object is a ForegroundServiceStatus with an equal action. A
            // null action throws NullPointerException here and in hashCode.
            if ((obj instanceof ForegroundServiceStatus) && this.action.equals(((ForegroundServiceStatus) obj).action)) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.action.hashCode();
    }

    @Override
    public final String toString() {
        return Formats.concat("ForegroundServiceStatus(action=", this.action, ")");
    }

    public ForegroundServiceStatus(String action) {
        this.action = action;
    }
}
