// Stand-in for kotlin.math's roundToInt: L.
package r1;

public final class a_2 {
    private a_2() {
    }

    public static int L(float value) {
        return kotlin.math.MathKt.roundToInt(value);
    }
}
