// Stand-in for com.google.android.material.color.MaterialColors.getColor(view, attr).
package theme;

import android.view.View;

import com.google.android.material.color.MaterialColors;

public final class ThemeColors {
    private ThemeColors() {
    }

    public static int resolveColor(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }
}
