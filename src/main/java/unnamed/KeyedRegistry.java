/*
 * Holds a HashMap, plus two static slots that can each hold a shared instance: one volatile and
 * one plain.
 */
package unnamed;

import java.util.HashMap;

public final class KeyedRegistry {
    public static volatile KeyedRegistry fallback;
    public static KeyedRegistry instance;
    public final HashMap map;

    /**
     * Every value of i, including 1 and 2, creates the same empty HashMap, so the argument changes
     * nothing.
     */
    public KeyedRegistry(int i) {
        switch (i) {
            case 1:
                this.map = new HashMap();
                return;
            case 2:
                this.map = new HashMap();
                return;
            default:
                this.map = new HashMap();
                return;
        }
    }
}
