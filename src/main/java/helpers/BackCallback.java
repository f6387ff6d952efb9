/*
 * Once registered, it is enabled from construction, so it takes every back press; only kind 1 then
 * finishes the activity, and any other kind does nothing.
 */
package helpers;

import androidx.activity.OnBackPressedCallback;

import neth.iecal.curbox.ui.activity.UrgeSurfActivity;

/** Back press on UrgeSurfActivity (kind 1) closes the session screen. */
public final class BackCallback extends OnBackPressedCallback {
    private final UrgeSurfActivity activity;
    private final int kind;

    public BackCallback(UrgeSurfActivity activity, int kind) {
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        if (kind == 1) {
            activity.finish();
        }
    }
}
