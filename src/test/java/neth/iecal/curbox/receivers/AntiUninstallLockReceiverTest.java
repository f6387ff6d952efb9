/*
 * Drives AntiUninstallLockReceiver through real broadcasts and checks what it leaves in the
 * anti_uninstall preferences and in AlarmManager. Each test writes isEnabled and lockedUntilMs
 * first. send() then delivers the action and waits for any goAsync work, so the assertions see the
 * receiver's final writes.
 */
package neth.iecal.curbox.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AntiUninstallLockReceiverTest {
    /**
     * The action the receiver acts on, and also the action carried by the alarm it sets.
     */
    private static final String LOCK_CHANGED = "neth.iecal.curbox.antiuninstall.LOCK_CHANGED";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Same preference file and keys the receiver reads; mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences lock = context.getSharedPreferences("anti_uninstall", 0);

    /** Sends the action to a registered receiver and waits until its PendingResult is finished. */
    private AntiUninstallLockReceiver send(String action) throws Exception {
        AntiUninstallLockReceiver receiver = new AntiUninstallLockReceiver();
        context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        context.sendBroadcast(new Intent(action));
        // Idling the main looper runs onReceive; if it called goAsync, the wait below blocks up to
        // 5 s on the PendingResult's finish so background writes land before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        if (shadowOf(receiver).wentAsync()) {
            shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().get(5, TimeUnit.SECONDS);
        }
        return receiver;
    }

    @Test
    public void runningLockStaysOnAndGetsAnAlarmAtItsExpiry() throws Exception {
        // A lock ending two hours from now is still running.
        long until = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2);
        lock.edit().putBoolean("isEnabled", true).putLong("lockedUntilMs", until).commit();
        assertTrue(shadowOf(send(LOCK_CHANGED)).wentAsync());
        assertTrue(lock.getBoolean("isEnabled", false));
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The receiver must schedule its next check exactly at lockedUntilMs, with an alarm that
        // re-sends LOCK_CHANGED.
        assertEquals(until, alarm.getTriggerAtMs());
        assertEquals(LOCK_CHANGED, shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void expiredLockIsTurnedOff() throws Exception {
        lock.edit().putBoolean("isEnabled", true).putLong("lockedUntilMs", System.currentTimeMillis() - 1000L).commit();
        assertTrue(shadowOf(send(LOCK_CHANGED)).wentAsync());
        assertFalse(lock.getBoolean("isEnabled", true));
        // An expired lock is cleared to disabled with a zero end time and leaves no alarm behind.
        assertEquals(0L, lock.getLong("lockedUntilMs", -1L));
        assertNull(shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void otherActionsAreIgnored() throws Exception {
        // lockedUntilMs of 1 is long past, so an unchanged enabled flag and no goAsync prove the
        // other action did no work.
        lock.edit().putBoolean("isEnabled", true).putLong("lockedUntilMs", 1L).commit();
        assertFalse(shadowOf(send("neth.iecal.curbox.OTHER")).wentAsync());
        assertTrue(lock.getBoolean("isEnabled", false));
    }
}
