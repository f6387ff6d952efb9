// Stand-in for ViewCompat's static per-view map (read by the code, not written).
package insets;

import java.util.WeakHashMap;

public final class ViewStore {
    public static final WeakHashMap viewMap = new WeakHashMap();

    private ViewStore() {
    }
}
