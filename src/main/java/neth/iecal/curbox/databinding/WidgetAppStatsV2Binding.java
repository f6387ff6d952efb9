/*
 * Binds the app stats widget layout. It has four groups of eight numbered views (icons, names, row
 * layouts and usage texts), plus a background frame, a refresh image, a screentime text and the
 * root frame itself. Callers inflate the layout through an inflate overload or pass an existing
 * root to bind. bind looks up thirty-five children one by one and stops at the first missing one,
 * throwing with its resource name. Otherwise it builds an instance whose public final fields fix
 * which views are bound, while callers stay free to change those views' contents.
 */
package neth.iecal.curbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import neth.iecal.curbox.R;

/**
 * Holds references only; it never reads or writes any of the views' contents itself.
 */
public final class WidgetAppStatsV2Binding implements ViewBinding {
  /**
   * The root the layout was inflated into. widgetBgAppStats refers to this same object.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * appIcon1 to appIcon8 are looked up by app_icon_1 to app_icon_8, with the digit in each field
   * name matching the digit in its id.
   */
  @NonNull
  public final ImageView appIcon1;

  @NonNull
  public final ImageView appIcon2;

  @NonNull
  public final ImageView appIcon3;

  @NonNull
  public final ImageView appIcon4;

  @NonNull
  public final ImageView appIcon5;

  @NonNull
  public final ImageView appIcon6;

  @NonNull
  public final ImageView appIcon7;

  @NonNull
  public final ImageView appIcon8;

  /**
   * appName1 to appName8 map to app_name_1 to app_name_8 in the same digit-for-digit way as the
   * icons.
   */
  @NonNull
  public final TextView appName1;

  @NonNull
  public final TextView appName2;

  @NonNull
  public final TextView appName3;

  @NonNull
  public final TextView appName4;

  @NonNull
  public final TextView appName5;

  @NonNull
  public final TextView appName6;

  @NonNull
  public final TextView appName7;

  @NonNull
  public final TextView appName8;

  /**
   * appRow1 to appRow8 map to app_row_1 to app_row_8. They are typed as LinearLayout, so a view
   * with one of those ids of another class makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout appRow1;

  @NonNull
  public final LinearLayout appRow2;

  @NonNull
  public final LinearLayout appRow3;

  @NonNull
  public final LinearLayout appRow4;

  @NonNull
  public final LinearLayout appRow5;

  @NonNull
  public final LinearLayout appRow6;

  @NonNull
  public final LinearLayout appRow7;

  @NonNull
  public final LinearLayout appRow8;

  /**
   * appUsage1 to appUsage8 map to app_usage_1 to app_usage_8 and are the last of the numbered
   * lookups in bind.
   */
  @NonNull
  public final TextView appUsage1;

  @NonNull
  public final TextView appUsage2;

  @NonNull
  public final TextView appUsage3;

  @NonNull
  public final TextView appUsage4;

  @NonNull
  public final TextView appUsage5;

  @NonNull
  public final TextView appUsage6;

  @NonNull
  public final TextView appUsage7;

  @NonNull
  public final TextView appUsage8;

  /**
   * Found by the platform id android.R.id.background rather than an app id, so a missing-view
   * message for it names android:id/background.
   */
  @NonNull
  public final FrameLayout background;

  @NonNull
  public final ImageView refreshStatsScreentime;

  @NonNull
  public final TextView screentimeWidget;

  /**
   * Not looked up: bind assigns the root itself here, so it is always the same object getRoot
   * returns and can never be the view reported missing.
   */
  @NonNull
  public final FrameLayout widgetBgAppStats;

