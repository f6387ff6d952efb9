/*
 * Immutable per-date, per-package record of total time and reel count.
 */
package neth.iecal.curbox.data.models

data class ArchivedReelUsage(
    val date: String = "",
    val packageName: String = "",
    val totalTime: Long = 0,
    val reelCount: Int = 0,
    val lastUpdated: Long = 0
)
