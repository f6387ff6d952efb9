// Stand-in for com.google.gson.stream.JsonWriter, wrapping the one Gson hands in.
package z3;

import java.io.IOException;

import com.google.gson.stream.JsonWriter;

public final class c_2 {
    private final JsonWriter writer;

    public c_2(JsonWriter writer) {
        this.writer = writer;
    }

    public void b() throws IOException {
        writer.beginArray();
    }

    public void x(String value) throws IOException {
        writer.value(value);
    }

    public void f() throws IOException {
        writer.endArray();
    }
}
