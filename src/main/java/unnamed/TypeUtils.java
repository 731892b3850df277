/*
 * Static wrappers over Gson's internal type helpers: canonical form, readable name and structural
 * equality of reflective Types.
 */
package unnamed;

import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Types;

public final class TypeUtils {
    public static Type canonicalize(Type type) {
        return $Gson$Types.canonicalize(type);
    }

    public static String typeName(Type type) {
        return $Gson$Types.typeToString(type);
    }

    public static boolean typesEqual(Type a, Type b) {
        return $Gson$Types.equals(a, b);
    }
}
