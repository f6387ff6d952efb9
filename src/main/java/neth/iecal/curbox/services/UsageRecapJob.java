/*
 * JobService that runs its recap work as a g_2 task on a scope owned by each instance. It holds
 * the task in job so onStopJob can reach it, and onDestroy hands the scope to a0_2.d.
 */
package neth.iecal.curbox.services;

import android.app.job.JobParameters;
import android.app.job.JobService;

import e6.c_2;

import f8.o3_2;

import g6.d_2;
import g6.e_2;

import java.time.LocalTime;
import java.util.concurrent.TimeUnit;

import q7.g_2;

import recap.UsageRecapCompanion;

import z5.a0_2;
import z5.i0_2;
import z5.i1_2;
import z5.p1_2;
import z5.q1;

public final class UsageRecapJob extends JobService {

    public static final UsageRecapCompanion Companion = new UsageRecapCompanion();
    public static final LocalTime NIGHT_TIME;
    public static final LocalTime NOON_TIME;
    public static final long HALF_HOUR_MILLIS;
    public final c_2 scope;
    public p1_2 job;

    static {
        // Shared times: 22:00, noon, and half an hour as 1,800,000 milliseconds.
        NIGHT_TIME = LocalTime.of(22, 0);
        NOON_TIME = LocalTime.NOON;
        HALF_HOUR_MILLIS = TimeUnit.MINUTES.toMillis(30L);
    }

    public UsageRecapJob() {
        e_2 dispatcher = i0_2.a;
        d_2 ioDispatcher = d_2.i;
        this.scope = a0_2.b(o3_2.c0(ioDispatcher, new q1()));
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        this.job = a0_2.q(this.scope, null, new g_2(this, params, null, 14), 3);
        // Returning true tells JobScheduler that the work is still running after this method
        // returns.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        i1_2 currentJob = this.job;
        if (currentJob != null) {
            currentJob.b(null);
        }
        this.job = null;
        // Passes null to the running job's b and clears the field; returning true asks
        // JobScheduler to reschedule the job.
        return true;
    }

    @Override
    public final void onDestroy() {
        a0_2.d(this.scope);
        super.onDestroy();
    }

}
