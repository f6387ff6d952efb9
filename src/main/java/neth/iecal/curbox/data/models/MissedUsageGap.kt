/*
 * Holds a span as startMs and endMs Long values, both zero by default.
 */
package neth.iecal.curbox.data.models

data class MissedUsageGap(
    val startMs: Long = 0,
    val endMs: Long = 0
)
