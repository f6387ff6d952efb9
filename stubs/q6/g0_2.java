// Stand-in for kotlin.collections' listOf(element): E.
package q6;

import java.util.List;

public final class g0_2 {
    private g0_2() {
    }

    public static List E(Object element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }
}
