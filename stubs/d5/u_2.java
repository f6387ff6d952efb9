// Stand-in for kotlin.collections.EmptyList: g is the empty list.
package d5;

import java.util.List;

public final class u_2 {
    public static final List g = kotlin.collections.CollectionsKt.emptyList();

    private u_2() {
    }
}
