// Stand-in for new androidx.transition.AutoTransition() (the argument is unused).
package transitions;

public class DefaultTransition extends BaseTransition {
    public DefaultTransition(Object unused) {
    }
}
