// Stand-in for androidx.appcompat.app.AppCompatActivity; backDispatcher is getOnBackPressedDispatcher.
package compat;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AppCompatActivity;

public class CompatActivity extends AppCompatActivity {
    public final OnBackPressedDispatcher backDispatcher() {
        return getOnBackPressedDispatcher();
    }
}
