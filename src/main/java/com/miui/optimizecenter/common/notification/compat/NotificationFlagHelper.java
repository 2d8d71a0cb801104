package com.miui.optimizecenter.common.notification.compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.notify.NotificationExtras;
import app.services.NotificationFlags;

/**
 * Channel set-up and the per-notification flags that NotificationHelper applies after build().
 */
public final class NotificationFlagHelper {
    /** The shared channel, used when an entry names none. */
    private static final String DEFAULT_CHANNEL_ID = "com.miui.alterel";

    private NotificationFlagHelper() {
    }

    private static String channelOf(String channelId) {
        return TextUtils.isEmpty(channelId) ? DEFAULT_CHANNEL_ID : channelId;
    }

    public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return NotificationExtras.createBuilder(context, channelOf(channelId));
        }
        return new Notification.Builder(context);
    }

    /**
     * Creates (or renames) the entry's channel; an entry without a channel id uses the shared one,
     * and an importance of 0 or less means low.
     */
    public static void ensureChannel(NotificationManager nm, String channelId, String channelName, int importance) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || nm == null) {
            return;
        }
        String id = channelOf(channelId);
        CharSequence name = TextUtils.isEmpty(channelName) ? id : channelName;
        nm.createNotificationChannel(new NotificationChannel(id, name,
                importance > 0 ? importance : NotificationManager.IMPORTANCE_LOW));
    }

    /** An alarm notification alerts with sound and vibration at high priority. */
    public static void setAlarmFlag(Notification notification, boolean alarm) {
        if (alarm) {
            notification.priority = Notification.PRIORITY_HIGH;
            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }
    }

    /** A sticky notification stays as an ongoing event. */
    public static void setStickyFlag(Notification notification, boolean sticky) {
        if (sticky) {
            NotificationExtras.setOngoing(notification, true);
        }
    }

    public static void setFlagEnabled(Notification notification, boolean enabled) {
        NotificationFlags.setFlag(notification, enabled);
    }

    /** The progress in percent. */
    public static void setProgress(Notification notification, int progress) {
        notification.extras.putInt(Notification.EXTRA_PROGRESS_MAX, 100);
        notification.extras.putInt(Notification.EXTRA_PROGRESS, progress);
    }
}