  /**
   * Takes thirty-seven positional parameters, many sharing a type. Two swapped ImageViews or
   * TextViews would still compile and silently bind the wrong view, so the argument list at the
   * end of bind must keep this exact order.
   */
  private WidgetAppStatsV2Binding(@NonNull FrameLayout rootView, @NonNull ImageView appIcon1,
      @NonNull ImageView appIcon2, @NonNull ImageView appIcon3, @NonNull ImageView appIcon4,
      @NonNull ImageView appIcon5, @NonNull ImageView appIcon6, @NonNull ImageView appIcon7,
      @NonNull ImageView appIcon8, @NonNull TextView appName1, @NonNull TextView appName2,
      @NonNull TextView appName3, @NonNull TextView appName4, @NonNull TextView appName5,
      @NonNull TextView appName6, @NonNull TextView appName7, @NonNull TextView appName8,
      @NonNull LinearLayout appRow1, @NonNull LinearLayout appRow2, @NonNull LinearLayout appRow3,
      @NonNull LinearLayout appRow4, @NonNull LinearLayout appRow5, @NonNull LinearLayout appRow6,
      @NonNull LinearLayout appRow7, @NonNull LinearLayout appRow8, @NonNull TextView appUsage1,
      @NonNull TextView appUsage2, @NonNull TextView appUsage3, @NonNull TextView appUsage4,
      @NonNull TextView appUsage5, @NonNull TextView appUsage6, @NonNull TextView appUsage7,
      @NonNull TextView appUsage8, @NonNull FrameLayout background,
      @NonNull ImageView refreshStatsScreentime, @NonNull TextView screentimeWidget,
      @NonNull FrameLayout widgetBgAppStats) {
    this.rootView = rootView;
    this.appIcon1 = appIcon1;
    this.appIcon2 = appIcon2;
    this.appIcon3 = appIcon3;
    this.appIcon4 = appIcon4;
    this.appIcon5 = appIcon5;
    this.appIcon6 = appIcon6;
    this.appIcon7 = appIcon7;
    this.appIcon8 = appIcon8;
    this.appName1 = appName1;
    this.appName2 = appName2;
    this.appName3 = appName3;
    this.appName4 = appName4;
    this.appName5 = appName5;
    this.appName6 = appName6;
    this.appName7 = appName7;
    this.appName8 = appName8;
    this.appRow1 = appRow1;
    this.appRow2 = appRow2;
    this.appRow3 = appRow3;
    this.appRow4 = appRow4;
    this.appRow5 = appRow5;
    this.appRow6 = appRow6;
    this.appRow7 = appRow7;
    this.appRow8 = appRow8;
    this.appUsage1 = appUsage1;
    this.appUsage2 = appUsage2;
    this.appUsage3 = appUsage3;
    this.appUsage4 = appUsage4;
    this.appUsage5 = appUsage5;
    this.appUsage6 = appUsage6;
    this.appUsage7 = appUsage7;
    this.appUsage8 = appUsage8;
    this.background = background;
    this.refreshStatsScreentime = refreshStatsScreentime;
    this.screentimeWidget = screentimeWidget;
    this.widgetBgAppStats = widgetBgAppStats;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetAppStatsV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so layout params are not derived from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAppStatsV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when attachToParent is true. Passing parent lets the inflater
    // derive layout params, and the addView below does the attaching.
    View root = inflater.inflate(R.layout.widget_app_stats_v2, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException here if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAppStatsV2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The block exits via break on the first null. Lookups run as icons, names, rows, usage texts,
    // then background, refresh and screentime, and that order decides which id is reported when
    // several are missing.
    missingId: {
      // For example, if every view up to app_name_2 is found but app_name_3 is missing, id still
      // holds R.id.app_name_3 when the break runs. The remaining twenty-four lookups are skipped
      // and the message names app_name_3.
      id = R.id.app_icon_1;
      ImageView appIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (appIcon1 == null) {
        break missingId;
      }

      id = R.id.app_icon_2;
      ImageView appIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (appIcon2 == null) {
        break missingId;
      }

      id = R.id.app_icon_3;
      ImageView appIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (appIcon3 == null) {
        break missingId;
      }

      id = R.id.app_icon_4;
      ImageView appIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (appIcon4 == null) {
        break missingId;
      }

      id = R.id.app_icon_5;
      ImageView appIcon5 = ViewBindings.findChildViewById(rootView, id);
      if (appIcon5 == null) {
        break missingId;
      }

      id = R.id.app_icon_6;
      ImageView appIcon6 = ViewBindings.findChildViewById(rootView, id);
      if (appIcon6 == null) {
        break missingId;
      }

      id = R.id.app_icon_7;
      ImageView appIcon7 = ViewBindings.findChildViewById(rootView, id);
      if (appIcon7 == null) {
        break missingId;
      }

      id = R.id.app_icon_8;
      ImageView appIcon8 = ViewBindings.findChildViewById(rootView, id);
      if (appIcon8 == null) {
        break missingId;
      }

      id = R.id.app_name_1;
      TextView appName1 = ViewBindings.findChildViewById(rootView, id);
      if (appName1 == null) {
        break missingId;
      }

      id = R.id.app_name_2;
      TextView appName2 = ViewBindings.findChildViewById(rootView, id);
      if (appName2 == null) {
        break missingId;
      }

      id = R.id.app_name_3;
      TextView appName3 = ViewBindings.findChildViewById(rootView, id);
      if (appName3 == null) {
        break missingId;
      }

      id = R.id.app_name_4;
      TextView appName4 = ViewBindings.findChildViewById(rootView, id);
      if (appName4 == null) {
        break missingId;
      }

      id = R.id.app_name_5;
      TextView appName5 = ViewBindings.findChildViewById(rootView, id);
      if (appName5 == null) {
        break missingId;
      }

      id = R.id.app_name_6;
      TextView appName6 = ViewBindings.findChildViewById(rootView, id);
      if (appName6 == null) {
        break missingId;
      }

      id = R.id.app_name_7;
      TextView appName7 = ViewBindings.findChildViewById(rootView, id);
      if (appName7 == null) {
        break missingId;
      }

      id = R.id.app_name_8;
      TextView appName8 = ViewBindings.findChildViewById(rootView, id);
      if (appName8 == null) {
        break missingId;
      }

      // The unchecked generic result is cast to LinearLayout on assignment here and in the seven
      // row lookups below.
      id = R.id.app_row_1;
      LinearLayout appRow1 = ViewBindings.findChildViewById(rootView, id);
      if (appRow1 == null) {
        break missingId;
      }

      id = R.id.app_row_2;
      LinearLayout appRow2 = ViewBindings.findChildViewById(rootView, id);
      if (appRow2 == null) {
        break missingId;
      }

      id = R.id.app_row_3;
      LinearLayout appRow3 = ViewBindings.findChildViewById(rootView, id);
      if (appRow3 == null) {
        break missingId;
      }

      id = R.id.app_row_4;
      LinearLayout appRow4 = ViewBindings.findChildViewById(rootView, id);
      if (appRow4 == null) {
        break missingId;
      }

      id = R.id.app_row_5;
      LinearLayout appRow5 = ViewBindings.findChildViewById(rootView, id);
      if (appRow5 == null) {
        break missingId;
      }

      id = R.id.app_row_6;
      LinearLayout appRow6 = ViewBindings.findChildViewById(rootView, id);
      if (appRow6 == null) {
        break missingId;
      }

      id = R.id.app_row_7;
      LinearLayout appRow7 = ViewBindings.findChildViewById(rootView, id);
      if (appRow7 == null) {
        break missingId;
      }

      id = R.id.app_row_8;
      LinearLayout appRow8 = ViewBindings.findChildViewById(rootView, id);
      if (appRow8 == null) {
        break missingId;
      }

      id = R.id.app_usage_1;
      TextView appUsage1 = ViewBindings.findChildViewById(rootView, id);
      if (appUsage1 == null) {
        break missingId;
      }

      id = R.id.app_usage_2;
      TextView appUsage2 = ViewBindings.findChildViewById(rootView, id);
      if (appUsage2 == null) {
        break missingId;
      }

      id = R.id.app_usage_3;
      TextView appUsage3 = ViewBindings.findChildViewById(rootView, id);
      if (appUsage3 == null) {
        break missingId;
      }

      id = R.id.app_usage_4;
      TextView appUsage4 = ViewBindings.findChildViewById(rootView, id);
      if (appUsage4 == null) {
        break missingId;
      }

      id = R.id.app_usage_5;
      TextView appUsage5 = ViewBindings.findChildViewById(rootView, id);
      if (appUsage5 == null) {
        break missingId;
      }

      id = R.id.app_usage_6;
      TextView appUsage6 = ViewBindings.findChildViewById(rootView, id);
      if (appUsage6 == null) {
        break missingId;
      }

      id = R.id.app_usage_7;
      TextView appUsage7 = ViewBindings.findChildViewById(rootView, id);
      if (appUsage7 == null) {
        break missingId;
      }

      id = R.id.app_usage_8;
      TextView appUsage8 = ViewBindings.findChildViewById(rootView, id);
      if (appUsage8 == null) {
        break missingId;
      }

      // The only lookup using a platform id; the other thirty-four use the app's own R.
      id = android.R.id.background;
      FrameLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.refresh_stats_screentime;
      ImageView refreshStatsScreentime = ViewBindings.findChildViewById(rootView, id);
      if (refreshStatsScreentime == null) {
        break missingId;
      }

      id = R.id.screentime_widget;
      TextView screentimeWidget = ViewBindings.findChildViewById(rootView, id);
      if (screentimeWidget == null) {
        break missingId;
      }

      // Taken from rootView without a lookup. This cast and the one in the return throw
      // ClassCastException if the layout's root is not a FrameLayout.
      FrameLayout widgetBgAppStats = (FrameLayout) rootView;

      // Reached only after all thirty-five lookups returned non-null, which is what makes every
      // NonNull field annotation hold.
      return new WidgetAppStatsV2Binding((FrameLayout) rootView, appIcon1, appIcon2, appIcon3,
          appIcon4, appIcon5, appIcon6, appIcon7, appIcon8, appName1, appName2, appName3, appName4,
          appName5, appName6, appName7, appName8, appRow1, appRow2, appRow3, appRow4, appRow5,
          appRow6, appRow7, appRow8, appUsage1, appUsage2, appUsage3, appUsage4, appUsage5, appUsage6,
          appUsage7, appUsage8, background, refreshStatsScreentime, screentimeWidget,
          widgetBgAppStats);
    }
    // Resolves the id of the first missing view to its full resource name. For a missing row five
    // this ends in id/app_row_5.
    String missingId = rootView.getResources().getResourceName(id);
    // concat appends that name to the fixed prefix, giving one message per failed bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
