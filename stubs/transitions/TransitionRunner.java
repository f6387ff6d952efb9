// Stand-in for androidx.transition.TransitionManager.beginDelayedTransition.
package transitions;

import android.view.ViewGroup;

import androidx.transition.TransitionManager;

public final class TransitionRunner {
    private TransitionRunner() {
    }

    public static void beginDelayedTransition(ViewGroup root, BaseTransition transition) {
        if (transition.duration >= 0) {
            transition.setDuration(transition.duration);
        }
        TransitionManager.beginDelayedTransition(root, transition);
    }
}
