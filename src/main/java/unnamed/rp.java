package unnamed;

import java.io.IOException;

import com.google.gson.stream.JsonWriter;

/** JSON writer: f begins an array, j ends it, y writes a number. */
public final class rp {
    public final JsonWriter writer;

    public rp(JsonWriter writer) {
        this.writer = writer;
    }

    public void f() throws IOException {
        writer.beginArray();
    }

    public void j() throws IOException {
        writer.endArray();
    }

    public void y(Number number) throws IOException {
        writer.value(number);
    }
}
