// Stand-in for kotlin.ranges helpers (RangesKt): j and k coerceIn, T until.
package r1;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class b_2 {
    private b_2() {
    }

    public static float j(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static int k(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static IntRange T(int from, int until) {
        return RangesKt.until(from, until);
    }
}
