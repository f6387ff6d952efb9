/*
 * Foreground service that shows progress while FocusVideoRenderer runs and lets the user cancel.
 * onStartCommand either handles the CANCEL action sent by the notification's own button, or posts
 * the progress notification, enters the foreground and launches a single m0_2 task kept in job.
 * The scope belongs to each service instance and is handed to a0_2.d in onDestroy.
 */
package neth.iecal.curbox.services;

import a7.m0_2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import d0.m_2;

import e6.c_2;
import e6.n_2;

import f8.o3_2;

import g6.e_2;

import neth.iecal.curbox.R;

import q5.k_2;

import reporting.CrashReporter;

import t2.a_2;

import video.FocusVideoRenderer;
import video.FocusVideoStatus;

import z5.a0_2;
import z5.i0_2;
import z5.p1_2;
import z5.q1;

public final class FocusVideoService extends Service {

    public static final int DEFAULT_FLAGS = 0;
    public final c_2 scope;
    public p1_2 job;
    public int lastStartId;

    public FocusVideoService() {
        q1 supervisorJob = new q1();
        e_2 dispatcher = i0_2.a;
        this.scope = a0_2.b(o3_2.c0(supervisorJob, n_2.a.k));
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        this.lastStartId = startId;
        // On the cancel path the renderer is always told to cancel. The service stops itself here
        // only when no job was started; otherwise it stays up.
        if (k_2.a(intent != null ? intent.getAction() : null, "neth.iecal.curbox.focus_video.CANCEL")) {
            FocusVideoRenderer renderer = FocusVideoRenderer.INSTANCE;
            FocusVideoRenderer.cancel();
            if (this.job == null) {
                stopSelf(startId);
                return 2;
            }
            return 2;
        }
        // Recreating an existing channel is harmless, so this runs on every non-cancel start,
        // before the notification that uses the channel is built.
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("focus_video_channel", getString(R.string.focus_video_channel), 3));
        Notification notification = buildNotification(((FocusVideoStatus) FocusVideoRenderer.status.flow.j()).percent);
        try {
            // From API 34 the foreground start goes through a_2.k; older releases call
            // startForeground with notification id 2005.
            if (Build.VERSION.SDK_INT >= 34) {
                a_2.k(this, notification);
            } else {
                startForeground(2005, notification);
            }
        } catch (Exception e) {
            new CrashReporter(this).report(e);
            stopSelf(startId);
            return 2;
        }
        // Repeated start commands reuse the existing job instead of launching a second m0_2 task.
        if (this.job == null) {
            this.job = a0_2.q(this.scope, null, new m0_2(this, null, 21), 3);
        }
        return 2;
    }

    @Override
    public final void onTimeout(int startId) {
        // Stops the whole service, not just the given startId.
        stopSelf();
    }

    public final Notification buildNotification(int progress) {
        // Tapping this action sends the CANCEL intent back to this service's onStartCommand.
        PendingIntent cancelIntent = PendingIntent.getService(this, 0, new Intent(this, (Class<?>) FocusVideoService.class).setAction("neth.iecal.curbox.focus_video.CANCEL"), 201326592);
        Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(getPackageName());
        m_2 builder = new m_2(this, "focus_video_channel");
        builder.w.icon = R.drawable.icon;
        builder.e = m_2.c(getString(R.string.focus_card_making_video));
        builder.f = m_2.c(getString(R.string.focus_card_percent, Integer.valueOf(progress)));
        builder.l = 100;
        builder.m = progress;
        // If the package has no launch intent, the notification gets no content intent.
        builder.g = launchIntentForPackage != null ? PendingIntent.getActivity(this, 0, launchIntentForPackage, 201326592) : null;
        builder.a(getString(R.string.cancel), cancelIntent);
        builder.d(2);
        builder.x = true;
        builder.d(8);
        builder.u = 2;
        Notification notification = builder.b();
        k_2.d(notification, "build(...)");
        return notification;
    }

    @Override
    public final void onDestroy() {
        a0_2.d(this.scope);
        super.onDestroy();
    }
}
