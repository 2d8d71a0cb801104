package app.notify;

import android.app.Notification;
import android.content.Context;

/**
 * Sets up the notification builder and the per-notification extras that NotificationHelper
 * applies after build().
 */
public final class NotificationExtras {
    private NotificationExtras() {
    }

    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static void setOngoing(Notification notification, boolean ongoing) {
        setFlag(notification, Notification.FLAG_ONGOING_EVENT, ongoing);
    }

    public static void setOnlyAlertOnce(Notification notification, boolean onlyAlertOnce) {
        setFlag(notification, Notification.FLAG_ONLY_ALERT_ONCE, onlyAlertOnce);
    }

    public static void setNumber(Notification notification, int number) {
        notification.number = number;
    }

    private static void setFlag(Notification notification, int flag, boolean on) {
        if (on) {
            notification.flags |= flag;
        } else {
            notification.flags &= ~flag;
        }
    }
}
