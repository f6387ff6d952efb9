/*
 * Gives typed access to the five views of the colour picker dialog layout: a preview card, a
 * colour wheel, a hex text field with its input layout, and a brightness slider. The inflate
 * overloads inflate the layout and pass its root to bind. bind looks the views up in a fixed order
 * and throws, naming the first one it cannot find. The finished instance holds the views in final
 * fields and never swaps them.
 */
package neth.iecal.curbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import neth.iecal.curbox.R;
import neth.iecal.curbox.ui.views.ColorWheelView;

public final class DialogColorPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView colorPreview;

  @NonNull
  public final ColorWheelView colorWheel;

  @NonNull
  public final TextInputEditText etHexColor;

  @NonNull
  public final TextInputLayout hexInputLayout;

  @NonNull
  public final Slider sliderColorBrightness;

  /**
   * Arguments are positional, so when adding a view keep this order in step with the call at the
   * end of bind.
   */
  private DialogColorPickerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView colorPreview, @NonNull ColorWheelView colorWheel,
      @NonNull TextInputEditText etHexColor, @NonNull TextInputLayout hexInputLayout,
      @NonNull Slider sliderColorBrightness) {
    this.rootView = rootView;
    this.colorPreview = colorPreview;
    this.colorWheel = colorWheel;
    this.etHexColor = etHexColor;
    this.hexInputLayout = hexInputLayout;
    this.sliderColorBrightness = sliderColorBrightness;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the inflated root gets no parent-derived layout params and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; the optional addView below does the attaching. That addView
    // throws a NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogColorPickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each null result breaks out of this block to the throw below, so reaching the return means
    // all five lookups succeeded. Lookups run from colorPreview to sliderColorBrightness. If
    // colorWheel and the slider are both missing, only colorWheel is reported.
    missingId: {
      id = R.id.colorPreview;
      MaterialCardView colorPreview = ViewBindings.findChildViewById(rootView, id);
      if (colorPreview == null) {
        break missingId;
      }

      id = R.id.colorWheel;
      ColorWheelView colorWheel = ViewBindings.findChildViewById(rootView, id);
      if (colorWheel == null) {
        break missingId;
      }

      id = R.id.etHexColor;
      TextInputEditText etHexColor = ViewBindings.findChildViewById(rootView, id);
      if (etHexColor == null) {
        break missingId;
      }

      id = R.id.hexInputLayout;
      TextInputLayout hexInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (hexInputLayout == null) {
        break missingId;
      }

      id = R.id.sliderColorBrightness;
      Slider sliderColorBrightness = ViewBindings.findChildViewById(rootView, id);
      if (sliderColorBrightness == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogColorPickerBinding((LinearLayout) rootView, colorPreview, colorWheel,
          etHexColor, hexInputLayout, sliderColorBrightness);
    }
    // getResourceName gives the full package:type/entry name, and throws
    // Resources.NotFoundException if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
