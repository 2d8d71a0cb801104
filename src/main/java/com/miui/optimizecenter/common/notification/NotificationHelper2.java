/*
 * Builds and posts the cleaner's prompts about garbage, APKs, images, low storage, WeChat,
 * WhatsApp, video, uninstall residue and power acceleration. Most show methods first check a
 * PackageUtils capability. When the security center supports it, they send it a broadcast with the
 * notification id and operation 1 and skip local drawing. Otherwise they build the notification
 * locally, either as a NotificationData handed to NotificationHelper or through the builder from
 * createBaseBuilder. Many methods write a timestamp or counter to a settings store and record a
 * stat action, and several share ids, so ids 2000, 3000 and 7000 tie the local, deferred and
 * broadcast paths together.
 */
package com.miui.optimizecenter.common.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.appcleaner.AppCleanCnSettings;
import com.miui.optimizecenter.common.reflect.NotificationBuilderCompat;
import com.miui.optimizecenter.selmevio.SelmeVioActivity;
import com.miui.optimizecenter.selmevio.appclean.whatsapp.WhatsappCleanerActivity;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.PackageUtils;
import com.miui.optimizecenter.util.SpanUtils;
import com.miui.optimizecenter.util.SystemInfo;
import com.miui.optimizecenter.videoclean.VideoCleanSettings;
import app.format.SizeFormatter;

/**
 * Every member is static and the class keeps no fields; the state it touches lives in
 * CleanSettings, AppCleanCnSettings, VideoCleanSettings and NotificationSwitches.
 */
public class NotificationHelper2 {

    /**
     * Asks the security center to show notification notifyId. The id goes under "flag" and
     * operation 1 marks a show, in contrast to operation 2 in cancelNotification. The caller's
     * intent may already carry payload extras, such as garbageSize, and those travel with it.
     */
    private static void sendNotificationIntent(Context context, Intent intent, int notifyId) {
        intent.putExtra("flag", notifyId);
        intent.putExtra("operation", 1);
        broadcastNotificationIntent(context, intent);
    }

    /**
     * Uses the Application singleton as the context, so callers need none. Here the id is stored
     * under "notificationId", not "flag", and operation 2 marks a cancel.
     */
    public static void cancelNotification(int notifyId) {
        Intent intent = new Intent();
        intent.putExtra("notificationId", notifyId);
        intent.putExtra("operation", 2);
        broadcastNotificationIntent(Application.getInstance(), intent);
    }

    /**
     * setPackage limits delivery to the security center package, so only that app's receivers get
     * the action.
     */
    private static void broadcastNotificationIntent(Context context, Intent intent) {
        intent.setAction("com.miui.cleaner.action.REMOTE_NOTIFICATION");
        intent.setPackage("com.miui.securitycenter");
        context.sendBroadcast(intent);
    }

    /**
     * Returns false when the security center version is not supported, and the caller then draws
     * the notification itself. Otherwise it cancels the local notification 2000 and saves the flag
     * and size in CleanSettings. It returns true so the caller draws nothing.
     */
    private static boolean deferGarbageNotification(Context context, long size) {
        if (!PackageUtils.isSecurityCenterVersionSupported(context)) {
            return false;
        }
        AndroidUtils.cancelNotification(context, 2000);
        CleanSettings.getInstance(context).setGeneralCleanNotify(true, size);
        return true;
    }

