/*
 * Computes the next recap slot from the clock and schedules UsageRecapJob to start no earlier than
 * that slot and no later than HALF_HOUR_MILLIS after it. BackgroundTask calls schedule after a
 * recap run, which chains the single job id 7014 from slot to slot.
 */
package recap

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import neth.iecal.curbox.services.UsageRecapJob
import java.time.Clock
import java.time.LocalDateTime

/** Schedules UsageRecapJob for the next recap time (NOON_TIME or NIGHT_TIME, whichever is next). */
class UsageRecapCompanion {
    /** The clock that recap times are read from. */
    var clock: Clock = Clock.systemDefaultZone()

    fun nextRunAt(now: LocalDateTime): LocalDateTime {
        val today = now.toLocalDate()
        // Candidates are checked in the listed order and the first strictly after now is taken, so
        // a run at exactly a slot time moves on to a later one.
        return listOf(today.atTime(UsageRecapJob.NOON_TIME), today.atTime(UsageRecapJob.NIGHT_TIME),
            today.plusDays(1).atTime(UsageRecapJob.NOON_TIME)).first { it.isAfter(now) }
    }

    fun schedule(context: Context) {
        val now = LocalDateTime.now(clock)
        val zone = clock.zone
        val delay = nextRunAt(now).atZone(zone).toInstant().toEpochMilli() - now.atZone(zone).toInstant().toEpochMilli()
        val job = JobInfo.Builder(JOB_ID, ComponentName(context, UsageRecapJob::class.java))
            .setMinimumLatency(delay)
            .setOverrideDeadline(delay + UsageRecapJob.HALF_HOUR_MILLIS)
            .setPersisted(false)
            .build()
        // Scheduling under the same JOB_ID replaces any job still pending with that id.
        context.getSystemService(JobScheduler::class.java)!!.schedule(job)
    }

    companion object {
        const val JOB_ID = 7014
    }
}
