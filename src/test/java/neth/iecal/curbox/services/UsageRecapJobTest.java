/*
 * Runs UsageRecapJob at fixed instants and checks which screen-time recap it posts and when it
 * reschedules itself. runAt swaps the job's companion clock, seeds usage events, starts the job
 * and polls until jobFinished. The clock is static state shared by every test, so resetClock
 * restores the system clock after each one.
 */
package neth.iecal.curbox.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class UsageRecapJobTest {

    private static long at(int day, int hour, int minute) {
        // Times are built in UTC so they match the fixed UTC clock handed to the job.
        return LocalDateTime.of(2026, 12, day, hour, minute).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    /** Runs the job at the given time and returns it once jobFinished has been called. */
    private static UsageRecapJob runAt(long millis, String... offKeys) throws InterruptedException {
        UsageRecapJob.Companion.setClock(Clock.fixed(java.time.Instant.ofEpochMilli(millis), ZoneOffset.UTC));
        UsageRecapJob job = Robolectric.buildService(UsageRecapJob.class).create().get();
        for (String key : offKeys) {
            // Each listed key in the usage_recap preferences is switched off before the job
            // starts.
            job.getSharedPreferences("usage_recap", 0).edit().putBoolean(key, false).commit();
        }
        ShadowUsageStatsManager usage = shadowOf(job.getSystemService(UsageStatsManager.class));
        // Seeded sessions: 30 min of video and 45 min of chat on day 23, and 120 min of chat on
        // day 22.
        usage.addEvent("com.example.video", at(23, 10, 0), UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("com.example.video", at(23, 10, 30), UsageEvents.Event.ACTIVITY_PAUSED);
        usage.addEvent("com.example.chat", at(23, 21, 0), UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("com.example.chat", at(23, 21, 45), UsageEvents.Event.ACTIVITY_PAUSED);
        usage.addEvent("com.example.chat", at(22, 21, 0), UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("com.example.chat", at(22, 23, 0), UsageEvents.Event.ACTIVITY_PAUSED);

        // onStartJob returning true means the work goes on after the call, so the loop waits up to
        // 250 × 20 ms = 5 s for jobFinished.
        assertTrue(job.onStartJob(new JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null)));
        for (int i = 0; i < 250 && !shadowOf(job).getIsJobFinished(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(job).getIsJobFinished());
        return job;
    }

    @After
    public void resetClock() {
        UsageRecapJob.Companion.setClock(Clock.systemDefaultZone());
    }

    @Test
    public void dueDailyRecapPostsTodaysTotalAndSchedulesTheNextRun() throws Exception {
        // At 22:05 the daily recap is due; day 23 holds 30 + 45 = 75 minutes, shown as 1 h 15 min,
        // and the day 22 session is left out.
        UsageRecapJob job = runAt(at(23, 22, 5));
        List<Notification> posted = shadowOf(job.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Today's screen time", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("1 h 15 min", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        List<android.app.job.JobInfo> pending = job.getSystemService(JobScheduler.class).getAllPendingJobs();
        // Worked: noon on day 24 minus 22:05 on day 23 is 13 h 55 min, or 50,100,000 ms of minimum
        // latency.
        assertEquals(1, pending.size());
        // The next recap time after 22:05 is tomorrow's noon.
        assertEquals(at(24, 12, 0) - at(23, 22, 5), pending.get(0).getMinLatencyMillis());
    }

    @Test
    public void mondayNoonPostsLastWeeksTotal() throws Exception {
        // The test name treats this instant as Monday noon; all three sessions fall in the
        // previous week, so the total is 30 + 45 + 120 = 195 minutes, shown as 3 h 15 min.
        UsageRecapJob job = runAt(at(28, 12, 10));
        List<Notification> posted = shadowOf(job.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Last week's screen time", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("3 h 15 min", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void nothingIsPostedOutsideTheRecapWindowOrWithEveryRecapOff() throws Exception {
        // At 21:00 no recap is due yet, and at 22:05 with all three recap flags off nothing is
        // posted either.
        UsageRecapJob early = runAt(at(23, 21, 0));
        assertEquals(0, shadowOf(early.getSystemService(NotificationManager.class)).size());
        UsageRecapJob off = runAt(at(23, 22, 5), "isDailyOn", "isWeeklyOn", "isMonthlyOn");
        assertEquals(0, shadowOf(off.getSystemService(NotificationManager.class)).size());
    }
}
