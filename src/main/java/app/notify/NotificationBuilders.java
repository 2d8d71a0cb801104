package app.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;

import com.miui.cleaner.R;

import app.notification.NotificationHelper;
import app.notification.NotificationParams;

/**
 * Builders for the cleaner's notifications. A ChannelBuilder collects the channel, texts, icons
 * and tap intent into NotificationParams; show() posts it through NotificationHelper.
 */
public final class NotificationBuilders {

    private NotificationBuilders() {
    }

    public static class ChannelBuilder {
        private final Context context;
        private final NotificationParams params = new NotificationParams();
        private String channelId;
        private String channelName;
        private int importance;

        public ChannelBuilder(Context context) {
            this.context = context;
            params.setPackageName(context.getPackageName());
            params.setLayoutId(R.layout.notification_clean_layout);
        }

        public ChannelBuilder setImportance(int importance) {
            this.importance = importance;
            params.setChannel(channelId, channelName, importance);
            return this;
        }

        public ChannelBuilder setChannel(String channelId, String channelName) {
            this.channelId = channelId;
            this.channelName = channelName;
            params.setChannel(channelId, channelName, importance);
            return this;
        }

        public ChannelBuilder setSmallIcon(int iconResId) {
            params.setIcon(iconResId);
            return this;
        }

        public ChannelBuilder setOngoing(boolean ongoing) {
            params.setOngoing(ongoing);
            return this;
        }

        public ChannelBuilder setOnlyAlertOnce(boolean onlyAlertOnce) {
            params.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        public ChannelBuilder setId(int id) {
            params.setId(id);
            return this;
        }

        public ChannelBuilder setLargeIcon(int iconResId) {
            params.setLargeIconResId(iconResId);
            return this;
        }

        public ChannelBuilder setContentTitle(CharSequence title) {
            params.setContentTitle(title instanceof SpannableString ? (SpannableString) title : new SpannableString(title));
            return this;
        }

        public ChannelBuilder setContentText(String text) {
            params.setContentText(text);
            return this;
        }

        public ChannelBuilder setActionTitle(String actionTitle) {
            params.setActionTitle(actionTitle);
            return this;
        }

        /** The tap opens this activity intent; flags are PendingIntent flags. */
        public ChannelBuilder setIntent(Intent intent, int flags) {
            params.setIntent(PendingIntent.getActivity(context, params.getId(), intent,
                    flags | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return this;
        }

        public Built build() {
            return new Built(context, params);
        }
    }

    public static class Built {
        private final Context context;
        private final NotificationParams params;

        Built(Context context, NotificationParams params) {
            this.context = context;
            this.params = params;
        }

        public NotificationParams getParams() {
            return params;
        }

        public void show() {
            NotificationHelper.showNotification(context, params);
        }
    }
}
