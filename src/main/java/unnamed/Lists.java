/*
 * Raw-list helpers: last throws on an empty list, while dropLast returns an empty view there.
 */
package unnamed;

import java.util.List;

public final class Lists {
    public static Object last(List list) {
        return list.get(list.size() - 1);
    }

    /** All but the last element. */
    public static List dropLast(List list) {
        return list.subList(0, Math.max(list.size() - 1, 0));
    }
}
