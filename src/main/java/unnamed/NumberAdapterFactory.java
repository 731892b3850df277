/*
 * A Gson factory that serves one fixed adapter for the type Number; returning null elsewhere lets
 * Gson ask its next factory.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/** Hands its adapter out for Number. */
public final class NumberAdapterFactory implements TypeAdapterFactory {
    public final TypeAdapter<Object> adapter;
    public final int kind;

    public NumberAdapterFactory(TypeAdapter<Object> adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Only Number itself matches; Integer, Double and other subclasses fall through.
        return type.getRawType() == Number.class ? (TypeAdapter<T>) adapter : null;
    }
}
