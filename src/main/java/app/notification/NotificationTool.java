/*
 * Shows the app's cleanup notifications and asks another package to dismiss them. Each show method
 * stores a timestamp, builds a launch intent carrying an entry-way extra, and posts through a
 * ChannelBuilder from newBuilder under a fixed id that matches the ids NotificationCanceller
 * cancels. Remote dismissal happens in one of two ways: a package-targeted broadcast
 * (dismissNotification) or content-provider calls run on a background executor
 * (clearNotificationsAsync).
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;

import com.miui.cleaner.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.appcleaner.AppCleanCnSettings;
import com.miui.optimizecenter.videoclean.VideoCleanSettings;

import android.text.format.Formatter;

import app.clean2.TaskExecutor;
import app.notify.NotificationBuilders;
import app.util.PackageUtils;
import app.util.TextHighlighter;
import clean.settings.AlteRelSettings;

public abstract class NotificationTool {
    /**
     * Makes one provider call per id, marking the linked entry as not visible. Example: id 2006
     * produces the key "com.miui.cleaner_com.miui.cleaner_2006". A failing call throws and stops
     * the remaining ids.
     */
    private static void cancelNotificationsById(int[] notificationIds, Context context) {
        Uri uri = Uri.parse("content://com.miui.securitycenter.provider");
        for (int id : notificationIds) {
            Bundle callerBundle = new Bundle();
            callerBundle.putString("key_notification_id", "com.miui.cleaner_com.miui.cleaner_" + id);
            callerBundle.putBoolean("key_notification_visible", false);
            context.getContentResolver().call(uri, "updateNotificationLinkData", (String) null, callerBundle);
        }
    }

    /**
     * Preconfigured with the same channel id that NotificationHelper.createChannelBuilder uses,
     * plus the status-bar small icon, so every show method only adds content.
     */
    public static NotificationBuilders.ChannelBuilder newBuilder(Context app) {
        return new NotificationBuilders.ChannelBuilder(app).setImportance(2).setChannel("com.miui.alterel", app.getString(R.string.firewall_notification_channel_info_title)).setSmallIcon(R.drawable.ic_status_bar);
    }

    public static void dismissNotification(int notificationId) {
        // Carries the id and a fixed operation code. The receiver interprets both.
        Intent intent = new Intent().putExtra("notificationId", notificationId).putExtra("operation", 2);
        sendRemoteDismiss(Application.getInstance(), intent);
    }

    /**
     * Does nothing unless notification linkage is available and at least one id is given. The
     * varargs array is captured by the lambda and read later on the executor thread.
     */
    public static void clearNotificationsAsync(Context context, int... notificationIds) {
        if (PackageUtils.hasNotificationLinkage(context) && notificationIds != null && notificationIds.length != 0) {
            TaskExecutor.getInstance().execute(() -> {
                cancelNotificationsById(notificationIds, context);
            });
        }
    }

    /**
     * setPackage limits delivery to that one package's receivers for this action.
     */
    private static void sendRemoteDismiss(Context context, Intent intent) {
        intent.setAction("com.miui.cleaner.action.REMOTE_NOTIFICATION");
        intent.setPackage("com.miui.securitycenter");
        context.sendBroadcast(intent);
    }

    /**
     * The timestamp is committed before posting. The size is formatted for display and highlighted
     * inside the string from the content resource, which becomes the title, while the title
     * resource becomes the body text. The id 2000 matches the mask bit in NotificationCanceller.
     */
    public static void showGarbageNotification(Context context, long garbageSize) {
        AlteRelSettings.getInstance(context).newEditor().setLastNotificationTime(System.currentTimeMillis()).commit();
        Log.d("NotificationTool", "showGarbageNotification");
        Resources resources = context.getResources();
        Intent cleanIntent = new Intent().setAction("miui.intent.action.GARBAGE_CLEANUP").putExtra("extra_auto_start_scan", true).putExtra("enter_homepage_way", "notification_rubbish_clean_normal");
        String sizeStr = Formatter.formatFileSize(context, garbageSize);
        SpannableString content = TextHighlighter.highlightText(resources.getString(R.string.firewall_notification_rubbish_normal_content, new Object[]{sizeStr}), sizeStr, resources.getColor(R.color.clean_notification_size_color));
        newBuilder(context).setOngoing(true).setOnlyAlertOnce(false).setId(2000).setLargeIcon(R.drawable.ic_notification_clean).setContentTitle(content).setContentText(resources.getString(R.string.firewall_notification_rubbish_normal_title)).setActionTitle(resources.getString(R.string.firewall_notification_action_button_text__quick)).setIntent(cleanIntent, 0).build().show();
        AlteRelStatHelper.Notification.recordGarbageNotificationShow();
    }

    public static void showLowStorageNotification(Context context, long availableSize) {
        AlteRelSettings.getInstance(context).newEditor().setLastLowSpaceNotificationTime(System.currentTimeMillis()).commit();
        AlteRelStatHelper.Notification.recordAction("notification_low_storage");
        Resources resources = context.getResources();
        Intent intent = (new Intent()).setAction("miui.intent.action.GARBAGE_SELMEVIO").putExtra("enter_homepage_way", "notification_low_storage");
        // Integer division truncates: 800,000,000 bytes gives 0 and 1,999,999,999 gives 1, so the
        // shown figure is always whole billions of bytes, rounded down.
        String availableSizeStr = resources.getString(R.string.firewall_notification_storage_lower_1g_and_unit, new Object[]{(int) (availableSize / 1000000000L)});
        SpannableString content = TextHighlighter.highlightText(resources.getString(R.string.firewall_notification_storage_lower_1g, new Object[]{availableSizeStr}), availableSizeStr, resources.getColor(R.color.clean_notification_size_color));
        // The id 2008 has a mask bit in NotificationCanceller, so removeNotifications can dismiss
        // it remotely.
        newBuilder(context).setOngoing(true).setOnlyAlertOnce(false).setId(2008).setLargeIcon(R.drawable.ic_notification_deep).setContentTitle(content).setContentText(resources.getString(R.string.firewall_notification_storage_lower_1g_title)).setActionTitle(resources.getString(R.string.firewall_notification_action_button_text__quick)).setIntent(intent, 0).build().show();
    }

    public static void showVideoCleanNotification(Context context, long size) {
        Resources resources = context.getResources();
        Intent intent = new Intent().setAction("com.miui.cleaner.action.GARBAGE_VIDEO_CLEAN").putExtra("enter_homepage_way", "notification_video_clean");
        Log.d("NotificationTool", "showVideoCleanNotification");
        String sizeStr = Formatter.formatFileSize(context, size);
        SpannableString content = TextHighlighter.highlightText(resources.getString(R.string.notification_video_title, new Object[]{sizeStr}), sizeStr, resources.getColor(R.color.clean_notification_size_color));
        newBuilder(context).setOngoing(true).setOnlyAlertOnce(false).setId(9000).setLargeIcon(R.drawable.ic_notification_clean).setContentTitle(content).setContentText(resources.getString(R.string.notification_video_content)).setActionTitle(resources.getString(R.string.firewall_notification_action_button_text__quick)).setIntent(intent, 0).build().show();
        // Unlike the garbage and low-storage paths, the timestamp is saved only after the
        // notification is shown, in VideoCleanSettings.
        VideoCleanSettings.getInstance().setLastNotifyTime(System.currentTimeMillis());
        AlteRelStatHelper.Notification.recordAction("notification_video_clean");
    }

    public static void showWeChatNotification(Context context, long garbageSize) {
        // This timestamp is kept in AppCleanCnSettings, not in AlteRelSettings like the other
        // notify times.
        AppCleanCnSettings.getInstance(context).edit().setWeChatLastNotifyTime(System.currentTimeMillis()).asyncCommit();
        Log.d("NotificationTool", "showWeChatNotification");
        Resources resources = context.getResources();
        Intent intent = new Intent().setAction("miui.intent.action.GARBAGE_SELMEVIO_WECHAT").putExtra("enterWay", "notification_wechat_clean_lower_1g");
        // The title here is a plain resource string with no highlighted size. The id 3000 matches
        // the mask bit cleared by cancelWeChatNotification.
        newBuilder(context).setOngoing(true).setOnlyAlertOnce(false).setId(3000).setLargeIcon(R.drawable.ic_notification_wechat).setContentTitle(resources.getString(R.string.title_garbage_for_wechat_normal)).setContentText(resources.getString(R.string.content_garbage_for_wechat_normal)).setActionTitle(resources.getString(R.string.firewall_notification_action_button_text__quick)).setIntent(intent, 0).build().show();
        AlteRelStatHelper.Notification.recordAction("notification_wechat_clean_lower_1g");
    }
}
