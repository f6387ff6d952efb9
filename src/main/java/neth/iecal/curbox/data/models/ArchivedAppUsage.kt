/*
 * Immutable per-date app usage record; hourlyUsage is kept as one string.
 */
package neth.iecal.curbox.data.models

data class ArchivedAppUsage(
    val date: String = "",
    val packageName: String = "",
    val totalTime: Long = 0,
    val hourlyUsage: String = "",
    val launchCount: Int = 0,
    val lastUsed: Long = 0
)
