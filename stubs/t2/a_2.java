// Stand-in for androidx.core.app.ServiceCompat.startForeground as a short service (id 2005).
package t2;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

import androidx.core.app.ServiceCompat;

public final class a_2 {
    private a_2() {
    }

    public static void k(Service service, Notification notification) {
        ServiceCompat.startForeground(service, 2005, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE);
    }
}
