/*
 * Foreground service that shows progress while FocusVideoRenderer runs and lets the user cancel.
 * onStartCommand either handles the CANCEL action sent by the notification's own button, or posts
 * the progress notification, enters the foreground and launches a single FocusVideoTask kept in job.
 * The scope belongs to each service instance and is cancelled in onDestroy.
 */
package neth.iecal.curbox.services;

import a7.FocusVideoTask;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import neth.iecal.curbox.R;

import reporting.CrashReporter;

import video.FocusVideoRenderer;

public final class FocusVideoService extends Service {

    public static final int DEFAULT_FLAGS = 0;
    public final CoroutineScope scope;
    public Job job;
    public int lastStartId;

    public FocusVideoService() {
        this.scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));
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
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "neth.iecal.curbox.focus_video.CANCEL")) {
            FocusVideoRenderer.cancel();
            if (this.job == null) {
                stopSelf(startId);
                return START_NOT_STICKY;
            }
            return START_NOT_STICKY;
        }
        // Recreating an existing channel is harmless, so this runs on every non-cancel start,
        // before the notification that uses the channel is built.
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("focus_video_channel", getString(R.string.focus_video_channel), NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = buildNotification(FocusVideoRenderer.status.flow.getValue().percent);
        try {
            // From API 34 the foreground start goes through ServiceCompat as a short service; older
            // releases call startForeground with notification id 2005.
            if (Build.VERSION.SDK_INT >= 34) {
                ServiceCompat.startForeground(this, 2005, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE);
            } else {
                startForeground(2005, notification);
            }
        } catch (Exception e) {
            new CrashReporter(this).report(e);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Repeated start commands reuse the existing job instead of launching a second FocusVideoTask.
        if (this.job == null) {
            this.job = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FocusVideoTask(this, null, 21));
        }
        return START_NOT_STICKY;
    }

    @Override
    public final void onTimeout(int startId) {
        // Stops the whole service, not just the given startId.
        stopSelf();
    }

    public final Notification buildNotification(int progress) {
        // Tapping this action sends the CANCEL intent back to this service's onStartCommand.
        PendingIntent cancelIntent = PendingIntent.getService(this, 0, new Intent(this, FocusVideoService.class).setAction("neth.iecal.curbox.focus_video.CANCEL"), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "focus_video_channel");
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentTitle(getString(R.string.focus_card_making_video));
        builder.setContentText(getString(R.string.focus_card_percent, progress));
        builder.setProgress(100, progress, false);
        // If the package has no launch intent, the notification gets no content intent.
        builder.setContentIntent(launchIntentForPackage != null ? PendingIntent.getActivity(this, 0, launchIntentForPackage, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : null);
        builder.addAction(0, getString(R.string.cancel), cancelIntent);
        builder.setOngoing(true);
        builder.setSilent(true);
        builder.setOnlyAlertOnce(true);
        builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_DEFERRED);
        Notification notification = builder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "build(...)");
        return notification;
    }

    @Override
    public final void onDestroy() {
        CoroutineScopeKt.cancel(this.scope, null);
        super.onDestroy();
    }
}
