// Stand-in for kotlin.collections' collectionSizeOrDefault.
package collections;

import java.util.Collection;

public final class IterableHelpers {
    private IterableHelpers() {
    }

    public static int collectionSizeOrDefault(Iterable items, int fallback) {
        return items instanceof Collection ? ((Collection) items).size() : fallback;
    }
}
