// Stand-in for kotlin.collections array helpers (ArraysKt): o0 is maxOrNull.
package d5;

public final class j {
    private j() {
    }

    public static Long o0(long[] values) {
        return kotlin.collections.ArraysKt.maxOrNull(values);
    }
}
