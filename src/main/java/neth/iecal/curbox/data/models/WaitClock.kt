/*
 * Keeps a wall-clock time that, after its first reading, advances only by the monotonic elapsed
 * clock, so later changes to the device time are ignored.
 */
package neth.iecal.curbox.data.models

import android.os.SystemClock

/** Clock frozen at local date/time advanced by monotonic elapsed time. */
data class WaitClock(val timeMs: Long = 0L, val elapsedMs: Long = 0L) {
    /**
     * Returns a new instance and leaves the receiver unchanged; e.g. timeMs 1000, elapsedMs 50,
     * elapsed 80 gives timeMs 1030, elapsedMs 80.
     */
    internal fun at(wallMs: Long, elapsed: Long) = WaitClock(
        timeMs = if (timeMs == 0L) wallMs else if (elapsed >= elapsedMs) {
            timeMs + (elapsed - elapsedMs)
        } else {
            // Elapsed clock went backwards: advance the stored time by the new elapsed value
            timeMs + elapsed
        }, elapsedMs = elapsed
    )

    fun now() = at(System.currentTimeMillis(), SystemClock.elapsedRealtime())
}
