/*
 * Serializes settings into a versioned JSON backup and reads such backups back with layered
 * checks. Both encode and decode pass the model through portableSettings, which upgrades legacy
 * group configs and clears session and lock state. decode caps the byte count, scans bracket
 * nesting on the raw text, checks the format and version envelope, and rejects nulls outside a few
 * keys. It then range-checks the deserialized model both before and after making it portable.
 * forDevice additionally drops UI-hider and grayscale settings when the device lacks those
 * features.
 */
package neth.iecal.curbox.utils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import neth.iecal.curbox.data.models.AppBlockerWarningScreenConfig
import neth.iecal.curbox.data.models.AppTimeConfig
import neth.iecal.curbox.data.models.PomodoroState
import neth.iecal.curbox.data.models.Settings
import neth.iecal.curbox.data.models.UiHiderConfig
import neth.iecal.curbox.data.models.upgradeLegacyAppGroupConfigs
import neth.iecal.curbox.data.models.upgradeLegacyConfig
import neth.iecal.curbox.data.models.upgradeLegacyKeywordGroupConfigs

object SettingsBackupCodec {
    /**
     * Written into every backup and compared exactly in decode, so a file with any other format
     * tag or version is rejected.
     */
    private const val FORMAT = "curbox-settings-backup"
    private const val VERSION = 1
    /**
     * 32 MiB (33,554,432 bytes), enforced on the encoded output and on the decoded input alike.
     */
    const val MAX_BYTES = 32 * 1024 * 1024

    private val gson = Gson()

    fun encode(settings: Settings): ByteArray {
        val portable = settings.portableSettings()
        val root = JsonObject().apply {
            addProperty("format", FORMAT)
            addProperty("version", VERSION)
            add("settings", gson.toJsonTree(portable))
        }
        return gson.toJson(root).toByteArray(Charsets.UTF_8).also {
            // An oversized result throws IllegalArgumentException instead of producing a file that
            // decode would refuse.
            require(it.size <= MAX_BYTES) { "Backup is too large" }
        }
    }

    @Throws(IOException::class)
    fun decode(input: InputStream): Settings {
        val buffer = ByteArrayOutputStream()
        val chunk = ByteArray(DEFAULT_BUFFER_SIZE)
        while (true) {
            val read = input.read(chunk)
            if (read < 0) break
            // Checks the remaining room before writing, written as a subtraction so buffer size
            // plus read cannot overflow; with the buffer at MAX_BYTES - 100, a 4096-byte chunk
            // fails, while a stream of exactly MAX_BYTES passes.
            require(read <= MAX_BYTES - buffer.size()) { "Backup is too large" }
            buffer.write(chunk, 0, read)
        }
        val json = buffer.toString(Charsets.UTF_8.name())
        // The nesting scan runs on the raw text so deeply nested input fails before JsonParser
        // ever sees it.
        validateDepth(json)
        // asJsonObject throws if the top-level value is an array or primitive.
        val root = JsonParser.parseString(json).asJsonObject
        require(root.get("format")?.asString == FORMAT) { "Not a Curbox settings backup" }
        // The version element is compared through its JSON text: a numeric 1 gives "1" and
        // matches, while a quoted "1" or a numeric 1.0 does not.
        require(root.get("version")?.toString() == VERSION.toString()) { "Unsupported backup version" }
        // A missing key fails here with IllegalStateException rather than the
        // IllegalArgumentException of the other checks.
        val settingsJson = checkNotNull(root.getAsJsonObject("settings")) { "Missing settings" }
        validateJson(settingsJson)
        val settings = gson.fromJson(settingsJson, Settings::class.java)
        validateSettings(settings)
        // The parsed model is validated as read and again after portableSettings, because the
        // legacy upgrades rewrite group configs.
        val portable = settings.portableSettings()
        validateSettings(portable)
        return portable
    }

