// Stand-in for com.google.gson.stream.JsonReader, wrapping the one Gson hands in.
package z3;

import java.io.IOException;

import com.google.gson.stream.JsonReader;

public final class a_2 {
    private final JsonReader reader;

    public a_2(JsonReader reader) {
        this.reader = reader;
    }

    /** peek(), numbered from 1 in JsonToken order (1 BEGIN_ARRAY, 6 STRING, ...). */
    public int D() throws IOException {
        return reader.peek().ordinal() + 1;
    }

    public String B() throws IOException {
        return reader.nextString();
    }

    public String k() {
        return reader.getPath();
    }

    public void a() throws IOException {
        reader.beginArray();
    }

    public boolean o() throws IOException {
        return reader.hasNext();
    }

    public void f() throws IOException {
        reader.endArray();
    }
}
