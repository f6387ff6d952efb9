// Stand-in for com.google.android.material.color.MaterialColors.getColor(view, attr): z.
package f8;

import android.view.View;

import com.google.android.material.color.MaterialColors;

public final class t3_2 {
    private t3_2() {
    }

    public static int z(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }
}
