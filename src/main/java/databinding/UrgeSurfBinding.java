/*
 * Groups the views of the urge-surf screen as public final fields that the caller resolves and
 * passes through the public constructor; nothing is looked up here. The step containers, rating
 * rows, cards and buttons belong to the stages of a session, while the countdown texts and
 * moveProgress are rewritten by ActivityRunnable once a second during the puzzle and move steps.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import neth.iecal.curbox.ui.views.QuietBlocksView;

/** Views of layout activity_urge_surf, found by UrgeSurfActivity.onCreate. */
public final class UrgeSurfBinding implements ViewBinding {
    public final MaterialButton btnClose;
    public final MaterialButton btnGoHome;
    public final MaterialButton btnReflectContinue;
    public final MaterialCardView cardMove;
    public final MaterialCardView cardPuzzle;
    /**
     * ActivityRunnable sets its max to 180, PHASE_MILLIS in seconds, and its progress to the
     * seconds already spent, on both the puzzle step and the move step.
     */
    public final CircularProgressIndicator moveProgress;
    public final QuietBlocksView quietBlocks;
    public final LinearLayout rootView;
    public final LinearLayout rowRatingHigh;
    public final LinearLayout rowRatingLow;
    /**
     * One container per stage of the session, from choosing through the result.
     */
    public final LinearLayout stepChoose;
    public final LinearLayout stepMove;
    public final LinearLayout stepPills;
    public final LinearLayout stepPuzzle;
    public final LinearLayout stepRate;
    public final LinearLayout stepReflect;
    public final LinearLayout stepResult;
    /**
     * ActivityRunnable writes m:ss here on step 4, and into tvPuzzleCountdown on step 3; for
     * example 125 seconds left shows 2:05.
     */
    public final TextView tvMoveCountdown;
    public final TextView tvPuzzleCountdown;
    public final TextView tvRateBody;
    public final TextView tvRateTitle;
    public final TextView tvReflectPrompt;
    public final TextView tvResultMessage;
    public final TextView tvResultScores;
    public final TextView tvResultStats;

    /**
     * Every view arrives ready from the caller, and none is checked here for null.
     */
    public UrgeSurfBinding(MaterialButton btnClose, MaterialButton btnGoHome, MaterialButton btnReflectContinue,
            MaterialCardView cardMove, MaterialCardView cardPuzzle, CircularProgressIndicator moveProgress,
            QuietBlocksView quietBlocks, LinearLayout rootView, LinearLayout rowRatingHigh, LinearLayout rowRatingLow,
            LinearLayout stepChoose, LinearLayout stepMove, LinearLayout stepPills, LinearLayout stepPuzzle,
            LinearLayout stepRate, LinearLayout stepReflect, LinearLayout stepResult, TextView tvMoveCountdown,
            TextView tvPuzzleCountdown, TextView tvRateBody, TextView tvRateTitle, TextView tvReflectPrompt,
            TextView tvResultMessage, TextView tvResultScores, TextView tvResultStats) {
        this.btnClose = btnClose;
        this.btnGoHome = btnGoHome;
        this.btnReflectContinue = btnReflectContinue;
        this.cardMove = cardMove;
        this.cardPuzzle = cardPuzzle;
        this.moveProgress = moveProgress;
        this.quietBlocks = quietBlocks;
        this.rootView = rootView;
        this.rowRatingHigh = rowRatingHigh;
        this.rowRatingLow = rowRatingLow;
        this.stepChoose = stepChoose;
        this.stepMove = stepMove;
        this.stepPills = stepPills;
        this.stepPuzzle = stepPuzzle;
        this.stepRate = stepRate;
        this.stepReflect = stepReflect;
        this.stepResult = stepResult;
        this.tvMoveCountdown = tvMoveCountdown;
        this.tvPuzzleCountdown = tvPuzzleCountdown;
        this.tvRateBody = tvRateBody;
        this.tvRateTitle = tvRateTitle;
        this.tvReflectPrompt = tvReflectPrompt;
        this.tvResultMessage = tvResultMessage;
        this.tvResultScores = tvResultScores;
        this.tvResultStats = tvResultStats;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
