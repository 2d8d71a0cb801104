package app.services;

import android.app.Notification;

/**
 * Tags a notification as one of the cleaner's, so the ones it posted can be told apart from
 * others in the status bar.
 */
public final class NotificationFlags {
    public static final String EXTRA_CLEANER = "com.miui.alterel.extra.CLEANER";

    private NotificationFlags() {
    }

    public static void setFlag(Notification notification, boolean cleaner) {
        notification.extras.putBoolean(EXTRA_CLEANER, cleaner);
    }
}
