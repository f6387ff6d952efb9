// Stand-in for com.google.gson.TypeAdapter: a Gson TypeAdapter whose read/write take the
// z3 reader and writer stand-ins.
package r3;

import java.io.IOException;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import z3.a_2;
import z3.c_2;

public abstract class z_2 extends TypeAdapter<Object> {
    public abstract void write(c_2 writer, Object value) throws IOException;

    public abstract Object read(a_2 reader) throws IOException;

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        write(new c_2(out), value);
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        return read(new a_2(in));
    }
}
