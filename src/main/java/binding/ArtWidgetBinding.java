/*
 * Holds the views of the art widget configure layout, looked up once by id under the inflated root
 * so callers reach them as fields. ConfigureLoadAction inflates it, sets getRoot as the content
 * view, adds radio buttons to artChoices and wires the switch and confirm button.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;

import neth.iecal.curbox.R;

/** Views of layout activity_art_widget_configure. */
public final class ArtWidgetBinding implements ViewBinding {
    public final LinearLayout rootView;
    /**
     * Typed as View though the constructor takes a FrameLayout, so callers cast it back to
     * FrameLayout to change its layout params.
     */
    public final View artContainer;
    public final RadioGroup artChoices;
    public final MaterialSwitch screenTimeSwitch;
    public final Button btnConfirm;

    private ArtWidgetBinding(LinearLayout rootView, FrameLayout artContainer, RadioGroup artChoices,
            MaterialSwitch screenTimeSwitch, Button btnConfirm) {
        this.rootView = rootView;
        this.artContainer = artContainer;
        this.artChoices = artChoices;
        this.screenTimeSwitch = screenTimeSwitch;
        this.btnConfirm = btnConfirm;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ArtWidgetBinding inflate(LayoutInflater inflater) {
        // No parent is passed and nothing is attached, so the root comes back detached and is
        // attached later through setContentView.
        View root = inflater.inflate(R.layout.activity_art_widget_configure, null, false);
        // The root is cast to LinearLayout, so the layout's top element must be one; each child is
        // found by id within that root.
        return new ArtWidgetBinding((LinearLayout) root,
                ViewBindings.findChildViewById(root, R.id.artContainer),
                ViewBindings.findChildViewById(root, R.id.artChoices),
                ViewBindings.findChildViewById(root, R.id.screenTimeSwitch),
                ViewBindings.findChildViewById(root, R.id.btnConfirm));
    }
}
