/*
 * A z_2 adapter for warning message lists. read accepts a single string token as a one-message
 * list, or an array whose elements must all be strings. Anything else raises an IOException naming
 * reader.k(). write emits each message with writer.x between writer.b() and writer.f().
 */
package neth.iecal.curbox.data.models;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import q5.k_2;

import q6.g0_2;

import r3.z_2;

import z3.a_2;
import z3.c_2;

public final class WarningMessagesAdapter extends z_2 {
    @Override
    public void write(c_2 writer, Object value) throws IOException {
        // Untyped entry point: it casts value to a List and delegates to the typed write below.
        write(writer, (List) value);
    }

    // Accepts either a single string or an array of strings.
    @Override
    public List<String> read(a_2 reader) throws IOException {
        k_2.e(reader, "reader");
        if (reader.D() == 6) {
            return g0_2.E(reader.B());
        }
        if (reader.D() != 1) {
            throw new IOException("Expected warning message string or array at " + reader.k());
        }
        ArrayList<String> messages = new ArrayList<>();
        reader.a();
        while (reader.o()) {
            // Any element whose D() is not 6 aborts the whole read with an IOException, and no
            // partial list is returned.
            if (reader.D() != 6) {
                throw new IOException("Expected warning message string at " + reader.k());
            }
            String string = reader.B();
            k_2.d(string, "nextString(...)");
            messages.add(string);
        }
        reader.f();
        return messages;
    }

    public void write(c_2 writer, List<String> messages) throws IOException {
        k_2.e(writer, "writer");
        k_2.e(messages, "messages");
        writer.b();
        Iterator<String> it = messages.iterator();
        while (it.hasNext()) {
            writer.x(it.next());
        }
        writer.f();
    }
}