    /**
     * Starts from the portable copy, then resets UI-hider config to defaults and empties grayscale
     * groups when the device lacks support.
     */
    fun forDevice(settings: Settings, supportsUiHider: Boolean, supportsGrayscale: Boolean): Settings {
        val portable = settings.portableSettings()
        return portable.copy(
            uiHiderConfig = if (supportsUiHider) portable.uiHiderConfig else UiHiderConfig(),
            grayscaleGroups = if (supportsGrayscale) portable.grayscaleGroups else emptyList()
        )
    }

    // Strips device- and session-specific state; temporarily disabled blockers come back active.
    private fun Settings.portableSettings(): Settings {
        // Any group with a pending temporary disable is made active again. An inactive group with
        // temporarilyDisabledUntilMs = 5000 becomes active with 0, while an inactive group already
        // at 0 stays inactive.
        val appGroups = blockedAppGroups
            .upgradeLegacyAppGroupConfigs()
            .map {
                it.copy(
                    isActive = it.isActive || it.temporarilyDisabledUntilMs > 0L,
                    temporarilyDisabledUntilMs = 0L
                )
            }
        val keywordConfig = keywordBlockerConfig.upgradeLegacyKeywordGroupConfigs()
        val reelConfig = reelBlockerConfig.upgradeLegacyConfig()
        // Anti-uninstall is switched off and unlocked, and pending delayed changes are dropped, so
        // a restore carries over no lock or queued change.
        return copy(
            blockedAppGroups = appGroups,
            activeFocusSession = Pair(null, 0L),
            pomodoroState = PomodoroState(),
            reelBlockerConfig = reelConfig.copy(
                isActive = reelConfig.isActive || reelConfig.temporarilyDisabledUntilMs > 0L,
                temporarilyDisabledUntilMs = 0L
            ),
            keywordBlockerConfig = keywordConfig.copy(
                keywordGroups = keywordConfig.keywordGroups.map {
                    it.copy(
                        isActive = it.isActive || it.temporarilyDisabledUntilMs > 0L,
                        temporarilyDisabledUntilMs = 0L
                    )
                }
            ),
            lastModifiedMs = 0L,
            serviceProtectionConfig = serviceProtectionConfig.copy(disabledUntilMs = 0L),
            antiUninstallConfig2 = antiUninstallConfig2.copy(isEnabled = false, lockedUntilMs = 0L),
            settingsChangeDelayConfig2 = settingsChangeDelayConfig2.copy(pendingChanges = emptyList())
        )
    }

    // Rejects overly nested input before handing it to the parser; brackets inside strings are ignored.
    private fun validateDepth(json: String) {
        // Closing brackets decrement without a lower bound, so unbalanced text is left for the
        // parser to reject. In ["{"] the brace sits inside a string and the depth reaches only 1.
        var depth = 0
        var inString = false
        var escaped = false
        for (char in json) {
            if (inString) {
                // A backslash makes the next character be skipped, so an escaped quote does not
                // end the string.
                if (escaped) escaped = false
                else if (char == '\\') escaped = true
                else if (char == '"') inString = false
                continue
            }
            when (char) {
                '"' -> inString = true
                '{', '[' -> require(++depth <= 64) { "Backup is too deeply nested" }
                '}', ']' -> depth--
            }
        }
    }

    /**
     * Walks the parsed tree with the same 64-level limit, recursing into objects and arrays.
     */
    private fun validateJson(value: JsonElement, depth: Int = 0) {
        require(depth <= 64) { "Backup is too deeply nested" }
        when {
            value.isJsonObject -> value.asJsonObject.entrySet().forEach { (key, child) ->
                if (child.isJsonNull) {
                    // Null is accepted only under these three key names, in any object at any
                    // depth, and is rejected everywhere else.
                    require(key in setOf("config", "linkedTimeGroupId", "first")) { "Null settings value" }
                } else {
                    validateJson(child, depth + 1)
                }
            }
            value.isJsonArray -> value.asJsonArray.forEach {
                // No array at any depth may contain a null entry.
                require(!it.isJsonNull) { "Null list entry" }
                validateJson(it, depth + 1)
            }
        }
    }

