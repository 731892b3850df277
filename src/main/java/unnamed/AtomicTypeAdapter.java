/*
 * Converts AtomicLong and AtomicLongArray values to and from JSON, using a wrapped adapter for
 * each long value. The kind field picks the mode. Kind 0 treats the value as a single AtomicLong.
 * Any other kind treats it as an AtomicLongArray held in a JSON array.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public final class AtomicTypeAdapter extends TypeAdapter<Object> {
    /**
     * Kind 0 selects the single AtomicLong mode. Every other value selects the AtomicLongArray
     * mode in both write and read.
     */
    public final int kind;
    /**
     * Each element is written as a Long. Each read result is cast to Number, so this adapter must
     * return a Number or a ClassCastException follows.
     */
    public final TypeAdapter<Object> delegate;

    public AtomicTypeAdapter(TypeAdapter<Object> delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        switch (this.kind) {
            case 0:
                // Writes the value that get() returns at the moment of the call. A null value
                // throws NullPointerException here.
                this.delegate.write(writer, Long.valueOf(((AtomicLong) value).get()));
                return;
            default:
                AtomicLongArray atomicLongArray = (AtomicLongArray) value;
                writer.beginArray();
                int length = atomicLongArray.length();
                for (int i = 0; i < length; i++) {
                    this.delegate.write(writer, Long.valueOf(atomicLongArray.get(i)));
                }
                writer.endArray();
                return;
        }
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        switch (this.kind) {
            case 0:
                // longValue drops any fraction, so a Double 2.7 from the delegate becomes 2.
                return new AtomicLong(((Number) this.delegate.read(reader)).longValue());
            default:
                // The element count is only known once the array ends, so values are collected in
                // a list first. For example, [1,2,3] fills a list of 3, which is then copied into
                // an AtomicLongArray of length 3.
                ArrayList arrayList = new ArrayList();
                reader.beginArray();
                while (reader.hasNext()) {
                    arrayList.add(Long.valueOf(((Number) this.delegate.read(reader)).longValue()));
                }
                reader.endArray();
                int size = arrayList.size();
                AtomicLongArray atomicLongArray = new AtomicLongArray(size);
                for (int i = 0; i < size; i++) {
                    atomicLongArray.set(i, ((Long) arrayList.get(i)).longValue());
                }
                return atomicLongArray;
        }
    }
}
