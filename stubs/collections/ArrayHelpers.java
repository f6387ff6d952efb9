// Stand-in for kotlin.collections.ArraysKt.getIndices.
package collections;

import kotlin.ranges.IntRange;

public final class ArrayHelpers {
    private ArrayHelpers() {
    }

    public static IntRange indices(Object[] array) {
        return kotlin.collections.ArraysKt.getIndices(array);
    }
}
