/*
 * Mutable description of one notification, filled through chained setters that return this and
 * read by NotificationHelper when building and reposting. Large icon, background and number
 * default to -1, which the helper reads as "not set". Equality depends on the notification id
 * alone, which lets NotificationHelper de-duplicate tracked notifications by id.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.text.SpannableString;

public class NotificationParams {
    /**
     * Package-private, so same-package code can read or assign it directly. It serves as both the
     * content intent and the action intent.
     */
    PendingIntent intent;
    /**
     * With -1, postNotification skips setting a large icon.
     */
    private int largeIconResId = -1;
    /**
     * With -1, the custom layout's button keeps its own background. No setter in this class
     * changes it.
     */
    private int backgroundResId = -1;
    private int notificationId;
    private String actionTitle;
    private boolean noClear;
    private int iconResId;
    private int layoutId;
    private String channelName;
    private boolean ongoing;
    private String channelId;
    private int importance;
    private String contentText;
    private String packageName;
    private SpannableString contentTitle;
    /**
     * Any negative value leaves the badge number unset. 0 counts as set, because the helper checks
     * >= 0.
     */
    private int number = -1;
    private boolean onlyAlertOnce;

    public NotificationParams setIcon(int iconId) {
        this.iconResId = iconId;
        return this;
    }

    public NotificationParams setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NotificationParams setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public NotificationParams setContentTitle(SpannableString contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    /**
     * Builds an action with no icon, using actionTitle as its label and the shared intent. It is
     * used only by the standard, non-classical style.
     */
    public Notification.Action buildAction() {
        return new Notification.Action.Builder(null, this.actionTitle, this.intent).build();
    }

    public int getBackgroundResId() {
        return this.backgroundResId;
    }

    public String getActionTitle() {
        return this.actionTitle;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public int getImportance() {
        return this.importance;
    }

    /**
     * Two params with the same id are equal whatever their text, icons or channel.
     * Non-NotificationParams objects and null are never equal.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (((object instanceof NotificationParams)) && (((NotificationParams) object).getId() == this.notificationId)) {
            return true;
        }
        return false;
    }

    public int getLargeIconResId() {
        return this.largeIconResId;
    }

    public int getNumber() {
        return this.number;
    }

    public int getId() {
        return this.notificationId;
    }

    public PendingIntent getIntent() {
        return this.intent;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getIcon() {
        return this.iconResId;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    public String getContentText() {
        return this.contentText;
    }

    public SpannableString getContentTitle() {
        return this.contentTitle;
    }

    public boolean isOngoing() {
        return this.ongoing;
    }

    public boolean isOnlyAlertOnce() {
        return this.onlyAlertOnce;
    }

    public boolean isNoClear() {
        return this.noClear;
    }

    public NotificationParams setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
        return this;
    }

    /**
     * A null or empty channelId and an importance of 0 fall back to the high-importance defaults
     * in NotificationHelper.createChannel.
     */
    public NotificationParams setChannel(String channelId, String channelName, int importance) {
        this.channelName = channelName;
        this.channelId = channelId;
        this.importance = importance;
        return this;
    }

    public NotificationParams setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    public NotificationParams setOnlyAlertOnce(boolean onlyAlertOnce) {
        this.onlyAlertOnce = onlyAlertOnce;
        return this;
    }

    public NotificationParams setLargeIconResId(int largeIconResId) {
        this.largeIconResId = largeIconResId;
        return this;
    }

    public NotificationParams setNumber(int number) {
        this.number = number;
        return this;
    }

    /**
     * The id is used both as the NotificationManager id and as the sole key for equals. Left
     * unset, it defaults to 0.
     */
    public NotificationParams setId(int notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public NotificationParams setIntent(PendingIntent intent) {
        this.intent = intent;
        return this;
    }

    public NotificationParams setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }
}
