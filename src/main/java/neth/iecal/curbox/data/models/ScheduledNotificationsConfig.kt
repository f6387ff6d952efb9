/*
 * Holds scheduled-notification settings and finds the delivery slot just before or after an
 * instant. Both lookups draw on slots from yesterday, today and tomorrow, so near midnight they
 * still reach across days.
 */
package neth.iecal.curbox.data.models

import java.util.Calendar

data class ScheduledNotificationsConfig(
    val isActive: Boolean = false,
    val allowedApps: List<String> = emptyList(),
    /** Minutes since midnight (0–1439) for each delivery slot. */
    val deliveryMinutes: List<Int> = listOf(540, 780, 1080),
) {
    companion object {
        const val MAX_DELIVERY_TIMES = 12
    }

    // Delivery times on the day before, the day of and the day after refMs.
    private fun deliveryTimesAround(refMs: Long): List<Long> {
        val out = ArrayList<Long>()
        for (dayOffset in -1..1) {
            // Minutes outside 0..1439 are dropped; if none remain, both lookups return null.
            val validMinutes = deliveryMinutes.filter { it in 0..1439 }
            for (minutes in validMinutes) {
                val cal = Calendar.getInstance()
                cal.timeInMillis = refMs
                cal.add(Calendar.DAY_OF_YEAR, dayOffset)
                cal.set(Calendar.HOUR_OF_DAY, minutes / 60)
                cal.set(Calendar.MINUTE, minutes % 60)
                cal.set(Calendar.SECOND, 0)
                cal.set(Calendar.MILLISECOND, 0)
                out.add(cal.timeInMillis)
            }
        }
        return out
    }

    fun lastDeliveryAtMs(refMs: Long): Long? {
        return deliveryTimesAround(refMs)
            .filter { it <= refMs }
            .maxOrNull()
    }

    /**
     * Only strictly later slots count, so a slot at refMs is only the last one; with the defaults
     * at 20:00, last is 18:00 and next is 09:00 tomorrow.
     */
    fun nextDeliveryAtMs(refMs: Long): Long? {
        return deliveryTimesAround(refMs)
            .filter { it > refMs }
            .minOrNull()
    }
}
