/*
 * Maps a fixed action number to one call on UrgeSurfActivity, so a single listener class serves
 * several buttons. Numbers 0 to 3 each pick a call; 4 and any other value fall to default and
 * finish the activity.
 */
package helpers;

import android.view.View;

import neth.iecal.curbox.ui.activity.UrgeSurfActivity;

/** Click actions of UrgeSurfActivity: 0 continue, 1 puzzle, 2 move, 3 go home, 4 close. */
public final class ActivityClickListener implements View.OnClickListener {
    private final UrgeSurfActivity activity;
    private final int action;

    /**
     * The action is fixed at construction, one instance per button.
     */
    public ActivityClickListener(UrgeSurfActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                activity.showStep(2, true);
                break;
            case 1:
                activity.startPhase("puzzle");
                break;
            case 2:
                activity.startPhase("move");
                break;
            case 3:
                activity.goHome();
                break;
            default:
                activity.finish();
                break;
        }
    }
}