    // Marks the linked notifications as hidden in the security center provider.
    public static void hideNotifications(Context context, final int... notifyIds) {
        // Does nothing when linkage is unsupported, when the varargs array is null (an explicit
        // null argument) or when no ids are passed.
        if (PackageUtils.supportsNotificationLinkage(context) && notifyIds != null && notifyIds.length != 0) {
            // The provider calls are handed to TaskExecutor instead of running inline in the
            // caller.
            TaskExecutor.getInstance().executeLight(new Runnable() {
                @Override
                public final void run() {
                    Uri uri = Uri.parse("content://com.miui.securitycenter.provider");
                    int[] ids = notifyIds;
                    int length = ids.length;
                    int i = 0;
                    // One provider call per id, in array order; an exception from a call stops the
                    // ids after it.
                    while (i < length) {
                        Bundle bundle = new Bundle();
                        // The key is the package prefix written twice plus the id, so id 2000
                        // becomes "com.miui.cleaner_com.miui.cleaner_2000".
                        bundle.putString("key_notification_id", "com.miui.cleaner_com.miui.cleaner_" + ids[i]);
                        bundle.putBoolean("key_notification_visible", false);
                        context.getContentResolver().call(uri, "updateNotificationLinkData", null, bundle);
                        i++;
                    }
                }
            });
        }
    }

