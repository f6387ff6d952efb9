/*
 * Redraws art widgets from their saved prefs. invoke handles a broadcast's ids one after another
 * under the shared widget lock and finishes the pending result in a finally block, whether the
 * updates return or throw. loadConfig and updateWidget are also called directly by the configure
 * screen: loadConfig fills defaults for an unsaved id, and updateWidget draws the bitmap, adds
 * today's screen time when asked and pushes the RemoteViews.
 */
package jobs

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import config.WidgetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import neth.iecal.curbox.R
import neth.iecal.curbox.ui.widgets.ArtWidgetProvider
import recap.UsageTotals
import render.ArtRenderAction
import java.util.Calendar
import kotlin.coroutines.Continuation

/** Update of the art widgets (kind 4): renders each id from its prefs, then finishes the broadcast. */
class WidgetUpdateAction(
    private val context: Context,
    private val appWidgetIds: IntArray,
    private val pendingResult: BroadcastReceiver.PendingResult?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind != 4) return
        try {
            // The mutex is held over the whole loop, so a second invocation suspends here until
            // the first has written all its widgets.
            ArtWidgetProvider.widgetLock.mutex.withLock {
                val manager = AppWidgetManager.getInstance(context)
                for (id in appWidgetIds) updateWidget(context, manager, id)
            }
        } finally {
            pendingResult?.finish()
        }
    }

    companion object {
        const val PREFS = "art_widgets"

        @JvmStatic
        fun loadConfig(context: Context, widgetId: Int): WidgetConfig {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // An unsaved widget takes the first listed style, and its screen time defaults to off.
            val art = prefs.getString("art_$widgetId", null)
                ?: context.resources.getStringArray(R.array.art_widget_styles)[0]
            return WidgetConfig(art, prefs.getBoolean("screen_time_$widgetId", false))
        }

        @JvmStatic
        fun updateWidget(context: Context, manager: AppWidgetManager, widgetId: Int) {
            val config = loadConfig(context, widgetId)
            val size = context.resources.getDimensionPixelSize(R.dimen.art_preview_size)
            val views = RemoteViews(context.packageName, R.layout.widget_art)
            views.setImageViewBitmap(R.id.widgetArt, ArtRenderAction.drawArt(context, config, size))
            views.setContentDescription(R.id.widgetArt, config.art)
            if (config.showScreenTime) {
                // Midnight today in the device's default zone, so the total covers today only; at
                // 14:30 it spans the last 14.5 hours.
                val start = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
                }.timeInMillis
                val total = UsageTotals.screenTimeMs(context, start, System.currentTimeMillis())
                views.setTextViewText(R.id.widgetScreenTime, UsageTotals.format(context, total))
                views.setViewVisibility(R.id.widgetScreenTime, View.VISIBLE)
            } else {
                views.setViewVisibility(R.id.widgetScreenTime, View.GONE)
            }
            // Replaces the widget's whole view set with these RemoteViews.
            manager.updateAppWidget(widgetId, views)
        }
    }
}