    private fun validateSettings(settings: Settings) {
        fun validateSchedule(schedule: AppTimeConfig) {
            require(schedule.dailyIntervals.keys.all { it in 0..6 })
            (schedule.everydayIntervals + schedule.dailyIntervals.values.flatten()).forEach {
                // The end may be 24:00 to mean end of day, while 24:30 fails. Start must lie
                // within 00:00 to 23:59, and start is not required to precede end.
                require(
                    it.startHour in 0..23 &&
                        it.startMinute in 0..59 &&
                        it.endHour in 0..24 &&
                        it.endMinute in 0..59 &&
                        !(it.endHour == 24 && it.endMinute != 0)
                )
            }
        }

        fun validateLimits(uniform: Long, daily: LongArray) {
            // The bound is the largest value that can be multiplied by 60,000 without overflowing
            // a Long.
            require(uniform in 0L..(Long.MAX_VALUE / 60_000L))
            require(daily.size == 7)
            require(daily.all { it in 0L..(Long.MAX_VALUE / 60_000L) })
        }

        fun validateWarning(warning: AppBlockerWarningScreenConfig) {
            require(warning.message.isNotEmpty())
            require(warning.timeInterval > 0L && warning.proceedDelayInSecs >= 0)
            require(warning.allowedProceeds >= 0 && warning.proceedsTimeWindowMn in 1L..(Long.MAX_VALUE / 60_000L))
            // A key value must be -1 or positive, so 0 and other negatives fail.
            require(warning.qrKeys.values.all { it == -1L || it > 0L })
            require(warning.nfcKeys.values.all { it == -1L || it > 0L })
        }

        settings.blockedAppGroups.forEach {
            requireNotNull(it.blockingType)
            it.config?.let { config ->
                validateSchedule(config.schedule)
                validateLimits(config.usage.uniformLimit, config.usage.dailyLimits)
            }
            validateWarning(it.warningScreenConfig)
        }
        settings.keywordBlockerConfig.keywordGroups.forEach {
            requireNotNull(it.blockingType)
            it.config?.let { config ->
                validateSchedule(config.schedule)
                validateLimits(config.usage.uniformLimit, config.usage.dailyLimits)
            }
            validateWarning(it.warningScreenConfig)
        }
        settings.reelBlockerConfig.let { reel ->
            requireNotNull(reel.blockingType)
            validateWarning(reel.warningScreenConfig)
            reel.config?.let { config ->
                validateSchedule(AppTimeConfig(config.schedule.isEveryday, config.schedule.everydayIntervals, config.schedule.dailyIntervals))
                validateLimits(config.usage.uniformLimit, config.usage.dailyLimits)
                require(config.reelCount.uniformLimit >= 0)
                require(config.reelCount.dailyLimits.size == 7 && config.reelCount.dailyLimits.all { it >= 0 })
            }
        }
        settings.manualFocusGroups.forEach { requireNotNull(it.blockMode) }
        settings.autoDndGroups.forEach { validateSchedule(it.timeConfig) }
        settings.grayscaleGroups.forEach { validateSchedule(it.timeConfig) }
        requireNotNull(settings.antiUninstallConfig2.mode)
        // Allows a delay of up to 2880 minutes, or 48 hours.
        require(settings.settingsChangeDelayConfig2.delayMinutes in 0..2880)
        // NaN, infinite, zero and negative text sizes are all rejected.
        require(settings.mindfulMessageConfig.textSize.isFinite() && settings.mindfulMessageConfig.textSize > 0f)
        require(settings.reelCounterOverlayConfig.textSize.isFinite() && settings.reelCounterOverlayConfig.textSize > 0f)
        require(settings.mindfulMessageConfig.positionX.isFinite() && settings.mindfulMessageConfig.positionY.isFinite())
        require(settings.reelCounterOverlayConfig.positionX.isFinite() && settings.reelCounterOverlayConfig.positionY.isFinite())
    }
}
