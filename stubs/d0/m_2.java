// Stand-in for androidx.core.app.NotificationCompat.Builder with the field names the code sets:
// w (icon holder), e title, f text, l/m progress max/value, g content intent, x silent,
// u foreground service behavior; a addAction, d setFlag, c limitCharSequenceLength, b build.
package d0;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public final class m_2 extends NotificationCompat.Builder {
    public final Notification w = new Notification();
    public CharSequence e;
    public CharSequence f;
    public int l;
    public int m;
    public PendingIntent g;
    public boolean x;
    public int u;

    public m_2(Context context, String channelId) {
        super(context, channelId);
    }

    public static CharSequence c(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public void a(CharSequence title, PendingIntent intent) {
        addAction(0, title, intent);
    }

    public void d(int flag) {
        w.flags |= flag;
    }

    public Notification b() {
        setSmallIcon(w.icon);
        setContentTitle(e);
        setContentText(f);
        setProgress(l, m, false);
        setContentIntent(g);
        setSilent(x);
        setForegroundServiceBehavior(u);
        setOngoing((w.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        setOnlyAlertOnce((w.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        return build();
    }
}
