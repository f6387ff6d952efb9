// Stand-in for androidx.activity.EdgeToEdge.enable.
package edge;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;

public final class StoryRow {
    private StoryRow() {
    }

    public static void enableEdgeToEdge(ComponentActivity activity) {
        EdgeToEdge.enable(activity);
    }
}
