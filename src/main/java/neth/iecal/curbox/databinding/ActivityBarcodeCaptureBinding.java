/*
 * Wraps the barcode capture layout so callers get its scanner view and flashlight button as typed
 * fields instead of repeated id lookups. Callers either inflate the layout through one of the
 * inflate overloads, which both end in bind, or call bind on a view they already hold. bind checks
 * both children and then builds a single instance whose references never change.
 */
package neth.iecal.curbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import neth.iecal.curbox.R;

public final class ActivityBarcodeCaptureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DecoratedBarcodeView barcodeScanner;

  @NonNull
  public final Button buttonFlashlight;

  /**
   * Private, so instances come only from bind, which has already checked that both views are
   * non-null.
   */
  private ActivityBarcodeCaptureBinding(@NonNull FrameLayout rootView,
      @NonNull DecoratedBarcodeView barcodeScanner, @NonNull Button buttonFlashlight) {
    this.rootView = rootView;
    this.barcodeScanner = barcodeScanner;
    this.buttonFlashlight = buttonFlashlight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBarcodeCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBarcodeCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached even when attachToParent is true. Passing parent still
    // lets the inflater build layout params for it, and the addView below then attaches it. With
    // attachToParent true and a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_barcode_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBarcodeCaptureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.barcode_scanner;
      DecoratedBarcodeView barcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanner == null) {
        break missingId;
      }

      id = R.id.button_flashlight;
      Button buttonFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (buttonFlashlight == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new ActivityBarcodeCaptureBinding((FrameLayout) rootView, barcodeScanner,
          buttonFlashlight);
    }
    // Reached only through a break, so id is the first view not found. For example, if
    // barcode_scanner is present but button_flashlight is not, the message names
    // button_flashlight.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
