package com.miui.optimizecenter.common.reflect;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.miui.optimizecenter.common.notification.NotificationHelper;
import com.miui.optimizecenter.common.notification.compat.NotificationFlagHelper;

import app.notification.NotificationUtils;

/**
 * A built notification with its id; show() posts it. Builder collects the texts, icons, the
 * button and the tap intent (the button fires the same intent).
 */
public class NotificationBuilderCompat {
    private final Context context;
    private final Notification notification;
    private final int notificationId;

    private NotificationBuilderCompat(Context context, Notification notification, int notificationId) {
        this.context = context;
        this.notification = notification;
        this.notificationId = notificationId;
    }

    public void show() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notificationId, notification);
    }

    public static class Builder {
        private final Context context;
        private String channelId;
        private String channelName;
        private int priority;
        private int smallIcon;
        private int largeIcon;
        private boolean ongoing;
        private boolean autoCancel = true;
        private int notificationId;
        private CharSequence title;
        private CharSequence contentText;
        private String buttonText;
        private PendingIntent intent;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setChannel(String channelId, String channelName) {
            this.channelId = channelId;
            this.channelName = channelName;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder setLargeIcon(int largeIcon) {
            this.largeIcon = largeIcon;
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            this.ongoing = ongoing;
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public Builder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        /** The intent opens an activity; requestCode tells apart pending intents of one intent. */
        public Builder setIntent(Intent intent, int requestCode) {
            this.intent = PendingIntent.getActivity(context, requestCode, intent,
                    NotificationHelper.addForegroundFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            return this;
        }

        public NotificationBuilderCompat build() {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationFlagHelper.ensureChannel(nm, channelId, channelName, 0);
            Notification.Builder builder = NotificationFlagHelper.createNotificationBuilder(context, channelId);
            builder.setSmallIcon(smallIcon)
                    .setPriority(priority)
                    .setOngoing(ongoing)
                    .setAutoCancel(autoCancel)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(contentText);
            if (largeIcon != 0) {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
            }
            if (intent != null) {
                builder.setContentIntent(intent);
                if (buttonText != null) {
                    builder.addAction(new Notification.Action.Builder(null, buttonText, intent).build());
                }
            }
            Notification notification = builder.build();
            NotificationUtils.setCustomizedIcon(notification, true);
            NotificationFlagHelper.setFlagEnabled(notification, true);
            return new NotificationBuilderCompat(context, notification, notificationId);
        }
    }
}