    /**
     * Shows the installed-APK clean prompt (id 6000), with the app name and the formatted size in
     * the text and the size coloured. The tap opens the APK manage action and starts a scan
     * automatically.
     */
    public static void showApkCleanNotification(Context context, long size, String appName) {
        Resources resources = context.getResources();
        String formatSize = SizeFormatter.formatSize(context, size);
        String text = resources.getString(R.string.notification_installed_clean_size, appName, formatSize);
        String buttonText = resources.getString(R.string.notification_apk_clean_button_text);
        int color = resources.getColor(R.color.notification_apk_text_size);
        SpannableString spannableString = new SpannableString(text);
        // indexOf finds the first occurrence, so when the app name itself contains the size text,
        // that earlier match gets the colour. For example, in "App left 12 MB" the size "12 MB"
        // starts at 9 and the span covers 9 to 14.
        int indexOf = text.indexOf(formatSize);
        // The colour is applied only when the size text is found inside the formatted string; if
        // it is missing, the title shows uncoloured.
        if (!(indexOf < 0 || formatSize.length() + indexOf > text.length())) {
            // SPAN_EXCLUSIVE_EXCLUSIVE: text inserted at either edge of the
            // size is not coloured.
            spannableString.setSpan(new ForegroundColorSpan(color), indexOf, formatSize.length() + indexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.GARBAGE_APK_MANAGE");
        intent.putExtra("extra_auto_start_scan", true);
        intent.putExtra("enter_homepage_way", "notification_apk_clean");
        NotificationData data = new NotificationData();
        data.setNotificationId(6000);
        // The plain title receives the package name, and the visible wording goes through
        // setStyledTitle below.
        data.setTitle(context.getPackageName());
        data.setSmallIconRes(R.drawable.ic_launcher_rubbish_clean);
        // The layout resource id is passed as the request code value.
        data.setRequestCode(R.layout.apk_clean_notification_layout);
        data.setIconRes(R.drawable.apk_clean_icon);
        data.setStyledTitle(spannableString);
        data.setContentText(null);
        data.setButtonText(buttonText);
        data.setBackgroundRes(R.drawable.shape_notification_button_green);
        // FLAG_ONE_SHOT: the tap intent can be sent only once.
        // Android matches an existing PendingIntent on the intent and request code 0 but not on
        // extras.
        data.setContentIntent(PendingIntent.getActivity(context, 0, intent, NotificationHelper.addForegroundFlag(PendingIntent.FLAG_ONE_SHOT)));
        NotificationHelper.show(context, data);
    }

    /**
     * Shows the garbage prompt with id 2000, the same id used by the low-storage clean and rubbish
     * prompts. With show true it goes through NotificationHelper.show and headsUp is ignored. With
     * show false and headsUp true it goes through postNotification. With both false, the data is
     * built but never posted.
     */
    public static void showGarbageCleanNotification(Context context, long size, boolean show, boolean headsUp, boolean ongoing) {
        String formatSize = SizeFormatter.formatSize(context, size);
        String text = context.getString(R.string.notification_garbage_clean_size, formatSize);
        String hint = context.getString(R.string.notification_garbage_clean_hint);
        String buttonText = context.getString(R.string.notification_garbage_clean_botton_text);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("extra_auto_start_scan", true);
        // "00005" is the entry value for MainActivity here; showLowStorageCleanNotification
        // extends it with a suffix.
        intent.putExtra("enter_homepage_way", "00005");
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, NotificationHelper.addForegroundFlag(PendingIntent.FLAG_ONE_SHOT));
        int color = context.getResources().getColor(R.color.notification_apk_text_size);
        SpannableString spannableString = new SpannableString(text);
        int indexOf = text.indexOf(formatSize);
        if (!(indexOf < 0 || formatSize.length() + indexOf > text.length())) {
            spannableString.setSpan(new ForegroundColorSpan(color), indexOf, formatSize.length() + indexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        NotificationData notificationData = new NotificationData();
        notificationData.setNotificationId(2000);
        notificationData.setSmallIconRes(R.drawable.garbage_clean_icon);
        notificationData.setIconRes(R.drawable.garbage_clean_icon);
        notificationData.setStyledTitle(spannableString);
        notificationData.setContentText(hint);
        notificationData.setButtonText(buttonText);
        notificationData.setBackgroundRes(R.drawable.shape_notification_button_orange);
        notificationData.setRequestCode(R.layout.memory_clean_notification_layout);
        notificationData.setTitle(context.getPackageName());
        notificationData.setContentIntent(activity);
        notificationData.setOngoing(ongoing);
        if (show) {
            NotificationHelper.show(context, notificationData);
        } else if (headsUp) {
            // Below API 24 the heads-up path posts the data without the extra channel info or the
            // alarm flag.
            if (Build.VERSION.SDK_INT >= 24) {
                // Channel "com.miui.alterel.high" is separate from the "com.miui.alterel" channel
                // set in createBaseBuilder.
                notificationData.setRemoteViewInfo("com.miui.alterel.high", context.getString(R.string.activity_title_garbage_cleanup), 4);
                notificationData.setAlarm(true);
            }
            NotificationHelper.postNotification(context, notificationData);
        }
    }

    /**
     * selmeVio selects 1 GB wording, SelmeVioActivity and an orange button. Otherwise it selects
     * 1.5 GB wording, MainActivity and a green button.
     */
    public static void showLowStorageCleanNotification(Context context, boolean selmeVio) {
        int iconRes;
        int buttonTextRes;
        int hintRes;
        // These 1 GB strings are the defaults, kept only for selmeVio. The other branch
        // overwrites them with the 1.5 GB versions.
        String text = context.getString(R.string.notification_low_storage_size_1_GB, 1);
        // highlight is the part of text that gets coloured; each branch pairs it with the matching
        // full sentence, so the indexOf below can find it.
        String highlight = context.getString(R.string.notification_size_1_GB, 1);
        if (!selmeVio) {
            hintRes = R.string.notification_low_storage_size_1_5_GB_hint;
            buttonTextRes = R.string.notification_low_storage_size_1_5_GB_btn;
            iconRes = R.drawable.low_storage_icon_one_half_g;
            // The double 1.5d fills the format argument of the 1.5 GB strings, while the 1 GB
            // strings above take the int 1.
            text = context.getString(R.string.notification_low_storage_size_1_5_GB, 1.5d);
            highlight = context.getString(R.string.notification_size_1_5_GB, 1.5d);
        } else {
            hintRes = R.string.notification_low_storage_size_1_GB_hint;
            buttonTextRes = R.string.notification_low_storage_button_text;
            iconRes = R.drawable.low_storage_icon_1g;
        }

        // The entry value tells the opened screen which prompt launched it: "00005_cache" for
        // MainActivity and "00005_selmevio" for SelmeVioActivity.
        String trackKey = !selmeVio ? "00005_cache" : "00005_selmevio";
        Intent intent = new Intent(context, selmeVio ? SelmeVioActivity.class : MainActivity.class);
        intent.putExtra("extra_auto_start_scan", true);
        intent.putExtra("enter_homepage_way", trackKey);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, NotificationHelper.addForegroundFlag(PendingIntent.FLAG_ONE_SHOT));
        int color = context.getResources().getColor(R.color.notification_apk_text_size);
        SpannableString spannableString = new SpannableString(text);
        // If a translation renders the highlight differently from the sentence, indexOf returns -1
        // and the title stays uncoloured.
        int indexOf = text.indexOf(highlight);
        if (!(indexOf < 0 || highlight.length() + indexOf > text.length())) {
            spannableString.setSpan(new ForegroundColorSpan(color), indexOf, highlight.length() + indexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        NotificationData data = new NotificationData();
        // Uses id 2000, the same as the garbage prompts, so it shares that id with them.
        data.setNotificationId(2000);
        data.setSmallIconRes(iconRes);
        data.setIconRes(iconRes);
        data.setRequestCode(R.layout.memory_clean_notification_layout);
        data.setStyledTitle(spannableString);
        data.setContentText(context.getString(hintRes));
        data.setButtonText(context.getString(buttonTextRes));
        data.setBackgroundRes(!selmeVio ? R.drawable.shape_notification_button_green : R.drawable.shape_notification_button_orange);
        data.setContentIntent(pendingIntent);
        data.setTitle(context.getPackageName());
        NotificationHelper.show(context, data);
    }

    /**
     * Saves the show time and the remaining image-prompt count in one commit before building
     * anything. The count drops by one on each call, and this method does not check that any
     * remain. variantA picks fixed wording; otherwise the size is formatted into the title and
     * highlighted.
     */
    public static void showImageCleanNotification(Context context, long size, boolean variantA) {
        CleanSettings settings = CleanSettings.getInstance(context);
        CleanSettings.Editor editor = settings.edit();
        editor.setLastImageNotificationTime(System.currentTimeMillis());
        editor.setAvailableImageNotificationCount(settings.getAvailableImageNotificationCount() - 1);
        editor.commit();
        // The stat key is the same string later sent as enter_homepage_way, so shows and taps of
        // each variant can be matched.
        AlteRelStatHelper.Notification.recordAction(variantA ? "notification_image_clean_a" : "notification_image_clean_b");
        Resources resources = context.getResources();
        CharSequence title;
        if (variantA) {
            title = resources.getString(R.string.notification_checker_picture_text_a);
        } else {
            String formatSize = SizeFormatter.formatSize(context, size);
            // size is used only in variant B; variant A ignores it.
            title = SpanUtils.highlightText(resources.getString(R.string.notification_checker_picture_text_b, formatSize), formatSize, resources.getColor(R.color.notification_clean_size_title_highlight));
        }
        String hint = resources.getString(variantA ? R.string.notification_checker_picture_hint_a : R.string.notification_checker_picture_hint_b);
        Intent intent = new Intent().setAction("miui.intent.action.GARBAGE_IMAGE_MANAGE").putExtra("enter_homepage_way", variantA ? "notification_image_clean_a" : "notification_image_clean_b");
        NotificationBuilderCompat.Builder builder = createBaseBuilder(context);
        // Ongoing without auto-cancel, as in every builder-based prompt here, so the notification
        // stays after a tap.
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setNotificationId(2007);
        builder.setLargeIcon(R.drawable.ic_notification_clean);
        builder.setTitle(title);
        builder.setContentText(hint);
        builder.setButtonText(resources.getString(R.string.notification_garbage_clean_botton_text_new));
        builder.setIntent(intent, 0);
        builder.build().show();
    }

    /**
     * Same bookkeeping as the image prompt, using the APK time and count fields. The settings
     * write and the stat action happen before the linkage check, so both paths count as a show.
     */
    public static void showUselessApkNotification(Context context, int count) {
        CleanSettings settings = CleanSettings.getInstance(context);
        CleanSettings.Editor editor = settings.edit();
        editor.setLastApkNotificationTime(System.currentTimeMillis());
        editor.setAvailableApkNotificationCount(settings.getAvailableApkNotificationCount() - 1);
        editor.commit();
        AlteRelStatHelper.Notification.recordAction("notification_useless_apk_multi");
        if (PackageUtils.supportsNotificationLinkage(context)) {
            // On the linkage path the security center gets the count as "uselessApkCount" under id
            // 2006, and the method returns without drawing locally.
            sendNotificationIntent(context, new Intent().putExtra("uselessApkCount", count), 2006);
            // Records in NotificationSwitches that 2006 was shown, which the local path below does
            // not do.
            NotificationSwitches.markNotificationShown(2006);
            return;
        }
        Resources resources = context.getResources();
        // The plural form is chosen by count, and the digits of count are highlighted. For
        // example, count 3 selects the form for 3 and colours "3".
        SpannableString spannableString = SpanUtils.highlightText(resources.getQuantityString(R.plurals.notification_checker_installed_apk_text, count, Integer.valueOf(count)), String.valueOf(count), resources.getColor(R.color.notification_clean_size_title_highlight));
        Intent intent = new Intent().setAction("miui.intent.action.GARBAGE_APK_MANAGE").putExtra("enter_homepage_way", "notification_useless_apk_multi");
        NotificationBuilderCompat.Builder builder = createBaseBuilder(context);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setNotificationId(2006);
        builder.setLargeIcon(R.drawable.ic_notification_clean);
        builder.setTitle(spannableString);
        builder.setContentText(resources.getString(R.string.notification_checker_installed_apk_hint));
        builder.setButtonText(resources.getString(R.string.notification_garbage_clean_botton_text_new));
        builder.setIntent(intent, 0);
        builder.build().show();
    }

    /**
     * Only the last low-space time is saved; there is no count field. This method checks
     * isCleanerFlagsSupported, not supportsNotificationLinkage, to choose the broadcast path.
     */
    public static void showLowStorageNotification(Context context, long size) {
        CleanSettings.Editor editor = CleanSettings.getInstance(context).edit();
        editor.setLastLowSpaceNotificationTime(System.currentTimeMillis());
        editor.commit();
        AlteRelStatHelper.Notification.recordAction("notification_low_storage");
        if (PackageUtils.isCleanerFlagsSupported(context)) {
            // The size goes to the security center as "garbageSize" under id 2008.
            sendNotificationIntent(context, new Intent().putExtra("garbageSize", size), 2008);
            NotificationSwitches.markNotificationShown(2008);
            return;
        }
        Resources resources = context.getResources();
        Intent intent = new Intent().setAction("miui.intent.action.GARBAGE_SELMEVIO").putExtra("enter_homepage_way", "notification_low_storage");
        // Size shown in whole gigabytes.
        String sizeText = resources.getString(R.string.notification_garbage_clean_size_int_unit, Integer.valueOf((int) (size / 1000000000L)));
        // Decimal gigabytes, truncated: 2,500,000,000 bytes gives 2, and anything below
        // 1,000,000,000 gives 0.
        SpannableString highlightText = SpanUtils.highlightText(resources.getString(R.string.notification_low_storage_size, sizeText), sizeText, resources.getColor(R.color.notification_clean_size_title_highlight));
        NotificationBuilderCompat.Builder builder = createBaseBuilder(context);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setNotificationId(2008);
        builder.setLargeIcon(R.drawable.ic_notification_clean_deep);
        builder.setTitle(highlightText);
        builder.setContentText(resources.getString(R.string.notification_low_storage_size_1_gb_hint));
        builder.setButtonText(resources.getString(R.string.notification_garbage_clean_botton_text_new));
        builder.setIntent(intent, 0);
        builder.build().show();
    }

    /**
     * The WeChat notify time is written asynchronously before the branch, so every path updates
     * it, including the deferred one. Linkage broadcasts id 3000. Otherwise
     * deferWeChatNotification may take over, and only if it declines is the prompt drawn locally.
     * The stat action is recorded on the broadcast and local paths but not on the deferred path.
     */
    public static void showWeChatCleanNotification(Context context, long size) {
        AppCleanCnSettings.getInstance(context).edit().setWeChatLastNotifyTime(System.currentTimeMillis()).asyncCommit();
        if (PackageUtils.supportsNotificationLinkage(context)) {
            // No size travels with this broadcast; size is used only when the notification is
            // deferred.
            sendNotificationIntent(context, new Intent(), 3000);
            NotificationSwitches.markNotificationShown(3000);
            AlteRelStatHelper.Notification.recordAction("notification_wechat_clean_lower_1g");
        } else if (!deferWeChatNotification(context, size)) {
            Resources resources = context.getResources();
            // This prompt passes its entry value under "enterWay" rather than
            // "enter_homepage_way".
            Intent intent = new Intent().setAction("miui.intent.action.GARBAGE_SELMEVIO_WECHAT").putExtra("enterWay", "notification_wechat_clean_lower_1g");
            NotificationBuilderCompat.Builder builder = createBaseBuilder(context);
            builder.setOngoing(true);
            builder.setAutoCancel(false);
            builder.setNotificationId(3000);
            builder.setLargeIcon(R.drawable.ic_notification_clean_wechat);
            builder.setTitle(resources.getString(R.string.notification_wechat_clean_low_level_text));
            builder.setContentText(resources.getString(R.string.notification_wechat_clean_low_level_hint));
            builder.setButtonText(resources.getString(R.string.notification_garbage_clean_botton_text_new));
            builder.setIntent(intent, 0);
            builder.build().show();
            AlteRelStatHelper.Notification.recordAction("notification_wechat_clean_lower_1g");
        }
    }

    /**
     * Works like deferGarbageNotification, but for id 3000 and the WeChat size setting in
     * CleanSettings: false when the version is unsupported, otherwise cancel, store and return
     * true.
     */
    private static boolean deferWeChatNotification(Context context, long size) {
        if (!PackageUtils.isSecurityCenterVersionSupported(context)) {
            return false;
        }
        AndroidUtils.cancelNotification(context, 3000);
        CleanSettings.getInstance(context).setWechatSizeNotify(true, size);
        return true;
    }

    /**
     * Always drawn locally with id 8001; there is no linkage branch and no settings write.
     */
    public static void showPowerAccelerationNotification(Context context) {
        Resources resources = context.getResources();
        Intent intent = new Intent().setAction("miui.intent.action.GARBAGE_CLEANUP").putExtra("extra_auto_start_scan", true).putExtra("enter_homepage_way", "notification_power_acceleration");
        NotificationBuilderCompat.Builder builder = createBaseBuilder(context);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setNotificationId(8001);
        builder.setLargeIcon(R.drawable.ic_notification_power_acceleration);
        builder.setTitle(resources.getString(R.string.powerful_acceleration_notification_title));
        builder.setContentText(resources.getString(R.string.powerful_acceleration_notification_summary));
        // A null button text is passed, unlike the other builder prompts here.
        builder.setButtonText(null);
        builder.setIntent(intent, 0);
        builder.build().show();
        AlteRelStatHelper.Notification.recordAction("notification_power_acceleration");
    }

    /**
     * International builds use the NotificationData path with id 7000 and record a count event.
     * Other builds go through showUninstallResidueNotification, which uses the same id, and record
     * a Notification action instead.
     */
    public static void showResidualCleanNotification(Context context) {
        Resources resources = context.getResources();
        if (SystemInfo.isInternationalBuild()) {
            String text = resources.getString(R.string.notification_uninstalled_clean_without_name);
            String buttonText = resources.getString(R.string.notification_uninstalled_clean_button_text);
            Intent intent = new Intent();
            intent.setAction("miui.intent.action.GARBAGE_CLEANUP");
            intent.putExtra("extra_auto_start_scan", true);
            intent.putExtra("enter_homepage_way", "notification_resident_clean");
            NotificationData data = new NotificationData();
            data.setNotificationId(7000);
            data.setTitle(context.getPackageName());
            data.setSmallIconRes(R.drawable.ic_launcher_rubbish_clean);
            data.setIconRes(R.drawable.residual_clean_icon);
            data.setRequestCode(R.layout.apk_clean_notification_layout);
            data.setStyledTitle(new SpannableString(text));
            data.setContentText(null);
            data.setButtonText(buttonText);
            data.setBackgroundRes(-1);
            data.setContentIntent(PendingIntent.getActivity(context, 0, intent, NotificationHelper.addForegroundFlag(PendingIntent.FLAG_ONE_SHOT)));
            NotificationHelper.show(context, data);
            // The early return keeps the uninstall-residue path below from also running on
            // international builds.
            AlteRelStatHelper.recordCountEvent("main", "show_resident_alert");
            return;
        }
        showUninstallResidueNotification(context);
        AlteRelStatHelper.Notification.recordAction("notification_uninstall_residue");
    }

    /**
     * Uses id 7000 on both paths: a broadcast when linkage is supported, otherwise a local builder
     * prompt.
     */
    public static void showUninstallResidueNotification(Context context) {
        if (PackageUtils.supportsNotificationLinkage(context)) {
            sendNotificationIntent(context, new Intent(), 7000);
            NotificationSwitches.markNotificationShown(7000);
            return;
        }
        Resources resources = context.getResources();
        Intent intent = new Intent().setAction("miui.intent.action.GARBAGE_CLEANUP").putExtra("extra_auto_start_scan", true).putExtra("enter_homepage_way", "notification_uninstall_residue");
        NotificationBuilderCompat.Builder builder = createBaseBuilder(context);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setNotificationId(7000);
        builder.setLargeIcon(R.drawable.ic_notification_clean);
        builder.setTitle(resources.getString(R.string.notification_uninstall_clean_text));
        builder.setContentText(resources.getString(R.string.notification_uninstall_clean_hint));
        builder.setButtonText(resources.getString(R.string.notification_garbage_clean_botton_text_new));
        builder.setIntent(intent, 0);
        builder.build().show();
    }

    /**
     * Shows the WhatsApp prompt with id 5000, no hint text, and the formatted size coloured when
     * it is found in the text. No settings are written and no stat is recorded.
     */
    public static void showWhatsappCleanNotification(Context context, long size) {
        String formatSize = SizeFormatter.formatSize(context, size);
        String text = context.getString(R.string.notification_whatsapp_clean_size, formatSize);
        Intent intent = new Intent(context, WhatsappCleanerActivity.class);
        intent.putExtra("enter_homepage_way", "WhatsappCleanNotification");
        // This PendingIntent targets WhatsappCleanerActivity explicitly, unlike the action-based
        // intents elsewhere.
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, NotificationHelper.addForegroundFlag(PendingIntent.FLAG_ONE_SHOT));
        String buttonText = context.getString(R.string.notification_whatsapp_clean_button_text);
        int color = context.getResources().getColor(R.color.notification_apk_text_size);
        SpannableString spannableString = new SpannableString(text);
        int indexOf = text.indexOf(formatSize);
        if (!(indexOf < 0 || formatSize.length() + indexOf > text.length())) {
            spannableString.setSpan(new ForegroundColorSpan(color), indexOf, formatSize.length() + indexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        NotificationData data = new NotificationData();
        data.setTitle(context.getPackageName());
        data.setNotificationId(5000);
        data.setSmallIconRes(R.drawable.whatsapp_clean_icon);
        data.setRequestCode(R.layout.apk_clean_notification_layout);
        data.setIconRes(R.drawable.whatsapp_clean_icon);
        data.setStyledTitle(spannableString);
        data.setButtonText(buttonText);
        data.setBackgroundRes(R.drawable.shape_notification_button_green);
        data.setContentIntent(activity);
        NotificationHelper.show(context, data);
    }

    /**
     * Commits the last notification time synchronously before choosing a path. The order is
     * broadcast id 2000 with "garbageSize" on linkage, then deferGarbageNotification, then the
     * local builder. The stat is recorded on the broadcast and local paths, and not when the
     * prompt is deferred.
     */
    public static void showRubbishCleanNotification(Context context, long size) {
        CleanSettings.Editor editor = CleanSettings.getInstance(context).edit();
        editor.setLastNotificationTime(System.currentTimeMillis());
        editor.commit();
        if (PackageUtils.supportsNotificationLinkage(context)) {
            sendNotificationIntent(context, new Intent().putExtra("garbageSize", size), 2000);
            NotificationSwitches.markNotificationShown(2000);
            AlteRelStatHelper.Notification.recordGarbageNotificationShow();
        } else if (!deferGarbageNotification(context, size)) {
            Resources resources = context.getResources();
            Intent intent = new Intent().setAction("miui.intent.action.GARBAGE_CLEANUP").putExtra("extra_auto_start_scan", true).putExtra("enter_homepage_way", "notification_rubbish_clean_normal");
            // The same formatted string fills the title and is the highlight target, so SpanUtils
            // can find it in the sentence.
            String formatSize = SizeFormatter.formatSize(context, size);
            SpannableString highlightText = SpanUtils.highlightText(resources.getString(R.string.notification_garbage_clean_size_new, formatSize), formatSize, resources.getColor(R.color.notification_clean_size_title_highlight));
            NotificationBuilderCompat.Builder builder = createBaseBuilder(context);
            builder.setOngoing(true);
            builder.setAutoCancel(false);
            builder.setNotificationId(2000);
            builder.setLargeIcon(R.drawable.ic_notification_clean);
            builder.setTitle(highlightText);
            builder.setContentText(resources.getString(R.string.notification_garbage_clean_hint_new));
            builder.setButtonText(resources.getString(R.string.notification_garbage_clean_botton_text_new));
            builder.setIntent(intent, 0);
            builder.build().show();
            AlteRelStatHelper.Notification.recordGarbageNotificationShow();
        }
    }

    /**
     * Always drawn locally with id 9000. The last notify time is stored after show() returns, so
     * an exception from show() leaves it unchanged.
     */
    public static void showVideoCleanNotification(Context context, long size) {
        Resources resources = context.getResources();
        Intent intent = new Intent().setAction("com.miui.cleaner.action.GARBAGE_VIDEO_CLEAN").putExtra("enter_homepage_way", "notification_video_clean");
        String formatSize = SizeFormatter.formatSize(context, size);
        CharSequence highlightText = SpanUtils.highlightText(resources.getString(R.string.video_clean_notification_title, formatSize), formatSize, resources.getColor(R.color.notification_clean_size_title_highlight));
        NotificationBuilderCompat.Builder builder = createBaseBuilder(context);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setNotificationId(9000);
        builder.setLargeIcon(R.drawable.ic_notification_clean);
        builder.setTitle(highlightText);
        builder.setContentText(resources.getString(R.string.video_clean_notification_summary));
        builder.setButtonText(resources.getString(R.string.notification_garbage_clean_botton_text_new));
        builder.setIntent(intent, 0);
        builder.build().show();
        VideoCleanSettings.getInstance().setLastNotifyTime(System.currentTimeMillis());
        AlteRelStatHelper.Notification.recordAction("notification_video_clean");
    }

    /**
     * Returns a builder with the shared priority, channel and small icon set. Callers still set
     * the id, large icon, text, button and intent, then call build().show().
     */
    public static NotificationBuilderCompat.Builder createBaseBuilder(Context context) {
        NotificationBuilderCompat.Builder builder = new NotificationBuilderCompat.Builder(context);
        // PRIORITY_MAX matters where channels do not apply.
        builder.setPriority(Notification.PRIORITY_MAX);
        // Channel "com.miui.alterel" is named with the garbage cleanup title; only the heads-up
        // garbage path uses the ".high" channel.
        builder.setChannel("com.miui.alterel", context.getString(R.string.activity_title_garbage_cleanup));
        builder.setSmallIcon(R.drawable.alterel_small_icon);
        return builder;
    }
}
