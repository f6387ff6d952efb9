/*
 * Per-date website usage for a package and domain; hourlyUsage is an Int list, not a string.
 */
package neth.iecal.curbox.data.models

data class ArchivedWebsiteUsage(
    val date: String = "",
    val packageName: String = "",
    val urlIdentifier: String = "",
    val domain: String = "",
    val totalTime: Long = 0,
    val lastVisited: Long = 0,
    val hourlyUsage: List<Int> = emptyList()
)
