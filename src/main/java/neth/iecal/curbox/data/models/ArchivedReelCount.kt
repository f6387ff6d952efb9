/*
 * Pairs a date string with a count; the defaults are empty and zero.
 */
package neth.iecal.curbox.data.models

data class ArchivedReelCount(
    val date: String = "",
    val count: Int = 0
)
