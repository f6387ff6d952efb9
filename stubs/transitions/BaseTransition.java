// Stand-in for androidx.transition.AutoTransition with a duration field (-1 keeps the default).
package transitions;

import androidx.transition.AutoTransition;

public class BaseTransition extends AutoTransition {
    public long duration = -1L;
}
