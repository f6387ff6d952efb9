package listeners;

import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;

import neth.iecal.curbox.R;
import neth.iecal.curbox.ui.activity.UrgeSurfActivity;

/**
 * Rating button (kind 2): on step 0 the rating is the before rating and the reflect step follows;
 * on step 5 it is the after rating and the result follows. The picked button is highlighted.
 */
public final class RatingClickListener implements View.OnClickListener {
    private final int rating;
    private final int kind;
    private final UrgeSurfActivity activity;
    private final MaterialButton button;

    public RatingClickListener(int rating, int kind, UrgeSurfActivity activity, MaterialButton button) {
        this.rating = rating;
        this.kind = kind;
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        if (kind != 2 || (activity.step != 0 && activity.step != 5)) {
            return;
        }
        button.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(button, R.attr.colorPrimary)));
        button.setTextColor(MaterialColors.getColor(button, R.attr.colorOnPrimary));
        if (activity.step == 0) {
            activity.ratingBefore = rating;
            activity.showStep(1, true);
        } else {
            activity.ratingAfter = rating;
            activity.saved = false;
            activity.showStep(6, true);
        }
    }
}
