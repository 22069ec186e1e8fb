/*
 * Looks up the platform NotificationManager once, from the given context, and exposes it for
 * posting notifications.
 */
package app.notify;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationHelper {
    public final NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
