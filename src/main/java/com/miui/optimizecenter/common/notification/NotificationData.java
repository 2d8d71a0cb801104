/*
 * Mutable description of one notification, filled through setters that return this so calls can be
 * chained, and read by NotificationHelper when it builds and posts the notification. Several ints
 * use -1 to mean unset: the helper applies smallIconRes and backgroundRes only when they differ
 * from -1, and progressValue only when it is zero or more. Equality depends on notificationId
 * alone, which is how the helper drops duplicate entries for one id.
 */
package com.miui.optimizecenter.common.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;
import android.text.SpannableString;

import androidx.annotation.Nullable;

public class NotificationData {
    /**
     * Used both as the tap intent and as the intent of the action button from getActionButton.
     */
    PendingIntent contentIntent;
    private int requestCode;
    /**
     * -1 means no large icon in showNotification; postNotification decodes it without checking.
     */
    private int smallIconRes = -1;
    //标题 左侧图标
    private int iconRes;
    /**
     * -1 leaves the button background from the layout unchanged.
     */
    private int backgroundRes = -1;
    private int notificationId;
    private String title;
    //通知内容
    private String contentText;
    /**
     * Negative means no progress; the helper sets progress only for values of 0 or more.
     */
    private int progressValue = -1;
    private boolean alarm;
    private boolean sticky;
    private boolean ongoing;
    //渠道Id
    private String packageName;
    //渠道名称
    private String layoutName;
    //渠道等级
    private int threshold;
    //显示按钮
    private String buttonText;
    //标题文案高亮
    private SpannableString styledTitle;

    /**
     * The helper passes packageName as the channel id, layoutName as the channel name and
     * threshold as the third argument of NotificationFlagHelper.ensureChannel.
     */
    public NotificationData setRemoteViewInfo(String packageName, String layoutName, int threshold) {
        this.layoutName = layoutName;
        this.packageName = packageName;
        this.threshold = threshold;
        return this;
    }

    /**
     * buildRemoteViews passes this value as the package name argument of RemoteViews.
     */
    public NotificationData setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationData setProgressValue(int value) {
        this.progressValue = value;
        return this;
    }

    public NotificationData setNotificationId(int notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public NotificationData setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /**
     * buildRemoteViews passes this value as the layout id argument of RemoteViews.
     */
    public NotificationData setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getSmallIconRes() {
        return smallIconRes;
    }

    public int getProgressValue() {
        return progressValue;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getContentText() {
        return contentText;
    }

    public SpannableString getStyledTitle() {
        return styledTitle;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public boolean isSticky() {
        return sticky;
    }

    public boolean isOngoing() {
        return ongoing;
    }

    public NotificationData setSticky(boolean sticky) {
        this.sticky = sticky;
        return this;
    }

    public NotificationData setContentText(String text) {
        this.contentText = text;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public int getThreshold() {
        return threshold;
    }

    public NotificationData setSmallIconRes(int smallIconRes) {
        this.smallIconRes = smallIconRes;
        return this;
    }

    public NotificationData setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    public NotificationData setAlarm(boolean alarm) {
        this.alarm = alarm;
        return this;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public String getButtonText() {
        return buttonText;
    }

    public NotificationData setStyledTitle(SpannableString styledTitle) {
        this.styledTitle = styledTitle;
        return this;
    }

    public NotificationData setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public NotificationData setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    public NotificationData setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    /**
     * Below API 23 returns null; otherwise an icon-less action labelled with buttonText that fires
     * contentIntent.
     */
    public Notification.Action getActionButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new Notification.Action.Builder(null, this.buttonText, contentIntent).build();
        }
        return null;
    }

    /**
     * Two entries with the same id are equal even if every other field differs, so List.contains
     * in the helper treats a re-posted id as already present.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null)
            return false;
        else if (obj instanceof NotificationData) {
            NotificationData notificationData = (NotificationData) obj;
            return this.notificationId == notificationData.getNotificationId();
        }
        return false;
    }
}
