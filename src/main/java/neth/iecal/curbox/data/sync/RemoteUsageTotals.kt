package neth.iecal.curbox.data.sync

/**
 * Usage totals reported by another device, keyed by app name in [apps] and by site in [websites].
 */
data class RemoteUsageTotals(
    val apps: Map<String, Long> = emptyMap(),
    val websites: Map<String, Long> = emptyMap(),
)
