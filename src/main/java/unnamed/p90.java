package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/** A type adapter that works inside Gson: b reads a value, c writes one. */
public abstract class p90 extends TypeAdapter<Object> {
    public abstract Object b(mp reader) throws MalformedURLException, UnknownHostException, js;

    public abstract void c(rp writer, Object value) throws IOException;

    @Override
    public Object read(JsonReader in) throws IOException {
        return b(new mp(in));
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        c(new rp(out), value);
    }
}
