package helpers;

import java.util.Locale;

import android.os.SystemClock;
import android.widget.TextView;

import neth.iecal.curbox.ui.activity.UrgeSurfActivity;

/**
 * Tick of UrgeSurfActivity (kind 1): on the puzzle and move steps it shows the time left, fills
 * the move progress and moves on to the after rating once the phase deadline has passed.
 */
public final class ActivityRunnable implements Runnable {
    public static final long PHASE_MILLIS = 180000L;
    private final int kind;
    private final UrgeSurfActivity activity;

    public ActivityRunnable(int kind, UrgeSurfActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (kind != 1 || activity.binding == null || (activity.step != 3 && activity.step != 4)) {
            return;
        }
        long left = Math.max(0L, activity.phaseEndsAt - SystemClock.elapsedRealtime());
        if (left == 0L) {
            activity.showStep(5, true);
            return;
        }
        long seconds = (left + 999L) / 1000L;
        TextView countdown = activity.step == 3 ? activity.binding.tvPuzzleCountdown : activity.binding.tvMoveCountdown;
        countdown.setText(String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60));
        activity.binding.moveProgress.setMax((int) (PHASE_MILLIS / 1000L));
        activity.binding.moveProgress.setProgress((int) (PHASE_MILLIS / 1000L - seconds));
        activity.handler.removeCallbacks(this);
        activity.handler.postDelayed(this, 1000L);
    }
}
