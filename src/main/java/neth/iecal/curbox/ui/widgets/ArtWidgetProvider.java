/*
 * Home-screen widget provider whose update work runs off the main thread. onUpdate and
 * onAppWidgetOptionsChanged both call goAsync and hand the widget ids and the PendingResult to a
 * WidgetUpdateAction, which is launched on one static scope shared by all receiver instances.
 * onDeleted runs synchronously and removes each deleted widget's keys from the "art_widgets"
 * preferences.
 */
package neth.iecal.curbox.ui.widgets;

import jobs.WidgetUpdateAction;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import config.WidgetLock;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * Home-screen art widget; updates run asynchronously on a background scope.
 */
public final class ArtWidgetProvider extends AppWidgetProvider {

    /**
     * This is static because a receiver object lives only for one broadcast. The supervisor job
     * keeps one failed update from cancelling the other updates, and the IO dispatcher keeps the
     * work off the main thread.
     */
    public static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(
            SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));

    public static final WidgetLock widgetLock = new WidgetLock();

    // ── Lifecycle ──────────────────────────────────────────────────────────

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	Intrinsics.checkNotNullParameter(context, "context");
    	Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
    	Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
        // goAsync keeps the broadcast alive after onUpdate returns. The PendingResult goes to the
        // action, which has to call finish() on it.
        BroadcastReceiver.PendingResult pendingResult = goAsync();
        WidgetUpdateAction command = new WidgetUpdateAction(context, appWidgetIds, pendingResult, null, 4 );
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, command);
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    	Intrinsics.checkNotNullParameter(context, "context");
    	Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
    	Intrinsics.checkNotNullParameter(newOptions, "newOptions");

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // The single id is wrapped in an array so the same update action serves both callbacks.
        int[] appWidgetIds = {appWidgetId};
        BroadcastReceiver.PendingResult pendingResult = goAsync();
        WidgetUpdateAction widgetUpdateAction = new WidgetUpdateAction(context, appWidgetIds, pendingResult, null, 4);
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, widgetUpdateAction);
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
    	Intrinsics.checkNotNullParameter(context, "context");
    	Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");

        SharedPreferences prefs = context.getSharedPreferences("art_widgets", Context.MODE_PRIVATE);
    	Intrinsics.checkNotNullExpressionValue(prefs, "prefs(...)");
        SharedPreferences.Editor edit = prefs.edit();
        // Each id drops two keys. For example, id 42 removes "art_42" and "screen_time_42". An
        // empty array commits no changes.
        for (int i : appWidgetIds) {
            edit.remove("art_" + i);
            edit.remove("screen_time_" + i);
        }
        // apply() writes to disk asynchronously, so the broadcast is not blocked on the write.
        edit.apply();
    }
}
