/*
 * Converts between a list of warning messages and one comma-separated string. parse splits on
 * unescaped commas, turns backslash-comma into a literal comma, passes each part through trim and
 * keeps only non-empty results. format joins messages with ", " after writing their commas in the
 * backslash form that parse reads back.
 */
package neth.iecal.curbox.data.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class WarningMessageText {

    public static final WarningMessageText INSTANCE = new WarningMessageText();

    private WarningMessageText() {
    }

    public final List<String> parse(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        ArrayList parts = new ArrayList();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char ch = text.charAt(i);
            // A backslash that is not followed by a comma is not special: it falls through and is
            // kept as an ordinary character, and so is a trailing backslash.
            if (ch == '\\') {
                int nextIndex = i + 1;
                Character following = nextIndex >= 0 && nextIndex < text.length() ? Character.valueOf(text.charAt(nextIndex)) : null;
                // "\," is an escaped comma inside a message
                if (following != null && following.charValue() == ',') {
                    sb.append(',');
                    i = nextIndex + 1;
                    continue;
                }
            }
            // Example: "a\,b, c,," yields the raw parts "a,b", " c", "" and "" before filtering.
            if (ch == ',') {
                String part = sb.toString();
                Intrinsics.checkNotNullExpressionValue(part, "toString(...)");
                parts.add(part);
                sb.setLength(0);
            } else {
                sb.append(ch);
            }
            i++;
        }
        // The text after the last comma is added unconditionally, so empty input still produces
        // one empty part before filtering.
        String last = sb.toString();
        Intrinsics.checkNotNullExpressionValue(last, "toString(...)");
        parts.add(last);
        ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            trimmed.add(StringsKt.trim((CharSequence) it.next()).toString());
        }
        ArrayList nonEmpty = new ArrayList();
        Iterator it2 = trimmed.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            if (((String) next).length() > 0) {
                nonEmpty.add(next);
            }
        }
        return nonEmpty;
    }

    public final String format(List<String> messages) {
        Intrinsics.checkNotNullParameter(messages, "messages");
        return CollectionsKt.joinToString(messages, ", ", "", "", -1, "...", it -> StringsKt.replace(it, ",", "\\,", false));
    }

}
