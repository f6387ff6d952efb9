/*
 * Configuration activity for a newly placed widget. It reads the widget id from the launching
 * intent, finishes at once when no valid id is present, and otherwise launches a
 * ConfigureLoadAction on the activity's lifecycle scope. loadArtInto renders the current config
 * into the binding's container and keeps at most one render job, the one stored in job. config
 * must be assigned before loadArtInto runs.
 */
package neth.iecal.curbox.ui.widgets;

import jobs.ConfigureLoadAction;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import render.ArtRenderAction;

import config.WidgetConfig;

import binding.ArtWidgetBinding;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Configuration screen shown when the user places a new art widget on the home screen.
 */
public final class ArtWidgetConfigureActivity extends AppCompatActivity {

    public static final int STABILITY = 0;

    public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    public WidgetConfig config;
    public AppCompatDialog dialog;
    public Job job;
    public String selection = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that any early finish reports cancellation, which tells the widget host to
        // discard the half-placed widget.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // A null intent and a missing extra both end up as INVALID_APPWIDGET_ID.
        widgetId = intent != null
                ? intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                : AppWidgetManager.INVALID_APPWIDGET_ID;

        // The return keeps the load coroutine from starting after finish().
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) { finish(); return; }

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConfigureLoadAction(this, null, 13));
    }

    @Override
    public final void onDestroy() {
        // Dismissed here so the dialog's window does not outlive the activity.
        if (dialog != null) dialog.dismiss();
        dialog = null;
        super.onDestroy();
    }

    // Renders the configured art into the binding's container, cancelling any previous render.
    public final void loadArtInto(ArtWidgetBinding b) {
        WidgetConfig cfg = config;
        if (cfg == null) { Intrinsics.throwUninitializedPropertyAccessException("config"); throw null; }

        FrameLayout container = (FrameLayout) b.artContainer;
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // This is the raw layout value, which may be MATCH_PARENT (-1) or WRAP_CONTENT (-2) rather
        // than a pixel width.
        int width = lp.width;

        Job old = job;
        // Cancelling first stops an older render from finishing late and overwriting the newer
        // one.
        if (old != null) old.cancel(null);

        job = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ArtRenderAction(
                container, this, cfg, width, null, 1));
    }
}
