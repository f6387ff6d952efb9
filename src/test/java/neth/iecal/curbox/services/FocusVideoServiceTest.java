/*
 * Starts FocusVideoService under Robolectric and follows its foreground notification. It checks
 * the channel, the ongoing notification with a Cancel action, progress that rises as the main
 * looper's clock advances, and the stop path when the Cancel intent is sent back to the service.
 * Time moves only by idling the main looper, so progress updates must be posted to it.
 */
package neth.iecal.curbox.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FocusVideoServiceTest {

    @Test
    public void progressNotificationRisesAndCancelStopsTheService() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FocusVideoService.class);
        ServiceController<FocusVideoService> controller = Robolectric.buildService(FocusVideoService.class, start).create().startCommand(0, 1);
        FocusVideoService service = controller.get();
        ShadowNotificationManager notifications = shadowOf(service.getSystemService(NotificationManager.class));
        assertNotNull(service.getSystemService(NotificationManager.class).getNotificationChannel("focus_video_channel"));

        Notification first = shadowOf(service).getLastForegroundNotification();
        // 2005 is the id the service posts under; the later progress lookups reuse it.
        assertEquals(2005, shadowOf(service).getLastForegroundNotificationId());
        assertTrue((first.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Cancel", first.actions[0].title.toString());

        // Two one-second idles give two progress readings that must be positive and rising, and
        // the text must match the later percentage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        int early = notifications.getNotification(2005).extras.getInt(Notification.EXTRA_PROGRESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        int later = notifications.getNotification(2005).extras.getInt(Notification.EXTRA_PROGRESS);
        assertTrue(early > 0);
        assertTrue(later > early);
        assertEquals(later + "% done", notifications.getNotification(2005).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The intent saved behind the Cancel action is delivered as a second start command, with
        // start id 2, as a tap would deliver it.
        Intent cancel = shadowOf(first.actions[0].actionIntent).getSavedIntent();
        assertEquals("neth.iecal.curbox.focus_video.CANCEL", cancel.getAction());
        controller.withIntent(cancel).startCommand(0, 2);
        // 200 ms of idle lets the service wind down; it must stop itself, clear its job field and
        // leave the foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(null, service.job);
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
