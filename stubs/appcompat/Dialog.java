// Stand-in for an AppCompat dialog (androidx.appcompat.app.AppCompatDialog).
package appcompat;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

public class Dialog extends AppCompatDialog {
    public Dialog(Context context) {
        super(context);
    }
}
