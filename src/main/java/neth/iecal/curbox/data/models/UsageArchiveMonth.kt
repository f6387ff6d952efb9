/*
 * Bundles one month of archived app, website and reel usage, tagged with a format version that
 * defaults to 1.
 */
package neth.iecal.curbox.data.models

data class UsageArchiveMonth(
    val version: Int = 1,
    val apps: List<ArchivedAppUsage> = emptyList(),
    val websites: List<ArchivedWebsiteUsage> = emptyList(),
    val reelCounts: List<ArchivedReelCount> = emptyList(),
    val reelUsage: List<ArchivedReelUsage> = emptyList()
)
