/*
 * Turns back on every app group, keyword group and reel blocker whose temporary disable has
 * expired, leaving all others unchanged.
 */
package neth.iecal.curbox.utils

import neth.iecal.curbox.data.models.Settings

fun Settings.restoreExpiredTemporaryDisables(nowMs: Long): Settings {
    val appGroups = blockedAppGroups.map { group ->
        if (group.temporarilyDisabledUntilMs in 1..nowMs) {
            group.copy(isActive = true, temporarilyDisabledUntilMs = 0L)
        } else {
            group
        }
    }
    val keywordBlocker = keywordBlockerConfig.copy(
        keywordGroups = keywordBlockerConfig.keywordGroups.map { group ->
            if (group.temporarilyDisabledUntilMs in 1..nowMs) {
                group.copy(isActive = true, temporarilyDisabledUntilMs = 0L)
            } else {
                group
            }
        }
    )
    val reel = if (reelBlockerConfig.temporarilyDisabledUntilMs in 1..nowMs) {
        reelBlockerConfig.copy(isActive = true, temporarilyDisabledUntilMs = 0L)
    } else {
        reelBlockerConfig
    }
    return copy(
        blockedAppGroups = appGroups,
        keywordBlockerConfig = keywordBlocker,
        reelBlockerConfig = reel
    )
}
