/*
 * String helpers: splitting on several delimiters at once, and String.valueOf as a static call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Strings {
    /** Splits s at every occurrence of any delimiter, keeping empty parts. */
    public static List split(String s, String[] delimiters) {
        List parts = new ArrayList();
        int start = 0;
        for (int i = 0; i < s.length(); ) {
            String found = null;
            for (String delimiter : delimiters) {
                if (s.startsWith(delimiter, i)) {
                    found = delimiter;
                    break;
                }
            }
            if (found == null) {
                i++;
            } else {
                parts.add(s.substring(start, i));
                // Keeps an empty delimiter from looping: it matches at every index, so "ab" splits
                // into three empty parts.
                i += Math.max(found.length(), 1);
                start = i;
            }
        }
        // The text after the last delimiter is always added, so "a,b;;c" on "," and ";" gives a,
        // b, an empty part and c.
        parts.add(s.substring(start));
        return parts;
    }

    public static String stringOf(Object value) {
        return String.valueOf(value);
    }
}
