/*
 * Turns keyword groups into AppGroup entries; the Settings extension calls the converter, appends
 * the results to the upgraded app groups and empties the keyword list, so a second call returns
 * unchanged at the first check.
 */
package neth.iecal.curbox.data.models

import com.google.gson.Gson

/**
 * A group stays active only if the blocker is active too; an inactive blocker also zeroes the
 * temporary-disable time, and no migrated group requires a reason.
 */
fun KeywordBlocker.keywordGroupsAsAppGroups(gson: Gson = Gson()): List<AppGroup> =
    upgradeLegacyKeywordGroupConfigs(this, gson).keywordGroups.map { group ->
        AppGroup(
            id = group.id,
            name = group.name,
            selectedKeywords = group.selectedKeywords,
            config = group.config,
            isActive = isActive && group.isActive,
            temporarilyDisabledUntilMs = if (isActive) group.temporarilyDisabledUntilMs else 0L,
            warningScreenConfig = group.warningScreenConfig.copy(isReasonRequired = false)
        )
    }

/**
 * Moves keyword groups stored under the keyword-blocker settings into the app-group list,
 * skipping groups whose id already exists there.
 */
fun Settings.moveKeywordGroupsIntoAppGroups(gson: Gson = Gson()): Settings {
    if (keywordBlockerConfig.keywordGroups.isEmpty()) return this
    val migrated = keywordBlockerConfig.keywordGroupsAsAppGroups(gson)
    val existing = blockedAppGroups.upgradeLegacyAppGroupConfigs(gson)
    val existingIds = existing.map { it.id }.toSet()

    return copy(
        blockedAppGroups = existing + migrated.filterNot { it.id in existingIds },
        keywordBlockerConfig = keywordBlockerConfig.copy(keywordGroups = emptyList())
    )
}
