// Stand-in for androidx.core.graphics.ColorUtils.blendARGB, ratio first.
package g0;

import androidx.core.graphics.ColorUtils;

public final class ColorMath {
    private ColorMath() {
    }

    public static int blend(float ratio, int from, int to) {
        return ColorUtils.blendARGB(from, to, ratio);
    }
}
