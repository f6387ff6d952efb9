/*
 * Narrows NestedScrollView's findFocus so it returns the focused view only when that view's parent
 * chain reaches this scroll view, and null otherwise. The constructors use a default-argument
 * pattern that ends in the three-argument super constructor.
 */
package neth.iecal.curbox.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.core.widget.NestedScrollView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FocusSafeNestedScrollView extends NestedScrollView {

    public FocusSafeNestedScrollView(Context context) {
        this(context, null, 0, 6, null);
    }

    // Only report a focused view that is still a descendant of this view.
    @Override
    public final View findFocus() {
        View view = super.findFocus();
        if (view == null) {
            return null;
        }

        View currentView = view;
        // Climbs parents until one isn't a View, which ends the walk with null; a focused view
        // that is this view itself also counts.
        while (currentView != null) {
            if (currentView == this) {
                return view;
            }

            ViewParent parent = currentView.getParent();
            currentView = parent instanceof View ? (View) parent : null;
        }

        return null;
    }

    public FocusSafeNestedScrollView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    /**
     * Bit 2 of defaultsMask drops attributeSet and bit 4 forces defStyleAttr to 0; the
     * one-argument form passes 6, so both defaults apply.
     */
    public FocusSafeNestedScrollView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public FocusSafeNestedScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
