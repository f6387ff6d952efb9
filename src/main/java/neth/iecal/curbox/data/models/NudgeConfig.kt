/*
 * Immutable nudge settings: on/off switch, intensity level, late-night option with bedtime in
 * minutes after midnight, reason text and ignored apps.
 */
package neth.iecal.curbox.data.models

data class NudgeConfig(
    val isEnabled: Boolean = true,
    // 0 = chill, 1 = balanced, 2 = strict
    val intensity: Int = INTENSITY_BALANCED,
    val isLateNightOn: Boolean = true,
    val bedtimeMinutes: Int = 1380, // minutes after midnight
    val reason: String = "",
    val ignoredApps: List<String> = emptyList()
) {
    companion object {
        const val INTENSITY_CHILL = 0
        const val INTENSITY_BALANCED = 1
        const val INTENSITY_STRICT = 2

        /**
         * Six hours, in the same minute unit as bedtimeMinutes.
         */
        const val NIGHT_MINUTES = 6 * 60
    }
}
