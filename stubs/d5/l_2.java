// Stand-in for kotlin.collections list helpers (CollectionsKt): C0 getOrNull, G0 joinToString.
package d5;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class l_2 {
    private l_2() {
    }

    public static Object C0(List list, int index) {
        return kotlin.collections.CollectionsKt.getOrNull(list, index);
    }

    /** mask 30 leaves prefix, postfix, limit and truncated at their defaults. */
    public static String G0(Iterable items, CharSequence separator, Function1 transform, int mask) {
        return kotlin.collections.CollectionsKt.joinToString(items, separator, "", "", -1, "...", transform);
    }
}
