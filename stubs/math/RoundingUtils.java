// Stand-in for kotlin.math.roundToInt and kotlin.ranges.random (Random.Default).
package math;

import kotlin.ranges.IntRange;

public final class RoundingUtils {
    private RoundingUtils() {
    }

    public static int roundToInt(double value) {
        return kotlin.math.MathKt.roundToInt(value);
    }

    public static int dpToPx(float px) {
        return kotlin.math.MathKt.roundToInt(px);
    }

    public static int randomIn(IntRange range) {
        return kotlin.ranges.RangesKt.random(range, kotlin.random.Random.Default);
    }
}
