/*
 * Covers the art home-screen widget end to end. ArtWidgetConfigureActivity saves a style and a
 * screen-time flag per widget id in the art_widgets preferences, ArtWidgetProvider renders each
 * widget from those preferences on an update broadcast, and onDeleted removes them. Widgets come
 * from ShadowAppWidgetManager and the configure screen is driven by clicks. The update is followed
 * through the provider's goAsync PendingResult before the rendered views are read.
 */
package neth.iecal.curbox.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import org.robolectric.RuntimeEnvironment;


import java.util.concurrent.TimeUnit;

import neth.iecal.curbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ArtWidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 250 × 20 ms = 5 s, idling the main looper each round so posted work can run, and
     * fails if the condition never holds.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the configure screen for the id, picks the style and confirms. */
    private ArtWidgetConfigureActivity configure(int widgetId, String style, boolean screenTime) throws Exception {
        // The widget id extra tells the configure screen which widget it is setting up.
        Intent intent = new Intent(context, ArtWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ActivityController<ArtWidgetConfigureActivity> controller =
                Robolectric.buildActivity(ArtWidgetConfigureActivity.class, intent).setup();
        ArtWidgetConfigureActivity activity = controller.get();
        // The confirm button is not there right after setup, so the helper waits until the screen
        // has built it.
        waitFor(() -> activity.findViewById(R.id.btnConfirm) != null);
        // The style radio buttons carry the view ids 1 to 3, and the one whose text matches the
        // wanted style is clicked.
        for (int i = 1; i <= 3; i++) {
            RadioButton button = activity.findViewById(i);
            if (button.getText().toString().equals(style)) button.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The click must have set selection to the style before confirming.
        assertEquals(style, activity.selection);
        // The first widget, never clicked, saves false, so one click here turns screen time on for
        // this widget.
        if (screenTime) activity.findViewById(R.id.screenTimeSwitch).performClick();
        activity.findViewById(R.id.btnConfirm).performClick();
        return activity;
    }

    @Test
    public void configuringTwoWidgetsSavesEachChoiceAndUpdatesRenderFromPrefs() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Two widget ids are created for the provider with the widget_art layout.
        int[] ids = widgets.createWidgets(ArtWidgetProvider.class, R.layout.widget_art, 2);

        ArtWidgetConfigureActivity first = configure(ids[0], "Ocean", false);
        ArtWidgetConfigureActivity second = configure(ids[1], "Forest", true);
        for (int i = 0; i < 2; i++) {
            ArtWidgetConfigureActivity activity = i == 0 ? first : second;
            assertTrue(activity.isFinishing());
            // Each configure screen must finish with RESULT_OK and return its own widget id.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(ids[i], shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        }
        SharedPreferences prefs = context.getSharedPreferences("art_widgets", 0);
        assertEquals("Ocean", prefs.getString("art_" + ids[0], null));
        assertEquals("Forest", prefs.getString("art_" + ids[1], null));
        // Each flag is read with the opposite default, so the asserts prove each value was
        // written: false for the first widget and true for the second.
        assertFalse(prefs.getBoolean("screen_time_" + ids[0], true));
        assertTrue(prefs.getBoolean("screen_time_" + ids[1], false));

        // An update broadcast renders each widget from its prefs and finishes the PendingResult.
        ArtWidgetProvider provider = new ArtWidgetProvider();
        context.registerReceiver(provider, new IntentFilter(AppWidgetManager.ACTION_APPWIDGET_UPDATE), Context.RECEIVER_EXPORTED);
        // Changing the first widget's style after configuration proves the update renders from the
        // preferences, not from what the configure screen chose.
        prefs.edit().putString("art_" + ids[0], "Sunrise").commit();
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(provider).wentAsync());
        // Waits up to 5 s for the provider's background work to finish its PendingResult, then
        // idles again so posted view updates apply.
        shadowOf(shadowOf(provider).getOriginalPendingResult()).getFuture().get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        View widget0 = widgets.getViewFor(ids[0]);
        View widget1 = widgets.getViewFor(ids[1]);
        // The art view's content description carries the style name, and the screen-time view is
        // shown only where the flag is true.
        assertEquals("Sunrise", widget0.findViewById(R.id.widgetArt).getContentDescription());
        assertEquals(View.GONE, widget0.findViewById(R.id.widgetScreenTime).getVisibility());
        assertEquals("Forest", widget1.findViewById(R.id.widgetArt).getContentDescription());
        assertEquals(View.VISIBLE, widget1.findViewById(R.id.widgetScreenTime).getVisibility());

        // Deleting both ids must remove both keys for each.
        provider.onDeleted(context, ids);
        for (int id : ids) {
            assertFalse(prefs.contains("art_" + id));
            assertFalse(prefs.contains("screen_time_" + id));
        }
    }

    @Test
    public void configureWithoutAValidIdFinishesCanceled() {
        // Without a widget id extra the screen finishes at once with RESULT_CANCELED.
        try (ActivityController<ArtWidgetConfigureActivity> controller =
                     Robolectric.buildActivity(ArtWidgetConfigureActivity.class, new Intent(context, ArtWidgetConfigureActivity.class)).setup()) {
            assertTrue(controller.get().isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        }
    }
}
