// Stand-in for kotlin.collections.EmptyMap: g is the empty map.
package d5;

import java.util.Map;

public final class v_2 {
    public static final Map g = kotlin.collections.MapsKt.emptyMap();

    private v_2() {
    }
}
