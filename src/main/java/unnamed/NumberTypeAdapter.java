/*
 * Gson adapter that reads JSON numbers or numeric strings through the ToNumberPolicy at ordinal
 * numberType, and writes any Number unchanged. NUMBER_FACTORY wraps an instance that uses ordinal
 * 2.
 */
package unnamed;

import java.io.IOException;

import com.google.gson.JsonSyntaxException;
import com.google.gson.ToNumberPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class NumberTypeAdapter extends TypeAdapter<Object> {
    public static final NumberAdapterFactory NUMBER_FACTORY;
    /**
     * Index into ToNumberPolicy.values(). An index out of range throws
     * ArrayIndexOutOfBoundsException only when read is called, not when the adapter is built.
     */
    public final int numberType;

    static {
        // Created once, when the class loads, and shared through the factory.
        NumberTypeAdapter adapter = new NumberTypeAdapter(2);
        NUMBER_FACTORY = new NumberAdapterFactory(adapter, 0);
    }

    public NumberTypeAdapter(int numberType) {
        this.numberType = numberType;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        // Only STRING and NUMBER tokens are parsed as numbers; NULL consumes the token and yields
        // null; anything else is a syntax error.
        if (token == JsonToken.STRING || token == JsonToken.NUMBER) {
            return ToNumberPolicy.values()[this.numberType].readNumber(reader);
        }
        if (token == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        throw new JsonSyntaxException("Expecting number, got: " + token + "; at path " + reader.getPath());
    }

    @Override
    public final void write(JsonWriter writer, Object obj) throws IOException {
        // A non-Number throws ClassCastException here. A null Number makes JsonWriter write a JSON
        // null.
        writer.value((Number) obj);
    }
}
