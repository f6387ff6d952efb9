/*
 * Runs one of two background jobs picked by kind, each casting first and second to the types it
 * needs and releasing its caller in a finally block. Kind 5 reads the anti-uninstall prefs and
 * either clears an expired lock or arms an alarm that sends LOCK_CHANGED again at the expiry. Kind
 * 14 reads the recap toggles, posts each daily, weekly or monthly notification whose window
 * contains now, reschedules UsageRecapJob for the next slot and reports the job finished. Any
 * other kind does nothing.
 */
package q7

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobParameters
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.CoroutineScope
import neth.iecal.curbox.R
import neth.iecal.curbox.data.models.UsageRecapConfig
import neth.iecal.curbox.receivers.AntiUninstallLockReceiver
import neth.iecal.curbox.services.UsageRecapJob
import recap.UsageTotals
import java.time.DayOfWeek
import java.time.LocalDateTime
import kotlin.coroutines.Continuation

/**
 * Background tasks picked by kind: 5 brings the stored uninstall lock up to date after
 * LOCK_CHANGED; 14 posts the due usage recaps for UsageRecapJob.
 */
class BackgroundTask(
    private val first: Any?,
    private val second: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            // The casts run before updateLock or runRecap is entered, so a mismatched argument
            // throws before either finally block exists.
            5 -> updateLock(first as Context, second as BroadcastReceiver.PendingResult)
            14 -> runRecap(first as UsageRecapJob, second as JobParameters)
        }
    }

    /** An expired lock is switched off; a running one gets an alarm that re-sends LOCK_CHANGED when it ends. */
    private fun updateLock(context: Context, pendingResult: BroadcastReceiver.PendingResult) {
        try {
            val prefs = context.getSharedPreferences(LOCK_PREFS, Context.MODE_PRIVATE)
            // A disabled lock returns at once, and the finally still finishes the broadcast.
            if (!prefs.getBoolean(KEY_ENABLED, false)) return
            val until = prefs.getLong(KEY_LOCKED_UNTIL, 0L)
            // An until of 0 or any past time counts as expired, and both keys are reset together.
            if (until <= System.currentTimeMillis()) {
                prefs.edit().putBoolean(KEY_ENABLED, false).putLong(KEY_LOCKED_UNTIL, 0L).apply()
            } else {
                val intent = Intent(context, AntiUninstallLockReceiver::class.java).setAction(LOCK_CHANGED)
                // The same request code and intent each time give one reused PendingIntent, so a
                // new alarm replaces the previous one instead of adding another.
                val pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                // When the alarm fires, the receiver runs this again; by then until is past, so
                // the lock is switched off.
                context.getSystemService(AlarmManager::class.java)!!.set(AlarmManager.RTC_WAKEUP, until, pending)
            }
        } finally {
            pendingResult.finish()
        }
    }

    /** Daily recap at NIGHT_TIME; weekly (Mondays) and monthly (the 1st) at NOON_TIME for the period before. */
    private fun runRecap(job: UsageRecapJob, params: JobParameters) {
        try {
            val prefs = job.getSharedPreferences(RECAP_PREFS, Context.MODE_PRIVATE)
            // A missing key takes the value of a fresh UsageRecapConfig, so an unset toggle
            // follows that default.
            val defaults = UsageRecapConfig()
            val config = UsageRecapConfig(prefs.getBoolean("isDailyOn", defaults.isDailyOn),
                prefs.getBoolean("isWeeklyOn", defaults.isWeeklyOn), prefs.getBoolean("isMonthlyOn", defaults.isMonthlyOn))
            val now = LocalDateTime.now(UsageRecapJob.Companion.clock)
            val today = now.toLocalDate()
            val night = today.atTime(UsageRecapJob.NIGHT_TIME)
            val noon = today.atTime(UsageRecapJob.NOON_TIME)
            // isDue holds from the slot time up to, but not including, HALF_HOUR_MILLIS after it;
            // a run ten minutes after NIGHT_TIME posts, and one a minute before does not.
            if (config.isDailyOn && isDue(now, night)) {
                post(job, 1, R.string.usage_recap_daily, today.atStartOfDay(), now)
            }
            if (config.isWeeklyOn && today.dayOfWeek == DayOfWeek.MONDAY && isDue(now, noon)) {
                // The weekly span is the seven days ending at this Monday's midnight, so today is
                // left out.
                post(job, 2, R.string.usage_recap_weekly, today.minusWeeks(1).atStartOfDay(), today.atStartOfDay())
            }
            if (config.isMonthlyOn && today.dayOfMonth == 1 && isDue(now, noon)) {
                // The span runs from the same date a month back to today's midnight; on 1 March
                // that is 1 February to 1 March.
                post(job, 3, R.string.usage_recap_monthly, today.minusMonths(1).atStartOfDay(), today.atStartOfDay())
            }
            // Scheduled again before finishing, because the job fires once per schedule and
            // jobFinished with false asks for no retry.
            UsageRecapJob.Companion.schedule(job)
        } finally {
            job.jobFinished(params, false)
        }
    }

    private fun isDue(now: LocalDateTime, at: LocalDateTime): Boolean =
        !now.isBefore(at) && now.isBefore(at.plusNanos(UsageRecapJob.HALF_HOUR_MILLIS * 1_000_000))

    private fun post(context: Context, id: Int, title: Int, from: LocalDateTime, to: LocalDateTime) {
        val zone = UsageRecapJob.Companion.clock.zone
        // The local boundaries are read in the clock's zone and turned into epoch millis, the form
        // UsageTotals takes.
        val total = UsageTotals.screenTimeMs(context, from.atZone(zone).toInstant().toEpochMilli(), to.atZone(zone).toInstant().toEpochMilli())
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // Runs before each post; creating a channel whose id already exists keeps the existing
        // channel.
        manager.createNotificationChannel(NotificationChannel(RECAP_CHANNEL, context.getString(R.string.usage_recap_channel), NotificationManager.IMPORTANCE_DEFAULT))
        val notification = NotificationCompat.Builder(context, RECAP_CHANNEL)
            .setSmallIcon(R.drawable.icon)
            .setContentTitle(context.getString(title))
            .setContentText(UsageTotals.format(context, total))
            .build()
        // The ids 7101, 7102 and 7103 keep the daily, weekly and monthly recaps apart, so each one
        // replaces only its own previous notification.
        manager.notify(RECAP_NOTIFICATION_BASE + id, notification)
    }

    companion object {
        const val LOCK_CHANGED = "neth.iecal.curbox.antiuninstall.LOCK_CHANGED"
        const val LOCK_PREFS = "anti_uninstall"
        const val KEY_ENABLED = "isEnabled"
        const val KEY_LOCKED_UNTIL = "lockedUntilMs"
        const val RECAP_PREFS = "usage_recap"
        const val RECAP_CHANNEL = "usage_recap"
        const val RECAP_NOTIFICATION_BASE = 7100
    }
}
