/*
 * JobService that runs its recap work as a BackgroundTask on a scope owned by each instance. It holds
 * the task in job so onStopJob can reach it, and onDestroy cancels the scope.
 */
package neth.iecal.curbox.services;

import android.app.job.JobParameters;
import android.app.job.JobService;

import java.time.LocalTime;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import q7.BackgroundTask;

import recap.UsageRecapCompanion;

public final class UsageRecapJob extends JobService {

    public static final UsageRecapCompanion Companion = new UsageRecapCompanion();
    public static final LocalTime NIGHT_TIME;
    public static final LocalTime NOON_TIME;
    public static final long HALF_HOUR_MILLIS;
    public final CoroutineScope scope;
    public Job job;

    static {
        // Shared times: 22:00, noon, and half an hour as 1,800,000 milliseconds.
        NIGHT_TIME = LocalTime.of(22, 0);
        NOON_TIME = LocalTime.NOON;
        HALF_HOUR_MILLIS = TimeUnit.MINUTES.toMillis(30L);
    }

    public UsageRecapJob() {
        this.scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        this.job = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BackgroundTask(this, params, null, 14));
        // Returning true tells JobScheduler that the work is still running after this method
        // returns.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        Job currentJob = this.job;
        if (currentJob != null) {
            currentJob.cancel(null);
        }
        this.job = null;
        // Cancels the running job and clears the field; returning true asks
        // JobScheduler to reschedule the job.
        return true;
    }

    @Override
    public final void onDestroy() {
        CoroutineScopeKt.cancel(this.scope, null);
        super.onDestroy();
    }

}
