/*
 * A Gson TypeAdapter for warning message lists. read accepts a single string token as a one-message
 * list, or an array whose elements must all be strings. Anything else raises an IOException naming
 * reader.getPath(). write emits each message with writer.value between writer.beginArray() and
 * writer.endArray().
 */
package neth.iecal.curbox.data.models;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class WarningMessagesAdapter extends TypeAdapter<List<String>> {
    // Accepts either a single string or an array of strings.
    @Override
    public List<String> read(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        if (reader.peek() == JsonToken.STRING) {
            return CollectionsKt.listOf(reader.nextString());
        }
        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
            throw new IOException("Expected warning message string or array at " + reader.getPath());
        }
        ArrayList<String> messages = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            // Any element that is not a STRING aborts the whole read with an IOException, and no
            // partial list is returned.
            if (reader.peek() != JsonToken.STRING) {
                throw new IOException("Expected warning message string at " + reader.getPath());
            }
            String string = reader.nextString();
            Intrinsics.checkNotNullExpressionValue(string, "nextString(...)");
            messages.add(string);
        }
        reader.endArray();
        return messages;
    }

    @Override
    public void write(JsonWriter writer, List<String> messages) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        Intrinsics.checkNotNullParameter(messages, "messages");
        writer.beginArray();
        Iterator<String> it = messages.iterator();
        while (it.hasNext()) {
            writer.value(it.next());
        }
        writer.endArray();
    }
}
