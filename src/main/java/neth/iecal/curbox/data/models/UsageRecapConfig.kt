package neth.iecal.curbox.data.models

/** Which periodic usage recaps are enabled. All default ON. */
data class UsageRecapConfig(
    val isDailyOn: Boolean = true,
    val isWeeklyOn: Boolean = true,
    val isMonthlyOn: Boolean = true
) {
    /** True when any recap is enabled. */
    fun isAnyOn(): Boolean = isDailyOn || isWeeklyOn || isMonthlyOn
}
