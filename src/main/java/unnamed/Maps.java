/*
 * Builds an insertion-ordered map from NamedValue pairs; a repeated key keeps its first position
 * and its last value.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Maps {
    public static Map of(NamedValue... pairs) {
        Map map = new LinkedHashMap();
        for (NamedValue pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
