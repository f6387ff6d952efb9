/*
 * Sums foreground time between start and end by pairing each package's ACTIVITY_RESUMED with its
 * next ACTIVITY_PAUSED, and formats a millisecond total as hours and minutes.
 */
package recap

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import neth.iecal.curbox.R

/** Foreground time summed from UsageStatsManager's resume/pause events. */
object UsageTotals {
    @JvmStatic
    fun screenTimeMs(context: Context, start: Long, end: Long): Long {
        val manager = context.getSystemService(UsageStatsManager::class.java) ?: return 0L
        val events = manager.queryEvents(start, end) ?: return 0L
        val resumedAt = HashMap<String, Long>()
        val event = UsageEvents.Event()
        var total = 0L
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            when (event.eventType) {
                // A second resume before any pause overwrites the earlier time, so only the latest
                // one counts.
                UsageEvents.Event.ACTIVITY_RESUMED -> resumedAt[event.packageName] = event.timeStamp
                // A pause with no recorded resume, such as for an app resumed before start, adds
                // nothing.
                UsageEvents.Event.ACTIVITY_PAUSED -> resumedAt.remove(event.packageName)?.let { total += event.timeStamp - it }
            }
        }
        // Apps still resumed when the events run out are counted up to end.
        for (resumed in resumedAt.values) total += end - resumed
        return total
    }

    @JvmStatic
    fun format(context: Context, millis: Long): String {
        // Whole minutes, rounded down: 5,430,000 ms gives 90 minutes, passed on as 1 hour and 30
        // minutes.
        val minutes = millis / 60000L
        return context.getString(R.string.usage_recap_duration, minutes / 60, minutes % 60)
    }
}
