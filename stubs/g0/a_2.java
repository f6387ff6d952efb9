// Stand-in for androidx.core.graphics.ColorUtils: f setAlphaComponent, b blendARGB (ratio first).
package g0;

import androidx.core.graphics.ColorUtils;

public final class a_2 {
    private a_2() {
    }

    public static int f(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public static int b(float ratio, int from, int to) {
        return ColorUtils.blendARGB(from, to, ratio);
    }
}
