/*
 * Turns screen, scan, setting and ad activity into analytics events through static recorders
 * grouped by feature. Most recorders build a string map and pass it, with a category and an event
 * name, to recordCountEvent or a sibling, which forwards to StatWrapper and then writes a debug
 * line. The V2 recorders start from Common.getDefaultMapV2 instead. That map adds device labels,
 * the session's app source and track id, a tip and a data version, and is sent as a click or
 * expose event. Shared state is the channel map and device figures from the static initializer,
 * Common's cached labels, source and track id, and two process-wide flags in SelmeVio.
 * setTrackIdByIntent must run before the first V2 event if an incoming track id is to be kept.
 */
package com.miui.optimizecenter.analytics;

import app.clean.CacheSizeLimit;
import app.clean.CleanInterval;
import app.clean.ProviderType;

import advert.AdItem;
import com.miui.optimizecenter.information.card.AdInfo;

import clean.settings.AlteRelSettings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.appcleaner.AppCleanCnSettings;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.similarimage.data.ImageModel;
import com.miui.optimizecenter.videoclean.VideoCleanSettings;

import app.util.AppRuleLoader;
import app.util.BuildVariant;
import app.util.DateUtils;
import app.util.DebugLog;
import app.util2.DeviceUtils;
import app.util.PackageUtils;
import app.util.SizeUtil;

import app.whitelist.WhiteListAggregator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every method and nested class here is static, so the class is never instantiated for reporting
 * and all state lives in static fields.
 */
public class AlteRelStatHelper {
    /**
     * INTERVAL, STATUS and Tip are the parameter keys shared by the three setting-set reports:
     * Settings.recordSettingSet, WeChat.recordWeChatSettingSet and
     * VideoClean.recordVideoSettingSet.
     */
    public static final String INTERVAL = "interval";
    public static final String NEVER = "3TB";
    /**
     * Sent in place of a size label when a size limit is CacheSizeLimit.NEVER, or when the video
     * threshold is at or above 2,048,000,000,000 bytes; the literal goes out exactly as written.
     */
    public static final String NEVER_MIND = "不提醒";
    public static final String STATUS = "status";
    public static final String TAG = "StatHelper";
    public static final String Tip = "tip";
    /**
     * Opaque tip values, sent unchanged under the tip key; they are the only field that tells
     * apart the three setting-set reports, which share one event name.
     */
    private static final String VALUE_CLEAN_SETTING_TIP = "1127.0.0.0.45034";
    private static final String VALUE_VIDEO_SETTING_TIP = "1127.0.0.0.45036";
    private static final String VALUE_WECHAT_SETTING_TIP = "1127.0.0.0.45035";
    /**
     * Maps an enter-way code to a readable name for recordEnterWay; the static initializer fills
     * it once and this class only reads it afterwards.
     */
    private static ArrayMap<String, String> sMiChannelMaps = new ArrayMap<>();
    /**
     * Both values are assigned only in the static initializer, so they hold the figures read at
     * class load; installedTopStorage is their only reader.
     */
    private static String deviceName;
    private static String totalSize;

    /**
     * Event names and parameter keys for the app-launch reports: appStartDaily, appStartVersion
     * and installedTopStorage, all sent under the app category.
     */
    public static class AppStart {
        public static final String EVENT_DAILY = "daily";
        public static final String EVENT_TOP_STORAGE = "top_storage";
        public static final String EVENT_VERSION = "version";
        public static final String KEY_APP_START_DAILY = "key_app_start_daily";
        public static final String KEY_APP_START_VERSION = "key_app_start_version";
        public static final String START_TIME = "start_time";
        public static final String VERSION_CODE = "version_code";
        public static final String VERSION_NAME = "version_name";
    }

    /**
     * Names and recorders for the main cleanup screen. Its recorders send under the main category,
     * apart from the three setting-set reports that recordUserSettings passes to
     * recordSettingsEvent, which takes no category.
     */
    public static class Main {
        public static final String EVENT_CLEAN_TIME = "cleanTime";
        public static final String EVENT_CLICK_CLEAN_ALERT = "click_clean_alert";
        public static final String EVENT_DISLIKE_ACTIVITY = "activity_dislike";
        public static final String EVENT_GUIDE_DIALOG_SHOW = "show_guide_dialog";
        public static final String EVENT_HIT_WHITE_PATH = "hit_white_path";
        public static final String EVENT_HOME_PAGE_CLICK = "homepage_click";
        public static final String EVENT_PAGE_END = "page_end";
        public static final String EVENT_PAGE_SHOW = "page_show";
        public static final String EVENT_SCAN_SIZE = "scan_size";
        public static final String EVENT_SCAN_TIME = "scan_time_area";
        public static final String EVENT_SETTINGS_CLEAN_ALERT_TIME = "clean_alert_time";
        public static final String EVENT_SETTINGS_CLICK = "settings_click";
        public static final String EVENT_SETTINGS_TOGGLE_AUTO_SCAN_TIME = "toggle_auto_config_time";
        public static final String EVENT_SETTINGS_TOGGLE_AUTO_SIZE = "toggle_auto_size";
        public static final String EVENT_SETTINGS_TOGGLE_AUTO_UPDATE = "toggle_auto_update";
        public static final String EVENT_SETTINGS_TOGGLE_CLEAN_ALERT = "toggle_clean_alert";
        public static final String EVENT_SETTINGS_TOGGLE_CLOUD_SCAN = "toggle_cloud_scan";
        public static final String EVENT_SETTINGS_TOGGLE_NEWS_ONLYWLAN = "toggle_news_onlywlan";
        public static final String EVENT_SETTINGS_TOGGLE_RECOMMEND_NEWS = "toggle_recommend_news";
        public static final String EVENT_SETTINGS_TOGGLE_SCAN_ENGINE = "toggle_scan_engine";
        public static final String EVENT_SETTINGS_TOGGLE_SCAN_RAM = "toggle_scan_ram";
        public static final String EVENT_SETTINGS_TOGGLE_WHITE_LIST = "toggle_white_list";
        public static final String EVENT_SHOW_CLEAN_ALERT = "show_clean_alert";
        public static final String EVENT_TIMED_SCAN = "timed_scan";
        public static final String EVENT_USAGE = "useage";
        public static final String KEY_NAME = "name";
        public static final String KEY_PAGE_NAME = "page_name";
        public static final String KEY_SHORTCUT_STATUS = "shortcut_status";
        public static final String KEY_TIMED_SCAN_SIZE = "size";
        public static final String VALUE_ENGINE_TM = "tencent";

        /**
         * The action key takes one of the open or close values for a guide dialog.
         */
        public static class GuideShow {
            public static final String KEY_ACTION = "action";
            public static final String VALUE_CLOSE = "close";
            public static final String VALUE_OPEN = "open";
        }

        /**
         * Turns raw scan results into coarse buckets before sending, so each report carries a
         * flag, a letter range or a whole-megabyte count rather than a raw byte or millisecond
         * figure.
         */
        public static class Scan {
            /**
             * Also used by VideoClean.recordScanTime to turn milliseconds into whole seconds.
             */
            private static final long SEC_MILLIS = 1000;

            /**
             * Presence flag: 1 for any positive size, 0 for zero or a negative value; 4096 bytes
             * gives 1.
             */
            private static String getSizeArea(long size) {
                return String.valueOf(size > 0 ? 1 : 0);
            }

            /**
             * Adds the key only when size divided by unit, truncated toward zero, is nonzero. A
             * null map or a zero unit leaves everything unchanged, and the zero test also keeps
             * the division from running. With a unit of 1,000,000, a size of 2,500,000 puts 2,
             * while 999,999 adds nothing, so a missing key means less than one unit.
             */
            private static void setNonzeroParam(Map<String, String> params, String key, long size, long unit) {
                if (params == null || unit == 0) {
                    return;
                }
                long s = size / unit;
                if (s == 0) {
                    return;
                }
                params.put(key, String.valueOf(s));
            }

            // Buckets a duration in milliseconds into letter ranges A..I
            private static String getTimeArea(long time) {
                // Each test is a strict less-than, so a boundary value lands in the next bucket.
                // 12,500 ms fails the 10-second test and passes the 20-second one, giving C, and
                // exactly 10,000 ms also gives C. A negative time gives A.
                if (time < SEC_MILLIS) {
                    return "A";
                }
                if (time < 10 * SEC_MILLIS) {
                    return "B";
                }
                if (time < 20 * SEC_MILLIS) {
                    return "C";
                }
                if (time < 30 * SEC_MILLIS) {
                    return "D";
                }
                if (time < 40 * SEC_MILLIS) {
                    return "E";
                }
                if (time < 50 * SEC_MILLIS) {
                    return "F";
                }
                if (time < 60 * SEC_MILLIS) {
                    return "G";
                }
                // C through G each cover ten seconds, while H covers thirty: 60,000 to 89,999 ms
                // gives H, and 90,000 ms or more gives I.
                if (time < 90 * SEC_MILLIS) {
                    return "H";
                }

                return "I";
            }

            /**
             * Sends one scan_size event holding two kinds of entries: a 0 or 1 presence flag for
             * each of the four categories, and a whole-megabyte count (1,000,000 bytes) only where
             * that count is at least 1. For example, 3,200,000 bytes of uninstall remains and 0
             * bytes of ad files give uninstall_remained=1, uninstall_remained_size=3, adv_file=0
             * and no adv_file_size.
             */
            public static void recordScanSize(long uninstallRemains, long advFiles, long appCache, long apk) {
                // Eight is the largest possible entry count: four flags plus up to four sizes.
                HashMap<String, String> params = new HashMap<>(8);
                final long MB = 1000000;

                params.put("uninstall_remained", getSizeArea(uninstallRemains));
                params.put("adv_file", getSizeArea(advFiles));
                params.put("app_cache", getSizeArea(appCache));
                params.put("apk", getSizeArea(apk));
                setNonzeroParam(params, "uninstall_remained_size", uninstallRemains, MB);
                setNonzeroParam(params, "adv_file_size", advFiles, MB);
                setNonzeroParam(params, "app_cache_size", appCache, MB);
                setNonzeroParam(params, "apk_size", apk, MB);

                recordCountEvent(Category.CATEGORY_MAIN, Main.EVENT_SCAN_SIZE, params);
            }

            /**
             * Buckets each duration separately with getTimeArea and sends all six letters in one
             * scan_time_area event. The ramCells value is reported under ram_used, and total is
             * bucketed on its own rather than derived from the other five.
             */
            public static void recordScanTime(long uninstallRemains, long advFiles, long appCache, long ramCells, long apk, long total) {
                Map<String, String> params = new HashMap<>();

                params.put("uninstall_remained", getTimeArea(uninstallRemains));
                params.put("adv_file", getTimeArea(advFiles));
                params.put("app_cache", getTimeArea(appCache));
                params.put("ram_used", getTimeArea(ramCells));
                params.put("apk", getTimeArea(apk));
                params.put("total", getTimeArea(total));

                recordCountEvent(Category.CATEGORY_MAIN, Main.EVENT_SCAN_TIME, params);
            }

            /**
             * Reports a scan that hit a white-listed path, together with the scan type and the
             * engine setting read from AlteRelSettings at call time. The single provider type
             * compared below gets its fixed label, and any other engine is sent as unknown.
             */
            public static void recordScanWhitePath(int scanType, String whitePath) {
                AlteRelSettings settings = AlteRelSettings.getInstance(Application.getInstance());
                Map<String, String> params = new HashMap<>(2);
                params.put("whitePath", whitePath);
                params.put("scanType", String.valueOf(scanType));
                params.put("toggle_scan_engine", settings.getScanEngine() == ProviderType.BY_TENCENT ? "tencent" : "unknown");
                recordCountEvent(Category.CATEGORY_MAIN, EVENT_HIT_WHITE_PATH, params);
            }
        }

        /**
         * Each recorder sends its own homepage_click event under main with a single key, so back
         * action, click action, clean size and the two scales arrive as separate events rather
         * than one combined record.
         */
        public static class HomePageClick {
            public static final String KEY_BACK_ACTION = "back_action";
            public static final String KEY_CLICK_ACTION = "click_action";
            public static final String KEY_STOP_SCAN = "stop_scan";
            public static final String VALUE_BACK_CLICK = "back_click";
            public static final String VALUE_CLEAN_CLICK = "clean_click";
            public static final String VALUE_SCAN_STATUS_CANCELED = "scan_canceled";
            public static final String VALUE_SCAN_STATUS_FINISHED = "scan_finished";
            public static final String VALUE_SCAN_STATUS_SCANNING = "scanning";
            public static final String VALUE_STOP_CLICK = "stop_click";

            /**
             * The action goes under back_action; compare recordClickEvent, which uses click_action
             * for the same event name.
             */
            public static void recordBackEvent(String action) {
                HashMap<String, String> params = new HashMap<>();
                params.put(KEY_BACK_ACTION, action);
                recordCountEvent(Category.CATEGORY_MAIN, EVENT_HOME_PAGE_CLICK, params);
            }

            public static void recordCleanSize(long cleanSize) {
                HashMap<String, String> params = new HashMap<>();
                params.put("clean_size", SizeUtil.formatMegabytes(cleanSize));
                recordCountEvent(Category.CATEGORY_MAIN, EVENT_HOME_PAGE_CLICK, params);
            }

            @SuppressLint({"DefaultLocale"})
            public static void recordCleanTotalScale(double scale) {
                HashMap<String, String> params = new HashMap<>();
                // The %.3f format rounds to three decimals in the device's default locale, so
                // 0.12345 goes out as 0.123, or with a comma separator under locales that use one.
                // The same formatting appears in every scale recorder in this class.
                params.put("clean_total_scale", String.format("%.3f", scale));
                recordCountEvent(Category.CATEGORY_MAIN, EVENT_HOME_PAGE_CLICK, params);
            }

            @SuppressLint({"DefaultLocale"})
            public static void recordCleanUsedScale(double scale) {
                HashMap<String, String> params = new HashMap<>();
                params.put("clean_used_scale", String.format("%.3f", scale));
                recordCountEvent(Category.CATEGORY_MAIN, EVENT_HOME_PAGE_CLICK, params);
            }

            public static void recordClickEvent(String action) {
                HashMap<String, String> params = new HashMap<>();
                params.put("click_action", action);
                recordCountEvent(Category.CATEGORY_MAIN, EVENT_HOME_PAGE_CLICK, params);
            }
        }

        public static class TimedScan {
            public static final String ACTION_NOTIFICATION_1G = "low_mem_1g";
            public static final String ACTION_NOTIFICATION_1_5G = "low_mem_1_5g";
            public static final String ACTION_NOTIFICATION_APK_ALERT = "show_apk_alert";
            public static final String ACTION_NOTIFICATION_RAM_ALERT = "show_ram_alert";
            public static final String ACTION_NOTIFICATION_RESIDENT_ALERT = "show_resident_alert";
            public static final String ACTION_SETTINGS_TOGGLE_AUTO_SIZE = "toggle_auto_size";
            public static final String ACTION_SHOW_CLEAN_ALERT = "show_clean_alert";
            public static final String ACTION_SHOW_CLEAN_FLOATING_ALERT = "show_clean_floating_alert";
            public static final String ACTION_SHOW_CLEAN_ONGOING_ALERT = "show_clean_ongoing_alert";
            public static final String ACTION_TIMED_SCAN = "timed_scan";
        }

        /**
         * Passes null as the shortcut status, so the two-argument form leaves shortcut_status out
         * of the event.
         */
        public static void recordEnterWay(String enterWay) {
            recordEnterWay(enterWay, null);
        }

        /**
         * One of three recorders here that return early when BuildVariant.isStatDisabled() is
         * true. The key embeds AppRuleLoader's storage tag, so devices with different tags report
         * under different keys. The value is the interval length in days, sent under the
         * toggle_clean_alert event.
         */
        private static void recordAlertTime(@NonNull CleanInterval timeInterval) {
            if (BuildVariant.isStatDisabled()) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("alert_time_" + AppRuleLoader.getStorageTag(), String.valueOf(timeInterval.getDays()));
            recordCountEvent(Category.CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_CLEAN_ALERT, params);
        }

        /**
         * Uses the event name page_show with the page under a page_show key; recordPageStart sends
         * the same event name but puts the page under page_name.
         */
        public static void recordPageShow(String name) {
            HashMap<String, String> params = new HashMap<>();
            params.put("page_show", name);
            recordCountEvent(Category.CATEGORY_MAIN, EVENT_PAGE_SHOW, params);
        }

        /**
         * Takes a snapshot of the user's cleanup settings and sends it as a burst of events in
         * this order: engine, then the three setting-set reports, then the alert toggle with size
         * and time details when it is on. After that come the RAM, cloud and update toggles, two
         * news preferences, and whether the white list has entries. Every value is read fresh from
         * the settings singletons or the default SharedPreferences at call time.
         */
        public static void recordUserSettings(Context context) {
            AlteRelSettings settings = AlteRelSettings.getInstance(context);
            AppCleanCnSettings wechatSettings = AppCleanCnSettings.getInstance(context);
            VideoCleanSettings videoCleanState = VideoCleanSettings.getInstance();

            // The engine goes out as a string property, while the toggles further down go out as
            // numeric properties.
            recordStringPropertyEvent(Category.CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_SCAN_ENGINE,
                    (settings.getScanEngine() == ProviderType.BY_TENCENT) ? "tencent" : "unkonwn");

            boolean isAlert = settings.isCleanAlertSwitchNew();
            boolean isWechatAlert = settings.isWechatCleanAlertSwitch();
            boolean isVideoAlert = settings.isVideoCleanAlertSwitch();
            CacheSizeLimit alertSize = settings.getTimedAutoScanNotifySize();
            CleanInterval alertTime = settings.getCleanupTimeInterval();

            // The label is read first and then replaced by NEVER_MIND when the limit is
            // CacheSizeLimit.NEVER, so a disabled threshold is never reported under its own label.
            String alertSizeLabel = alertSize.getLabel();
            String storageSpace = SizeUtil.formatSize(AppRuleLoader.getTotalStorageSize());
            alertSizeLabel = alertSize == CacheSizeLimit.NEVER ? NEVER_MIND : alertSizeLabel;
            // Total storage is clamped at both ends: 64,000,000,000 bytes or less is sent as 64GB,
            // and 512,000,000,000 or more as 512GB. A value in between, such as 128,000,000,000,
            // keeps SizeUtil.formatSize's text. The two tests cannot both hold, so their order
            // does not change the result.
            storageSpace = AppRuleLoader.getTotalStorageSize() <= 64_000_000_000L ? Settings.GB_64_NUMBER : storageSpace;
            storageSpace = AppRuleLoader.getTotalStorageSize() >= 512_000_000_000L ? Settings.GB_512_NUMBER : storageSpace;

            // Settings.recordSettingSet drops the interval when isAlert is false, so a
            // switched-off alert reports size and storage only.
            Settings.recordSettingSet(isAlert, alertSizeLabel, alertTime.getLabel(), storageSpace);
            // The second app's settings come from AppCleanCnSettings and follow the same NEVER
            // substitution, but that report has no storage field.
            CacheSizeLimit wechatAlertSize = wechatSettings.getWechatTimedAutoScanNotifySize();
            String wechatAlertSizeLabel = wechatAlertSize.getLabel();
            wechatAlertSizeLabel = wechatAlertSize == CacheSizeLimit.NEVER ? NEVER_MIND : wechatAlertSizeLabel;
            CleanInterval wechatAlertTime = wechatSettings.getWechatAutoScanTimeInterval();
            WeChat.recordWeChatSettingSet(isWechatAlert, wechatAlertSizeLabel, wechatAlertTime.getLabel());

            String storageSizeVideo = SizeUtil.formatSize(videoCleanState.getSizeThreshold());
            int videoFilter = videoCleanState.getIntervalValue();
            // The formatted text is computed first and kept only below 2,048,000,000,000 bytes; at
            // or above that value the threshold counts as off and NEVER_MIND is sent instead.
            storageSizeVideo = videoCleanState.getSizeThreshold() < 2_048_000_000_000L ? storageSizeVideo : (NEVER_MIND);
            CleanInterval videoAlertTime;
            // The stored interval is a day count, matched against each CleanInterval's getDays().
            // A value that matches none falls back to THIRTY_DAYS, which gives it the same label
            // as an exact 30-day setting.
            if (videoFilter == CleanInterval.DAILY.getDays()) {
                videoAlertTime = CleanInterval.DAILY;
            } else if (videoFilter == CleanInterval.THREE_DAYS.getDays()) {
                videoAlertTime = CleanInterval.THREE_DAYS;
            } else if (videoFilter == CleanInterval.SEVEN_DAYS.getDays()) {
                videoAlertTime = CleanInterval.SEVEN_DAYS;
            } else if (videoFilter == CleanInterval.FIFTH_DAYS.getDays()) {
                videoAlertTime = CleanInterval.FIFTH_DAYS;
            } else if (videoFilter == CleanInterval.THIRTY_DAYS.getDays()) {
                videoAlertTime = CleanInterval.THIRTY_DAYS;
            } else {
                videoAlertTime = CleanInterval.THIRTY_DAYS;
            }
            VideoClean.recordVideoSettingSet(isVideoAlert, storageSizeVideo, videoAlertTime.getLabel());
            // The toggle goes out as 1 or 0; the size and time details below are sent only when it
            // is 1.
            recordNumericPropertyEvent(Category.CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_CLEAN_ALERT, isAlert ? 1 : 0);
            if (isAlert) {
                // Size and interval are read again here rather than reusing alertSize and
                // alertTime, and each is skipped when null. Each detail goes out twice: once as a
                // string property, and once as a count event from recordAlertSize or
                // recordAlertTime, which drop theirs when stats are disabled.
                CacheSizeLimit alertSize2 = settings.getTimedAutoScanNotifySize();
                if (alertSize2 != null) {
                    recordStringPropertyEvent(Category.CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_AUTO_SIZE, String.valueOf(alertSize2.getMillis()));
                    recordAlertSize(alertSize2);
                }
                CleanInterval alertTime2 = settings.getCleanupTimeInterval();
                if (alertTime2 != null) {
                    recordStringPropertyEvent(Category.CATEGORY_MAIN, EVENT_SETTINGS_CLEAN_ALERT_TIME, String.valueOf(alertTime2.getDays()));
                    recordAlertTime(alertTime2);
                }
            }
            recordNumericPropertyEvent(Category.CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_SCAN_RAM, settings.isMemoryScanEnabled() ? 1 : 0);
            recordNumericPropertyEvent(Category.CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_CLOUD_SCAN, settings.isCloudScanEnabled() ? 1 : 0);
            recordNumericPropertyEvent(Category.CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_AUTO_UPDATE, settings.isCleanupDbAutoUpdateEnabled() ? 1 : 0);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // Both news preferences live in the default SharedPreferences under keys taken from
            // string resources. A missing entry reads as false for the mobile-network option and
            // as true for the recommendation option.
            boolean openOnlyNet = sp.getBoolean(context.getString(R.string.settings_key_not_recommand_news_in_mobile_net), false);
            recordNumericPropertyEvent(Category.CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_RECOMMEND_NEWS, sp.getBoolean(context.getString(R.string.settings_key_not_recommand_news), true) ? 1 : 0);
            recordNumericPropertyEvent(Category.CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_NEWS_ONLYWLAN, openOnlyNet ? 1 : 0);
            // Sent as 1 when the white list has any entry and 0 when it is empty, the inverse of
            // what isWhiteListEmpty returns.
            recordNumericPropertyEvent(Category.CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_WHITE_LIST, WhiteListAggregator.getInstance(context).isWhiteListEmpty() ? 0 : 1);
        }

        /**
         * A null or empty enterWay becomes -000001 before the lookup. The name field is
         * String.valueOf of the channel map lookup, so a code with no entry, -000001 included, is
         * sent as the text null. Keys must match exactly: 00009 maps to a name, but 00010 does
         * not, because later keys are written with six digits, such as 000010.
         */
        public static void recordEnterWay(String enterWay, String shortcutStatus) {
            HashMap<String, String> params = new HashMap<>();

            enterWay = TextUtils.isEmpty(enterWay) ? "-000001" : enterWay;
            params.put("enter_way", enterWay);
            params.put("name", String.valueOf(getMiChannelMaps().get(enterWay)));
            // shortcut_status is added only for a non-empty status, so both overloads share this
            // one event shape.
            if (!TextUtils.isEmpty(shortcutStatus)) {
                params.put("shortcut_status", shortcutStatus);
            }

            recordCountEvent(Category.CATEGORY_MAIN, "enter_app_way", params);
        }

        /**
         * Gated like recordAlertTime. The value is alertSize.getMillis() divided by 1,000,000 with
         * integer truncation, sent to the same toggle_clean_alert event under an alert_size_ key
         * plus the storage tag, so size and time arrive as separate events.
         */
        private static void recordAlertSize(@NonNull CacheSizeLimit alertSize) {
            if (BuildVariant.isStatDisabled()) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("alert_size_" + AppRuleLoader.getStorageTag(), String.valueOf(alertSize.getMillis() / 1000000));
            recordCountEvent(Category.CATEGORY_MAIN, EVENT_SETTINGS_TOGGLE_CLEAN_ALERT, params);
        }
    }

    /**
     * Sends on every call with the current DateUtils date-time text; nothing in this method limits
     * it to once per day.
     */
    public static void appStartDaily() {
        DebugLog.logDebug("StatHelper", "appStartDaily");
        HashMap<String, String> params = new HashMap<>();
        params.put(AppStart.START_TIME, DateUtils.getCurrentDateTime());

        recordCountEvent(Category.CATEGORY_APP, AppStart.EVENT_DAILY, params);
    }

    /**
     * Version code and name are literals written into the method, not read from the installed
     * package, so the reported values change only when this code does.
     */
    public static void appStartVersion() {
        DebugLog.logDebug("StatHelper", "appStartVersion");
        HashMap<String, String> params = new HashMap<>();
        params.put(AppStart.VERSION_CODE, "101038");
        params.put(AppStart.VERSION_NAME, "1038.0.260629.release");
        recordCountEvent(Category.CATEGORY_APP, AppStart.EVENT_VERSION, params);
    }

    /**
     * EVENT_NAME is shared by all three setting-set reports, and the tip value is what
     * distinguishes them. The 64GB and 512GB labels are the storage clamps used in
     * recordUserSettings.
     */
    public static class Settings {
        public static final String EVENT_NAME = "weekly_report";
        public static final int GB_512 = 512;
        public static final String GB_512_NUMBER = "512GB";
        public static final int GB_64 = 64;
        public static final String GB_64_NUMBER = "64GB";
        public static final String STORAGE_SPACE = "storage_space";

        /**
         * alertTime is included only when isOnOff is true, so an off switch reports its size label
         * and storage but no interval. isOnOff is a Boolean and is unboxed by the test.
         */
        public static void recordSettingSet(Boolean isOnOff, String alertSize, String alertTime, String storageSpace) {
            HashMap<String, String> params = new HashMap<>();
            params.put(Tip, AlteRelStatHelper.VALUE_CLEAN_SETTING_TIP);
            params.put(STATUS, alertSize);
            if (isOnOff) {
                params.put(INTERVAL, alertTime);
            }
            params.put(STORAGE_SPACE, storageSpace);
            recordSettingsEvent(EVENT_NAME, params);
        }
    }

    /**
     * Recorders for one chat app's cleanup. Several of them take the category, or an event name,
     * as their first argument, so the caller decides where the event is filed.
     */
    public static class WeChat {
        public static final String EVENT_ALERT_INTERVAL = "alert_interval";
        public static final String EVENT_ALERT_NOTIFICATION = "alert_notification";
        public static final String EVENT_ALERT_NOTIFICATION_EXPOSE_CLICK = "alert_notification_expose_click";
        public static final String EVENT_ALERT_SIZE = "alert_size";
        public static final String EVENT_CLEAN = "clean_event";
        public static final String EVENT_ENTER_WAY = "enter_way";
        public static final String EVENT_NAME = "weekly_report";
        public static final String EVENT_RESULT_PAGE_ACTION = "scan_result_action";
        public static final String EVENT_SCANNING_ACTION = "scaning_acthion";
        public static final String EVENT_SCAN_TIME_FINISH = "scan_time_finish";
        public static final String EVENT_SCAN_TIME_STOP = "scan_time_stop";
        public static final String EVENT_SETTINGS = "wechat_settings";
        public static final String EVENT_START_SCAN = "start_scan";
        public static final String EVENT_SWITCH = "switch_state";
        public static final String EVENT_TYPES_ACTION = "types_action";
        public static final String EVENT_TYPES_DETAIL_ACTION = "types_detail_action";
        public static final String KEY_ACTION_SCAN = "action_scaning";
        public static final String VALUE_ACTION_BACK = "back";
        public static final String VALUE_FINISH_SCAN = "finish_scan";
        public static final String VALUE_STOP_SCAN = "stop_scan";

        /**
         * The first argument is used as the category, not as the event: the event is always
         * enter_way, and the way goes under the same key.
         */
        public static void recordChannel(String eventNmae, String enterWay) {
            HashMap<String, String> params = new HashMap<>();
            params.put("enter_way", enterWay);
            recordCountEvent(eventNmae, "enter_way", params);
        }

        /**
         * Same shape as Settings.recordSettingSet, with its own tip value and without
         * storage_space.
         */
        public static void recordWeChatSettingSet(Boolean isOnOff, String alertSize, String alertTime) {
            HashMap<String, String> params = new HashMap<>();
            params.put(Tip, AlteRelStatHelper.VALUE_WECHAT_SETTING_TIP);
            params.put(STATUS, alertSize);
            if (isOnOff) {
                params.put(INTERVAL, alertTime);
            }
            recordSettingsEvent(EVENT_NAME, params);
        }

        /**
         * Clean size and used scale are sent as separate clean_event events under the app's fixed
         * category, each with a single key.
         */
        public static void recordCleanSize(long cleanSize) {
            HashMap<String, String> params = new HashMap<>();
            params.put("clean_size", SizeUtil.formatMegabytes(cleanSize));
            recordCountEvent(Category.CATEGORY_WECHAT, EVENT_CLEAN, params);
        }

        @SuppressLint({"DefaultLocale"})
        public static void recordCleanUsedScale(double scale) {
            HashMap<String, String> params = new HashMap<>();
            params.put("clean_used_scale", String.format("%.3f", scale));
            recordCountEvent(Category.CATEGORY_WECHAT, EVENT_CLEAN, params);
        }

        /**
         * The caller-supplied name is the category, the event is fixed to scan_result_action, and
         * the action goes under module_click.
         */
        public static void recordResultPageAction(String eventNmae, String action) {
            HashMap<String, String> params = new HashMap<>();
            params.put("module_click", action);
            recordCountEvent(eventNmae, EVENT_RESULT_PAGE_ACTION, params);
        }

        /**
         * Same pattern as recordResultPageAction, with the event fixed to scaning_acthion and the
         * action under action_scaning.
         */
        public static void recordScanOp(String eventName, String action) {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_ACTION_SCAN, action);
            recordCountEvent(eventName, EVENT_SCANNING_ACTION, params);
        }

        /**
         * KEY_CLEAN and both type values are equal to those in TypeAction, so reports built from
         * either class carry identical strings.
         */
        public static class DetailAction {
            public static final String KEY_CLEAN = "type_clean";
            public static final String KEY_ENTER = "type_show";
            public static final String VALUE_TYPE_CACHE = "wechat_cache";
            public static final String VALUE_TYPE_CHAT = "chat_file";
        }

        public static class ResultPage {
            public static final String KEY_CLICK = "module_click";
            public static final String VALUE_BACK = "back";
            public static final String VALUE_DETAIL_CLEAN = "detail_clean";
            public static final String VALUE_DETAIL_ENGER = "detail_enger";
            public static final String VALUE_MULTI_CLEAN = "multi_clean";
            public static final String VALUE_SLIDE_DOWN = "slide_down";
        }

        public static class TypeAction {
            public static final String KEY_CLEAN = "type_clean";
            public static final String VALUE_TYPE_CACHE = "wechat_cache";
            public static final String VALUE_TYPE_CHAT = "chat_file";
            public static final String VALUE_TYPE_NORMAL = "trash_file";
        }
    }

    /**
     * The main forwarding path: the event goes to StatWrapper first, and the debug line with the
     * same fields is written after the send returns.
     */
    public static void recordCountEvent(String category, String event) {
        StatWrapper.recordCountEvent(category, event);
        DebugLog.logDebug(TAG, "recordCountEvent category :" + category + " event :" + event);
    }

    /**
     * The map is passed through as given, and the debug line prints it using its toString.
     */
    public static void recordCountEvent(String category, String event, Map<String, String> properties) {
        StatWrapper.recordCountEvent(category, event, properties);
        DebugLog.logDebug(TAG, "recordCountEvent category :" + category + " event :" + event + " params : " + properties);
    }

    /**
     * Property events carry one value and no map; recordUserSettings uses this form for its 1 or 0
     * toggles.
     */
    public static void recordNumericPropertyEvent(String category, String event, long number) {
        StatWrapper.recordNumericPropertyEvent(category, event, number);
        DebugLog.logDebug(TAG, "recordNumericPropertyEvent category :" + category + " event :" + event + " value : " + number);
    }

    /**
     * String form of the property event; the value is logged and sent unchanged.
     */
    public static void recordStringPropertyEvent(String category, String event, String property) {
        StatWrapper.recordStringPropertyEvent(category, event, property);
        DebugLog.logDebug(TAG, "recordStringPropertyEvent category :" + category + " event :" + event + " value : " + property);
    }

    static {
        // Runs once, when the class is first loaded. It fills the channel map, then reads the
        // total memory size and the device name. Those reads happen before any recorder in the
        // class can run, and the fields are never reassigned.
        sMiChannelMaps.put("00001", "SecurityCenter_home");
        sMiChannelMaps.put("00002", "launcher");
        sMiChannelMaps.put("00003", "FileExplorer_home");
        sMiChannelMaps.put("00004", "SecurityCenter_deep");
        sMiChannelMaps.put("00005", "AlteRel_notify_1");
        sMiChannelMaps.put("00006", "AlteRel_notify_2");
        sMiChannelMaps.put("00007", "AlteRel_notify_3");
        sMiChannelMaps.put("00008", "Android");
        sMiChannelMaps.put("00009", "Settings");
        sMiChannelMaps.put("000010", "AppInstaller");
        sMiChannelMaps.put("000011", "Email");
        sMiChannelMaps.put("000012", "Recorder");
        sMiChannelMaps.put("000013", "Music");
        sMiChannelMaps.put("000014", "Video");
        sMiChannelMaps.put("000015", "AppStore");
        sMiChannelMaps.put("000016", "GameCenter");
        sMiChannelMaps.put("000017", "ThemeManager");
        sMiChannelMaps.put("000018", "DownLoadManager_1");
        sMiChannelMaps.put("000019", "FileExplorer_Banner");
        sMiChannelMaps.put("000020", "Updater");
        sMiChannelMaps.put("000021", "DownLoadManager_2");
        sMiChannelMaps.put("000022", "FileExplorer_file_operation");
        sMiChannelMaps.put("000023", "Camera");
        sMiChannelMaps.put("000024", "Gallery");
        sMiChannelMaps.put("000025", "ScreenCapture");
        sMiChannelMaps.put("000026", "Recorder_1");
        sMiChannelMaps.put("000027", "Phone");
        sMiChannelMaps.put("000028", "Search");
        sMiChannelMaps.put("000029", "LowMemory");
        sMiChannelMaps.put("000030", "installApp");
        sMiChannelMaps.put("000031", "uninstallApp");
        sMiChannelMaps.put("000035", "smart_voice");

        // Memory size as gigabyte text, sent by installedTopStorage under ram_total_size.
        totalSize = SizeUtil.formatGigabytes(AppRuleLoader.getTotalMemorySize());
        deviceName = DeviceUtils.getDeviceName();
    }

    /**
     * Returns the shared map itself, raw-typed, so get yields an Object; recordEnterWay wraps that
     * result in String.valueOf.
     */
    static ArrayMap getMiChannelMaps() {
        return sMiChannelMaps;
    }

    /**
     * Forwards the context to StatWrapper.initialize; no recorder in this class calls it.
     */
    public static void initialize(Context context) {
        StatWrapper.initialize(context);
    }

    /**
     * Sends page_end under main with the page under page_name, the same key recordPageStart uses.
     */
    public static void recordPageEnd(String name) {
        DebugLog.logDebug(TAG, "recordPageEnd");
        HashMap<String, String> params = new HashMap<>();
        params.put(Main.KEY_PAGE_NAME, name);
        recordCountEvent(Category.CATEGORY_MAIN, Main.EVENT_PAGE_END, params);
    }

    /**
     * Sends the page_show event with the name under page_name, whereas recordPageShow sends the
     * same event with the name under a page_show key.
     */
    public static void recordPageStart(Activity activity, String name) {
        DebugLog.logDebug(TAG, "recordPageStart pageName : " + name);
        HashMap<String, String> params = new HashMap<>();
        params.put(Main.KEY_PAGE_NAME, name);
        recordCountEvent(Category.CATEGORY_MAIN, Main.EVENT_PAGE_SHOW, params);
    }

    /**
     * Uses StatWrapper's secure path, which takes no category; in this class only InstalledApp's
     * two dialog recorders call it.
     */
    public static void recordSecureCountEvent(String event, Map<String, String> properties) {
        StatWrapper.recordSecureCountEvent(event, properties);
        DebugLog.logDebug(TAG, "recordCountEvent event :" + event + " params : " + properties);
    }

    /**
     * Settings path without a category; the three setting-set reports are its callers here.
     */
    public static void recordSettingsEvent(String event, Map<String, String> properties) {
        StatWrapper.recordSettingsCountEvent(event, properties);
        DebugLog.logDebug(TAG, "recordCountEvent event :" + event + " params : " + properties);
    }

    /**
     * Event names and keys for the one-tap clean flow; this class defines no recorder of its own.
     */
    public static class OneTapClean {
        public static final String EVENT_CREATE_SHORTCUT = "create_shortcut";
        public static final String EVENT_ONE_TAP_AD_SHOW = "onetapclean_ad_show";
        public static final String EVENT_ONE_TAP_CLEAN_FINISH = "onetapclean_finished";
        public static final String EVENT_ONE_TAP_CLEAN_GO = "onetapclean_result_go";
        public static final String EVENT_ONE_TAP_CLEAN_QUIT = "onetapclean_result_quit";
        public static final String EVENT_ONE_TAP_CLEAN_RESULT = "onetapclean_result_show";
        public static final String EVENT_ONE_TAP_CLEAN_STOP = "onetapclean_stop";
        public static final String EVENT_REMOVE_SHORTCUT = "remove_shortcut";
        public static final String EVENT_RUN_ONE_TAP_CLEAN = "click_onetapclean";
        public static final String KEY_CLICK = "module";
        public static final String KEY_SHORTCUT_STATUS = "shortcut_status";
        public static final String VALUE_AD = "adcard";
        public static final String VALUE_CARD = "featurecard";
    }

    /**
     * Category strings passed as the first argument to the record methods. They are sent verbatim,
     * so editing a literal changes what is reported.
     */
    public static class Category {
        public static final String CATEGORY_APK_LIST = "apk_list";
        public static final String CATEGORY_APP = "app_info";
        public static final String CATEGORY_CLEAN_RULES_DB_UPDATE = "db_update";
        public static final String CATEGORY_CLEAN_RULES_DB_UPDATE_JOB = "db_update_job";
        public static final String CATEGORY_DEEP_CLEAN = "deep_clean";
        public static final String CATEGORY_DEEP_CLEAN_DELETE = "deep_clean_delete_dialog";
        public static final String CATEGORY_FACEBOOK = "facebook";
        public static final String CATEGORY_IMAGE_LIST = "image_list";
        public static final String CATEGORY_INSTALLED_APP = "installed_app";
        public static final String CATEGORY_LOCAL_AD = "ad";
        public static final String CATEGORY_MAIN = "main";
        public static final String CATEGORY_MULTI_VIDEO_CLEAN = "multi_video_clean";
        public static final String CATEGORY_NOTIFICATION = "nofification";
        public static final String CATEGORY_ONE_TAP_CLEAN = "one_tap_clean";
        public static final String CATEGORY_POWER_ACCELERATION = "power_acceleration";
        public static final String CATEGORY_QQ = "qq_clean";
        public static final String CATEGORY_REPEATED_FILE_COMPRESSION = "repeated_file_compression";
        public static final String CATEGORY_RESULT = "rs";
        public static final String CATEGORY_SIDEKICK = "sidekick";
        public static final String CATEGORY_STORAGE_SPACE = "storage_space";
        public static final String CATEGORY_STORAGE_STAT = "storage";
        public static final String CATEGORY_WECHAT = "wechat";
    }

    /**
     * Clean size and used scale for another chat app, both sent under its category with the
     * generic event name event.
     */
    public static class QQ {
        public static final String EVENT_SETTINGS = "qq_settings";

        public static void recordCleanSize(long cleanSize) {
            HashMap<String, String> params = new HashMap<>();
            params.put("clean_size", SizeUtil.formatMegabytes(cleanSize));
            recordCountEvent(Category.CATEGORY_QQ, "event", params);
        }

        @SuppressLint({"DefaultLocale"})
        public static void recordCleanUsedScale(double scale) {
            HashMap<String, String> params = new HashMap<>();
            params.put("clean_used_scale", String.format("%.3f", scale));
            recordCountEvent(Category.CATEGORY_QQ, "event", params);
        }
    }

    /**
     * Uses a private category. Scan status and dialog actions become the event name itself, with
     * no parameters, while the channel goes out as a string property.
     */
    public static class WhatsApp {
        private static final String CATEGORY = "whatsapp";

        public static void recordChannel(String channel) {
            recordStringPropertyEvent(CATEGORY, "enter_channel", channel);
        }

        public static void recordScanStatus(String status) {
            recordCountEvent(CATEGORY, status);
        }

        public static void reportStopScanDialogStat(String action) {
            recordCountEvent(CATEGORY, action);
        }

        public static void reportShortcutDialogStat(String action) {
            recordCountEvent(CATEGORY, action);
        }
    }

    /**
     * Event and key names for a separate social-app cleanup flow; this class defines no recorder
     * of its own.
     */
    public static class Facebook {
        public static final String EVENT_AD_SHOW = "ad_show";
        public static final String EVENT_CACHE = "cache_action";
        public static final String EVENT_IMAGE = "image_action";
        public static final String EVENT_SCAN = "click_start_cleaning";
        public static final String EVENT_SCAN_FINISH_TIME = "finish_scan_time";
        public static final String EVENT_SCAN_STOP_TIME = "stop_scan_time";
        public static final String KEY_CLICK = "module_click";
        public static final String KEY_TYPE = "ad_type";
        public static final String VALUE_DIALOG = "dialog";
        public static final String VALUE_FINISH_SCAN = "finish_scan";
        public static final String VALUE_MAIN = "main";
        public static final String VALUE_STOP_SCAN = "stop_scan";
    }

    public static class SelmeVioDelete {
        public static final String EVENT_AD_SHOW = "ad_show";

        /** The page name of a photo screen: image_manage_ plus its image type. */
        public static String getImageManageStat(int imageType) {
            return "image_manage_" + imageType;
        }
    }

    /**
     * Deep-clean module reports, all sent under the deep_clean category, plus two process-wide
     * flags and an intent extra that mark a screen as opened from this module.
     */
    public static class SelmeVio {
        public static final String ACTION_ENTER = "enter";
        public static final String ACTION_FINISH = "finish";
        public static final String EVENT_SELMEVIO_MODULE_CLICK = "selmevio_click";
        public static final String EVENT_IMAGE_MANAGE_LIST = "manage_manager_list";
        public static final String KEY_FROM_DEEP_CLEAN = "from_deep_clean";
        public static final String KEY_MODULE_CLICK = "module_click";
        public static final String KEY_MODULE_SHOW = "module_show";
        public static final String VALUE_APK_CLEAN = "apk_clean";
        public static final String VALUE_APP_DATA = "app_data";
        public static final String VALUE_APP_RESET = "app_reset";
        public static final String VALUE_APP_UNINSTALL = "app_uninstall";
        public static final String VALUE_BIG_FILE = "big_file";
        public static final String VALUE_DFC = "dfc";
        public static final String VALUE_PHOTO_CLEAN = "photo_clean";
        public static final String VALUE_QQ = "qq_clean";
        public static final String VALUE_SETTINGS = "settings";
        public static final String VALUE_VIDEO = "video";
        public static final String VALUE_WECHAT = "wechat_clean";
        public static final String VALUE_WECHAT_SESSION = "wechat_session_clean";
        /**
         * Being static, both flags last across screens for the life of the process and change only
         * through the mark methods; nothing in this class resets them.
         */
        private static boolean sSelmeVioDeleted;
        private static boolean sImageDeleted;

        /**
         * Reads the extra written by markFromSelmeVio; a null intent, or one without the extra,
         * gives false.
         */
        public static boolean isFromSelmeVio(Intent intent) {
            if (intent == null) {
                return false;
            }
            return intent.getBooleanExtra(KEY_FROM_DEEP_CLEAN, false);
        }

        public static void markFromSelmeVio(Intent intent) {
            if (intent != null) {
                // A null intent is ignored, and isFromSelmeVio then reads false for it.
                intent.putExtra(KEY_FROM_DEEP_CLEAN, true);
            }
        }

        public static boolean isSelmeVioDeleted() {
            return sSelmeVioDeleted;
        }

        public static void markSelmeVioDeleted(boolean deleted) {
            sSelmeVioDeleted = deleted;
        }

        public static boolean isImageDeleted() {
            return sImageDeleted;
        }

        public static void markImageDeleted(boolean deleted) {
            sImageDeleted = deleted;
        }

        /**
         * Sums getSize over the list and skips null entries. A null or empty list reports 0 rather
         * than nothing, so every call produces one clean_size event.
         */
        public static void reportCleanSize(List<? extends BaseAppUselessModel> childList) {
            if (childList == null || childList.isEmpty()) {
                reportCleanSize(0);
                return;
            }
            long totalSize = 0;
            for (BaseAppUselessModel childModel : childList) {
                if (childModel != null) {
                    totalSize += childModel.getSize();
                }
            }
            reportCleanSize(totalSize);
        }

        /**
         * Unlike the overload above, this one reads every element directly, so the list and each
         * image in it must be non-null.
         */
        public static void reportImageCleanSize(List<ImageModel> images) {
            long totalSize = 0;
            for (ImageModel image : images) {
                totalSize += image.getSize();
            }
            reportCleanSize(totalSize);
        }

        /**
         * Formats the size with SizeUtil.formatMegabytes and sends it through report, giving one
         * deep_clean event with a single clean_size entry.
         */
        public static void reportCleanSize(long cleanSize) {
            report("clean_size", SizeUtil.formatMegabytes(cleanSize));
        }

        /**
         * The event name here is the literal enter_homepage_way, and the way goes under enter_way.
         */
        public static void recordChannel(String enterWay) {
            HashMap<String, String> params = new HashMap<>();
            params.put("enter_way", enterWay);
            recordCountEvent(Category.CATEGORY_DEEP_CLEAN, "enter_homepage_way", params);
        }

        /**
         * Sends the same selmevio_click string that EVENT_SELMEVIO_MODULE_CLICK holds, with the
         * action under module_click.
         */
        public static void recordModuleClick(String action) {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_MODULE_CLICK, action);
            recordCountEvent(Category.CATEGORY_DEEP_CLEAN, "selmevio_click", params);
        }

        /**
         * Shared sink for this class: the action argument becomes the parameter key and result
         * becomes its value, so reportEnter sends action=enter and reportCleanSize sends
         * clean_size with the formatted size.
         */
        public static void report(String action, String result) {
            HashMap<String, String> params = new HashMap<>();
            params.put(action, result);
            recordCountEvent(Category.CATEGORY_DEEP_CLEAN, "event", params);
        }

        public static void reportEnter() {
            report("action", "enter");
        }

        public static void reportFinish() {
            report("action", "finish");
        }
    }

    /**
     * Every notification report is sent under the nofification category with the generic event
     * name event.
     */
    public static class Notification {
        public static void recordAction(String action) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", action);
            recordCountEvent(Category.CATEGORY_NOTIFICATION, "event", params);
        }

        /**
         * Gated by BuildVariant.isStatDisabled(); the key adds the storage tag, so the same action
         * is counted separately for each storage tag.
         */
        public static void recordGarbageNotificationBySpace(String action) {
            if (BuildVariant.isStatDisabled()) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("normal_notify_" + AppRuleLoader.getStorageTag(), action);
            recordCountEvent(Category.CATEGORY_NOTIFICATION, "event", params);
        }

        /**
         * One display produces two events, a fixed action and the storage-tagged show; when stats
         * are disabled, only the first is sent.
         */
        public static void recordGarbageNotificationShow() {
            recordAction("notification_rubbish_clean_normal");
            recordGarbageNotificationBySpace("show");
        }
    }

    /**
     * Entry channel and list operations go out as ordinary count events, while the reminder dialog
     * goes through the secure path with fixed tip values.
     */
    public static class InstalledApp {
        public static final String ACTION_SEARCH = "search_click";
        public static final String ACTION_SEARCH_EMPTY = "search_empty_show";
        public static final String ACTION_UNINSTALL = "uninstall_click";
        public static final String CLICK_CONTENT = "click_content";
        private static final String EVENT_CLICK = "click";
        private static final String EVENT_EXPOSE = "expose";
        public static final String EVENT_OPERATION = "operation";
        public static final String INSTALLATION_TIME = "installation_time";
        public static final String KEY_SORT_TYPE = "sort_type";
        public static final String REF = "ref";
        public static final String TIP = "tip";
        public static final String USAGE_FREQUENCY = "usage_frequency";
        public static final String USED_STORAGE = "used_storage";
        private static final String VALUE_CLICK_REMIDER_DIALOG_TIP = "1127.1.0.1.44858";
        private static final String VALUE_EXPOSE_REMIDER_DIALOG_TIP = "1127.1.0.1.44857";

        public static void recordChannel(String enterWay) {
            HashMap<String, String> params = new HashMap<>();
            params.put("enter_way", enterWay);
            recordCountEvent(Category.CATEGORY_INSTALLED_APP, "enter_app_way", params);
        }

        public static void recordAction(String action) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", action);
            recordCountEvent(Category.CATEGORY_INSTALLED_APP, "operation", params);
        }

        /**
         * Same operation event as recordAction, with action fixed to uninstall_click plus the sort
         * type, so uninstalls can be split by the list's sort order.
         */
        public static void recordUninstallSortType(String sortType) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", ACTION_UNINSTALL);
            params.put(KEY_SORT_TYPE, sortType);
            recordCountEvent(Category.CATEGORY_INSTALLED_APP, "operation", params);
        }

        /**
         * The caller's string goes under ref while tip holds the fixed expose value. The two
         * dialog recorders differ only in their tip, their event name and which key carries the
         * caller's string.
         */
        public static void recordDialogExpose(String tip) {
            HashMap<String, String> params = new HashMap<>();
            params.put("tip", VALUE_EXPOSE_REMIDER_DIALOG_TIP);
            params.put(REF, tip);
            recordSecureCountEvent(EVENT_EXPOSE, params);
        }

        public static void recordDialogClick(String clickContent) {
            HashMap<String, String> params = new HashMap<>();
            params.put("tip", VALUE_CLICK_REMIDER_DIALOG_TIP);
            params.put(CLICK_CONTENT, clickContent);
            recordSecureCountEvent(EVENT_CLICK, params);
        }
    }

    public static class Sidekick {
        public static final String EVENT_CLICK = "title_click";
        public static final String EVENT_QUERY = "query";
        public static final String EVENT_SHOW = "title_show";
    }

    /**
     * Shared builders for result-page card and dislike events. Callers supply the tip, and every
     * event here starts from Common.getDefaultMapV2, so it also carries the device and session
     * fields.
     */
    public static class ResultCard {
        public static final String KEY_CARD_NAME = "card_name";
        public static final String KEY_CARD_SEQUENCE = "sequence";

        /**
         * sequence is zero-based from the caller and is sent one-based, so a card at index 0
         * reports 1. clickType 1 and 2 select the two ad labels; any other value, including 0 or a
         * negative number, selects the plain result-card label. A null or empty card name is sent
         * as nothing.
         */
        public static void clickResultCard(String cardName, int sequence, int clickType, String tip) {
            Map<String, Object> params = Common.getDefaultMapV2(tip);

            params.put(KEY_CARD_NAME, TextUtils.isEmpty(cardName) ? Common.VALUE_NOTHING : cardName);
            // Values in the V2 map keep their types: the sequence goes in as an Integer, unlike
            // the string-only maps of the older recorders.
            params.put(KEY_CARD_SEQUENCE, sequence + 1);
            String type;
            if (clickType == 1) {
                type = Application.getInstance().getString(R.string.wechat_and_qq_ad_click);
            } else if (clickType == 2) {
                type = Application.getInstance().getString(R.string.wechat_and_qq_ad_action);
            } else {
                type = Application.getInstance().getString(R.string.result_page_card);
            }
            params.put(Common.KEY_CLICK_TYPE, type);
            Common.recordClickEvent(params);
        }

        /**
         * Follows the same name and sequence rules as clickResultCard, but has no click type and
         * is sent as an expose event.
         */
        public static void exposeResultCard(String cardName, int sequence, String tip) {
            cardName = TextUtils.isEmpty(cardName) ? Common.VALUE_NOTHING : cardName;
            Map<String, Object> params = Common.getDefaultMapV2(tip);
            params.put(KEY_CARD_NAME, cardName);
            params.put(KEY_CARD_SEQUENCE, sequence + 1);
            Common.recordExposeEvent(params);
        }

        /**
         * Maps 1, 2 and 3 to three dislike reasons and every other value to the others label. The
         * text comes from string resources, so the reported value follows the app's current
         * language.
         */
        public static void clickAdDiskLike(int clickType, String tip) {
            Map<String, Object> params = Common.getDefaultMapV2(tip);
            String type;
            if (clickType == 1) {
                type = Application.getInstance().getString(R.string.ad_dislike_reason_obstructing);
            } else if (clickType == 2) {
                type = Application.getInstance().getString(R.string.ad_dislike_reason_not_useful);
            } else if (clickType == 3) {
                type = Application.getInstance().getString(R.string.ad_dislike_reason_uninterested);
            } else {
                type = Application.getInstance().getString(R.string.ad_dislike_reason_others);
            }
            params.put(Common.KEY_CLICK_TYPE, type);
            Common.recordClickEvent(params);
        }

        public static void exposeAdDisLike(String tip) {
            Common.recordExposeEvent(Common.getDefaultMapV2(tip));
        }
    }

    /**
     * Home page V2 events. Each wraps a fixed tip constant and sends a click or expose through
     * Common; the tip strings are opaque and go out as written.
     */
    public static class HomePage {
        private static final String KEY_CLEAN_STORAGE = "clean_storage";
        private static final String KEY_ENTER_WAY = "enter_way";
        private static final String KEY_SCAN_STATUE = "scan_status";
        private static final String KEY_SCAN_TIME = "scan_time";
        private static final String KEY_STORAGE = "storage";
        private static final String VALUE_CLICK_DISLIKE_TIP = "1127.3.2.1.25509";
        private static final String VALUE_CLICK_RESULT_CARD_TIP = "1127.3.1.1.25507";
        private static final String VALUE_CLICK_SETTING_TIP = "1127.1.0.1.25500";
        private static final String VALUE_CLICK_STOP_DIALOG_TIP = "1127.2.2.1.25504";
        private static final String VALUE_CLICK_STOP_SCAN_TIP = "1127.2.1.1.25502";
        private static final String VALUE_EXPORT_HOME_PAGE_TIP = "1127.2.0.1.25501";
        private static final String VALUE_EXPORT_RESULT_PAGE_TIP = "1127.3.0.1.25505";
        private static final String VALUE_EXPORT_STOP_DIALOG_TIP = "1127.2.2.1.25503";
        private static final String VALUE_EXPOSE_DISLIKE_TIP = "1127.3.2.1.25508";
        private static final String VALUE_EXPOSE_RESULT_CARD_TIP = "1127.3.1.1.25506";

        public static void clickSettings() {
            Common.recordClickEvent(Common.getDefaultMapV2(VALUE_CLICK_SETTING_TIP));
        }

        /**
         * The literal storage key here equals KEY_STORAGE, and the enter way goes in unchanged,
         * null included.
         */
        public static void exportStorage(int storage, String enterWay) {
            Map<String, Object> params = Common.getDefaultMapV2(VALUE_EXPORT_HOME_PAGE_TIP);
            params.put("storage", storage);
            params.put(KEY_ENTER_WAY, enterWay);
            Common.recordExposeEvent(params);
        }

        public static void clickStopScan() {
            Common.recordClickEvent(Common.getDefaultMapV2(VALUE_CLICK_STOP_SCAN_TIP));
        }

        public static void exportStopDialog() {
            Common.recordExposeEvent(Common.getDefaultMapV2(VALUE_EXPORT_STOP_DIALOG_TIP));
        }

        /**
         * type is a string resource id, not a code: its text becomes click_type, and an id that is
         * not a string resource makes getString throw Resources.NotFoundException.
         */
        public static void clickStopDialog(int type) {
            Map<String, Object> params = Common.getDefaultMapV2(VALUE_CLICK_STOP_DIALOG_TIP);
            params.put(Common.KEY_CLICK_TYPE, Application.getInstance().getString(type));
            Common.recordClickEvent(params);
        }

        /**
         * Scan status is the localized finish or stop label. Storage, scan time and cleaned
         * storage go in as numbers with no unit conversion here, so they carry whatever units the
         * caller passes.
         */
        public static void exportResultPage(boolean isScanFinished, int storage, long scanTime, long cleanStorage) {
            Map<String, Object> params = Common.getDefaultMapV2(VALUE_EXPORT_RESULT_PAGE_TIP);
            params.put(KEY_SCAN_STATUE, Application.getInstance().getString(isScanFinished ? R.string.scan_status_finish : R.string.scan_status_stop));
            params.put(KEY_STORAGE, storage);
            params.put(KEY_SCAN_TIME, scanTime);
            params.put(KEY_CLEAN_STORAGE, cleanStorage);
            Common.recordExposeEvent(params);
        }

        public static void exportResultCard(String cardName, int sequence) {
            ResultCard.exposeResultCard(cardName, sequence, VALUE_EXPOSE_RESULT_CARD_TIP);
        }

        /**
         * The argument order changes on the way through: this method takes type before sequence,
         * while ResultCard.clickResultCard takes sequence before type.
         */
        public static void clickResultCard(String cardName, int type, int sequence) {
            ResultCard.clickResultCard(cardName, sequence, type, VALUE_CLICK_RESULT_CARD_TIP);
        }

        public static void exposeAdDisLike() {
            ResultCard.exposeAdDisLike(VALUE_EXPOSE_DISLIKE_TIP);
        }

        public static void clickAdDiskLike(int clickType) {
            ResultCard.clickAdDiskLike(clickType, VALUE_CLICK_DISLIKE_TIP);
        }
    }

    /**
     * Video cleanup reports. Apart from recordVideoSettingSet, every recorder here goes through
     * record, which sends one key-value pair as the event named event under multi_video_clean.
     */
    public static class VideoClean {
        public static final String ACTION_BACK = "back";
        public static final String ACTION_CARD_CLICK = "card_click";
        public static final String ACTION_CARD_SHOW = "card_show";
        public static final String ACTION_CLEAN = "clean";
        public static final String ACTION_DESKTOP = "desktop";
        public static final String ACTION_PKG = "pkg";
        public static final String ACTION_RESULT = "rs";
        public static final String ACTION_SETTING = "settings";
        public static final String ACTION_TIME = "time";
        public static final String ACTION_TOTAL_SIZE = "total_size";
        public static final String EVENT_NAME = "weekly_report";
        public static final String SCAN_CLEANING = "scan_cleaning";
        public static final String SIZE_0 = "0";
        public static final String SIZE_0_200 = "0-200";
        public static final String SIZE_1000_2000 = "1000-2000";
        public static final String SIZE_2000_MAX = "2000-max";
        public static final String SIZE_200_500 = "200-500";
        public static final String SIZE_500_1000 = "500-1000";
        public static final String STATE_FINISHED = "scan_finished";
        public static final String STATE_IDLE = "scan_idle";
        public static final String STATE_RESULT = "result";
        public static final String STATE_SCANNING = "scan_scanning";

        private VideoClean() {
        }

        /**
         * Same shape as Settings.recordSettingSet, with the video tip and without storage_space;
         * recordUserSettings supplies the size text and interval label.
         */
        public static void recordVideoSettingSet(Boolean isOnOff, String alertSize, String alertTime) {
            HashMap<String, String> params = new HashMap<>();
            params.put(Tip, AlteRelStatHelper.VALUE_VIDEO_SETTING_TIP);
            params.put(STATUS, alertSize);
            if (isOnOff) {
                params.put(INTERVAL, alertTime);
            }
            recordSettingsEvent(EVENT_NAME, params);
        }

        private static String getSizeStr(long size) {
            // Checks run from the top with a strict greater-than, so each boundary belongs to the
            // lower range: 750,000,000 bytes gives 500-1000, exactly 200,000,000 gives 0-200, and
            // zero or a negative value gives 0. The thresholds use 1,000,000 bytes per unit.
            return size > 2_000_000_000 ? SIZE_2000_MAX : size > 1_000_000_000 ? SIZE_1000_2000 : size > 500_000_000 ? SIZE_500_1000 : size > 200_000_000 ? SIZE_200_500 : size > 0 ? SIZE_0_200 : SIZE_0;
        }

        public static void recordChannel(String enterWay) {
            record("enter_way", enterWay);
        }

        public static void recordScanApp(String pkg) {
            record("pkg", pkg);
        }

        public static void recordTotalSize(long size) {
            record("total_size", getSizeStr(size));
        }

        /**
         * The package name becomes the key: dots turn into underscores and _size is appended, so
         * a.b.c reports a_b_c_size. A null or empty name sends nothing.
         */
        public static void recordAppSize(String pkg, long size) {
            if (TextUtils.isEmpty(pkg)) {
                return;
            }
            record(pkg.replaceAll("\\.", "_") + "_size", getSizeStr(size));
        }

        public static void recordSetting(String setting) {
            record(ACTION_SETTING, setting);
        }

        public static void recordAction(String action) {
            record("action", action);
        }

        public static void recordCleanSize(long cleanSize) {
            record("clean_size", SizeUtil.formatMegabytes(cleanSize));
        }

        public static void recordScanTime(long scanTime) {
            // Integer division drops the leftover milliseconds before bucketing, so 10,999 ms
            // counts as 10 seconds and is sent as 10s.
            scanTime /= Main.Scan.SEC_MILLIS;

            String area = null;

            // Up to 10s exact, then 10-second ranges up to a minute
            if (scanTime <= 10) {
                area = scanTime + "s";
            } else if (scanTime <= 60) {
                // For 35 seconds, s is (35 - 1) / 10 = 3, which gives 31-40s. Subtracting one
                // keeps 20 in 11-20s instead of 21-30s. 60 seconds gives s = 5 and 51-60s, while
                // 61 seconds falls through to 1min+.
                long s = (scanTime - 1) / 10;
                area = ((s * 10) + 1) + "-" + ((s + 1) * 10) + "s";
            } else {
                area = "1min+";
            }

            record(ACTION_TIME, area);
        }

        public static void recordBack(String action) {
            record("back", action);
        }

        /**
         * Each call is a separate event with a single pair, so related values such as the total
         * size and the per-app sizes are not linked in one record.
         */
        public static void record(String key, String value) {
            HashMap<String, String> params = new HashMap<>();
            params.put(key, value);

            recordCountEvent(Category.CATEGORY_MULTI_VIDEO_CLEAN, "event", params);
        }
    }

    /**
     * The job start goes under the db_update_job category, and both result reports go under
     * db_update.
     */
    public static class DbUpdate {
        public static final String EVENT_DB_ENGINE_UPDATE_RESULT = "engine_db_update_result";
        public static final String EVENT_DB_UPDATE = "rules_db_auto_update";
        public static final String EVENT_DB_UPDATE_RESULT = "db_update_result";
        public static final String KEY_ENGINE_TYPE_CM = "cm";
        public static final String KEY_ENGINE_TYPE_TM = "tm";
        public static final String KEY_ERROR_CODE = "error_code";
        public static final String KEY_NETWORK_TYPE = "network_type";
        public static final String KEY_UPDATE_TIME = "time";

        public static void recordUpgradeStart(String wifiStatus, String time) {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_NETWORK_TYPE, wifiStatus);
            params.put(KEY_UPDATE_TIME, time);

            recordCountEvent(Category.CATEGORY_CLEAN_RULES_DB_UPDATE_JOB, EVENT_DB_UPDATE, params);
        }

        /**
         * The result always goes under the cm key, next to the error code.
         */
        public static void recordUpgradeResult(String result, String errorCode) {
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_ENGINE_TYPE_CM, result);
            params.put(KEY_ERROR_CODE, errorCode);

            recordCountEvent(Category.CATEGORY_CLEAN_RULES_DB_UPDATE, EVENT_DB_UPDATE_RESULT, params);
        }

        /**
         * useTM true puts the result under the cm key and false puts it under tm; the error code
         * goes alongside in both cases.
         */
        public static void recordEngineUpgradeResult(String result, String errorCode, boolean useTM) {
            HashMap<String, String> params = new HashMap<>();
            params.put(useTM ? KEY_ENGINE_TYPE_CM : KEY_ENGINE_TYPE_TM, result);
            params.put(KEY_ERROR_CODE, errorCode);

            recordCountEvent(Category.CATEGORY_CLEAN_RULES_DB_UPDATE, EVENT_DB_ENGINE_UPDATE_RESULT, params);
        }
    }

    public static class ImageList {
        /**
         * A single enter_way entry, sent as the generic event under the image_list category.
         */
        public static void recordChannel(String enterWay) {
            HashMap<String, String> params = new HashMap<>();
            params.put("enter_way", enterWay);
            recordCountEvent(Category.CATEGORY_IMAGE_LIST, "event", params);
        }
    }

    public static class ApkList {
        /**
         * Reads the way from the intent's enter_homepage_way extra and falls back to unknown when
         * it is missing or empty. The intent is read without a null check, so it must not be null.
         */
        public static void recordChannel(Intent intent) {
            String enterWay = intent.getStringExtra("enter_homepage_way");
            enterWay = TextUtils.isEmpty(enterWay) ? "unknown" : enterWay;
            HashMap<String, String> params = new HashMap<>();
            params.put("enter_way", enterWay);
            recordCountEvent(Category.CATEGORY_APK_LIST, "event", params);
        }
    }

    public static class LocalAd {
        public static final String EVENT_CLICK = "CLICK";
        public static final String EVENT_DOWNLOAD_FAIL = "APP_DOWNLOAD_FAIL";
        public static final String EVENT_INSTALL_START = "APP_INSTALL_START";
        public static final String EVENT_INSTALL_SUCCESS = "APP_INSTALL_SUCCESS";
        public static final String EVENT_START_DOWNLOAD = "APP_START_DOWNLOAD";
        public static final String EVENT_VIEW = "VIEW";
        public static final String KEY_ID = "id";

        /**
         * A non-empty prefix is joined to the ad category with an underscore, so the prefix home
         * gives the category home_ad, while a null or empty prefix gives ad. The id is sent as its
         * decimal text.
         */
        public static void recordAdEvent(String eventPrefix, String event, int id) {
            String category = !TextUtils.isEmpty(eventPrefix) ? eventPrefix.concat("_").concat(Category.CATEGORY_LOCAL_AD) : Category.CATEGORY_LOCAL_AD;
            HashMap<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(id));

            recordCountEvent(category, event, params);
        }
    }

    /**
     * Result-page reports. Most recorders extend a fixed event prefix with an underscore and the
     * caller's action when that action is non-empty.
     */
    public static class Information {
        public static final String EVENT_CARD_CLICK = "r_c_card";
        public static final String EVENT_CLICK = "r_c";
        public static final String EVENT_DOWNLOAD_APP = "r_ad_d";
        public static final String EVENT_OPEN_APP = "r_open_app";
        public static final String EVENT_RESULT_AD_DISLIKE = "r_ad_dislike";
        public static final String EVENT_RESULT_AD_EXPOSURE = "r_ad_e";
        public static final String EVENT_RESULT_LAST_VISIBLE = "r_l_v_n";
        public static final String EVENT_RESULT_SCROLLED = "r_scrolled_n";
        public static final String EVENT_SHOW = "r_s";
        public static final String KEY_DATA_ID = "data_id";
        public static final String KEY_ID = "id";
        public static final String KEY_PACKAGE_NAME = "package_name";
        public static final String KEY_PKG = "pkg";
        public static final String KEY_POSITION = "position";
        public static final String KEY_TYPE = "type";
        public static final String VALUE_TYPE_ACTIVITY = "activity";
        public static final String VALUE_TYPE_AD = "ad";
        public static final String VALUE_TYPE_FUNCTION = "fuction";
        public static final String VALUE_TYPE_NEWS = "news";

        /**
         * The parameter named category is used as the event name, and the fixed rs category goes
         * first. The item's tag extends that name: an event of r_ad_e with the tag banner becomes
         * r_ad_e_banner. Both overloads call StatWrapper directly, so they write no debug line.
         */
        public static void recordAdEvent(String category, AdItem adItem) {
            String adType = adItem.getTag();
            category = !TextUtils.isEmpty(adType) ? category.concat("_").concat(adType) : category;
            HashMap<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(adItem.getId()));
            params.put(KEY_POSITION, String.valueOf(adItem.getPosition()));

            StatWrapper.recordCountEvent(Category.CATEGORY_RESULT, category, params);
        }

        /** The same event for a result-page ad card, which carries no ad type. */
        public static void recordAdEvent(String category, AdInfo adInfo) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(adInfo.getId()));
            params.put(KEY_POSITION, String.valueOf(adInfo.getPosition()));

            StatWrapper.recordCountEvent(Category.CATEGORY_RESULT, category, params);
        }

        /**
         * The event is r_s, extended with _action when action is non-empty, so an action of news
         * gives r_s_news. dataId goes through String.valueOf, so null becomes the text null, while
         * type goes in unchanged.
         */
        public static void sRecordOnShow(String category, String action, int position, String dataId, String type) {
            HashMap<String, String> params = new HashMap<>();
            action = !TextUtils.isEmpty(action) ? EVENT_SHOW.concat("_").concat(action) : EVENT_SHOW;
            params.put(KEY_DATA_ID, String.valueOf(dataId));
            params.put(KEY_POSITION, String.valueOf(position));
            params.put(KEY_TYPE, type);

            recordCountEvent(category, action, params);
        }

        /**
         * Same construction as sRecordOnShow, using the r_c prefix.
         */
        public static void sRecordOnClick(String category, String action, int position, String dataId, String type) {
            HashMap<String, String> params = new HashMap<>();
            action = !TextUtils.isEmpty(action) ? EVENT_CLICK.concat("_").concat(action) : EVENT_CLICK;
            params.put(KEY_DATA_ID, String.valueOf(dataId));
            params.put(KEY_POSITION, String.valueOf(position));
            params.put(KEY_TYPE, type);

            recordCountEvent(category, action, params);
        }

        /**
         * Adds the package name through String.valueOf, so a null package is sent as the text
         * null.
         */
        public static void sRecordOnAdShow(String category, String action, int position, String dataId, String type, String packageName) {
            HashMap<String, String> params = new HashMap<>();
            action = !TextUtils.isEmpty(action) ? EVENT_SHOW.concat("_").concat(action) : EVENT_SHOW;
            params.put(KEY_DATA_ID, String.valueOf(dataId));
            params.put(KEY_POSITION, String.valueOf(position));
            params.put(KEY_TYPE, type);
            params.put(KEY_PACKAGE_NAME, String.valueOf(packageName));

            recordCountEvent(category, action, params);
        }

        public static void sRecordOnAdClick(String category, String action, int position, String dataId, String type, String packageName) {
            HashMap<String, String> params = new HashMap<>();
            action = !TextUtils.isEmpty(action) ? EVENT_CLICK.concat("_").concat(action) : EVENT_CLICK;
            params.put(KEY_DATA_ID, String.valueOf(dataId));
            params.put(KEY_PACKAGE_NAME, String.valueOf(packageName));
            params.put(KEY_POSITION, String.valueOf(position));
            params.put(KEY_TYPE, type);

            recordCountEvent(category, action, params);
        }

        /**
         * Uses the r_c_card prefix and carries no type field.
         */
        public static void sRecordOnCardClick(String category, String action, int position, String dataId) {
            HashMap<String, String> params = new HashMap<>();
            action = !TextUtils.isEmpty(action) ? EVENT_CARD_CLICK.concat("_").concat(action) : EVENT_CARD_CLICK;
            params.put(KEY_DATA_ID, String.valueOf(dataId));
            params.put(KEY_POSITION, String.valueOf(position));

            recordCountEvent(category, action, params);
        }

        /**
         * id and pkg go in unchanged rather than through String.valueOf, so a null stays null in
         * the map.
         */
        public static void recordOpenApp(String category, String action, String id, String pkg) {
            String realAction = !TextUtils.isEmpty(action) ? Information.EVENT_OPEN_APP.concat("_").concat(action) : Information.EVENT_OPEN_APP;
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_ID, id);
            params.put(KEY_PKG, pkg);

            recordCountEvent(category, realAction, params);
        }

        /**
         * Uses the r_ad_d prefix, with the position as its decimal text and id and pkg unchanged.
         */
        public static void recordAdDownLoad(String category, String action, int position, String id, String pkg) {
            String realAction = !TextUtils.isEmpty(action) ? Information.EVENT_DOWNLOAD_APP.concat("_").concat(action) : Information.EVENT_DOWNLOAD_APP;
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_ID, id);
            params.put(KEY_POSITION, String.valueOf(position));
            params.put(KEY_PKG, pkg);

            recordCountEvent(category, realAction, params);
        }
    }

    public static class MiEngine {
        public static final String EVENT_SCAN_RESULT_MI = "mi_scan_result";
        public static final String EVENT_SCAN_RESULT_TM = "tm_scan_result";

        /**
         * Sends up to five separate events, one per size. isMi picks the event name, which
         * traceSize uses as the category, with the size kind as the event. A zero or negative size
         * is skipped.
         */
        public static void trackMiScanResult(long autoClean, long img, long audio, long video, long file, boolean isMi) {
            String name = isMi ? EVENT_SCAN_RESULT_MI : EVENT_SCAN_RESULT_TM;

            traceSize(name, "autoClean", autoClean);
            traceSize(name, "img", img);
            traceSize(name, "audio", audio);
            traceSize(name, "video", video);
            traceSize(name, "file", file);
        }

        // Reports the size in megabytes, truncated to three decimals
        private static void traceSize(String category, String key, double size) {
            if (size <= 0) {
                return;
            }
            // 1,234,567,890 bytes gives 1234.56789 MB, scaled to 1234567.89, cast to 1234567 and
            // sent as 1234.567. Because the skip test ran on the raw size, 999 bytes becomes 0.0
            // and is still sent.
            int s = (int) (size / 1000000 * 1000);
            size = s / 1000d;

            Log.i(TAG, "traceSize: event=" + category + "\tkey=" + key + "\tsize=" + size);
            // StatWrapper receives the megabyte figure as a double through a three-argument
            // overload with no map, and the line is logged with android.util.Log.i rather than
            // DebugLog.
            StatWrapper.recordCountEvent(category, key, size);
        }
    }

    /**
     * Every power-acceleration report is sent under power_acceleration as the generic event, with
     * a single key each.
     */
    public static class PowerAcceleration {
        public static final String ACTION_CLD = "trigger_cld";
        public static final String ACTION_LOCK = "lock_state";
        public static final String LOCK_OFF = "off";
        public static final String LOCK_ON = "on";

        private PowerAcceleration() {
        }

        public static void reportTriggerCld() {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "trigger_cld");
            recordCountEvent("power_acceleration", "event", params);
        }

        public static void reportLockState(boolean isOn) {
            HashMap<String, String> params = new HashMap<>();
            params.put("lock_state", isOn ? LOCK_ON : LOCK_OFF);
            recordCountEvent("power_acceleration", "event", params);
        }

        /**
         * A null or empty way becomes unknown. The key here is enterWay, not the enter_way used by
         * the other channel recorders.
         */
        public static void reportChannel(String enterWay) {
            enterWay = TextUtils.isEmpty(enterWay) ? "unknown" : enterWay;
            HashMap<String, String> params = new HashMap<>();
            params.put("enterWay", enterWay);
            recordCountEvent("power_acceleration", "event", params);
        }
    }

    /**
     * Widget guide events use StatWrapper's two-argument recordCountEvent, which takes the event
     * name and parameters but no category, and they write no debug line.
     */
    public static class WidgetGuide {
        public static final String KEY_CLICK = "click";
        public static final String KEY_EXPOSE = "expose";
        public static final String KEY_QUIT = "quit";
        public static final String VALUE_KEY_COMPONENT_NAME = "component_name";
        public static final String VALUE_KEY_FUNCTION = "function";
        public static final String VALUE_KEY_QUITE_WAY = "quit_way";

        public static void trackExposeEvent(String componentName, String function) {
            Map<String, String> params = new ArrayMap<>(2);
            params.put(VALUE_KEY_COMPONENT_NAME, componentName);
            params.put(VALUE_KEY_FUNCTION, function);
            StatWrapper.recordCountEvent(KEY_EXPOSE, params);
        }

        public static void trackQuiteEvent(String componentName, String function, String quiteWay) {
            Map<String, String> params = new ArrayMap<>(3);
            params.put(VALUE_KEY_COMPONENT_NAME, componentName);
            params.put(VALUE_KEY_FUNCTION, function);
            params.put(VALUE_KEY_QUITE_WAY, quiteWay);
            StatWrapper.recordCountEvent(KEY_QUIT, params);
        }

        public static void trackClickEvent(String componentName, String function) {
            Map<String, String> params = new ArrayMap<>(2);
            params.put(VALUE_KEY_COMPONENT_NAME, componentName);
            params.put(VALUE_KEY_FUNCTION, function);

            StatWrapper.recordCountEvent(KEY_CLICK, params);
        }
    }

    /**
     * Builds the V2 parameter maps. Tablet and multi-display flags are read at class load, model
     * and phone labels are cached on first use, and screen type is queried on every call. The
     * track id and app source are static values shared by every V2 event and are never cleared.
     */
    public static class Common {
        private static final String EVENT_CLICK = "click";
        private static final String EVENT_EXPOSE = "expose";
        private static final String KEY_APP_SOURCE = "app_source";
        public static final String KEY_CLICK_TYPE = "click_type";
        private static final String KEY_MODEL_TYPE = "model_type";
        private static final String KEY_PHONE_TYPE = "phone_type";
        private static final String KEY_SCREEN_TYPE = "screen_type";
        private static final String KEY_TIP = "tip";
        private static final String KEY_TRACK_ID = "trackid";
        public static final String VALUE_NOTHING = "nothing";
        private static final String VALUE_VERSION_DATA = "2.0.0";
        private static String mAppSource;
        private static String mModelTpe;
        private static String mPhoneType;
        private static String mTrackId;
        private static boolean isPad = DeviceUtils.isTablet();
        private static boolean isFold = DeviceUtils.isMultiDisplayType();
        private static String TRACK_ID = "trackid";

        /**
         * Caches the label the first time it is needed; a cached non-empty value is returned
         * without reading the resource again.
         */
        private static String getModelType() {
            if (TextUtils.isEmpty(mModelTpe)) {
                mModelTpe = Application.getInstance().getString(isPad ? R.string.model_pad : R.string.model_phone);
            }
            return mModelTpe;
        }

        /**
         * Not cached: DeviceUtils.isTabletLayout() is queried each time an event is built.
         */
        private static String getScreenType() {
            return Application.getInstance().getString(DeviceUtils.isTabletLayout() ? R.string.screen_unfold : R.string.screen_fold);
        }

        /**
         * Created lazily, once. The emptiness check is repeated inside the lock so that two
         * threads arriving together create only one id.
         */
        private static String getTrackId() {
            if (TextUtils.isEmpty(mTrackId)) {
                synchronized (Common.class) {
                    if (TextUtils.isEmpty(mTrackId)) {
                        calculateTrackId();
                    }
                }
            }
            return mTrackId;
        }

        /**
         * The id is a random UUID followed directly by the current epoch milliseconds, with no
         * separator. It overwrites mTrackId unconditionally, and in this class only getTrackId
         * calls it.
         */
        private static String calculateTrackId() {
            mTrackId = UUID.randomUUID().toString() + System.currentTimeMillis();
            return mTrackId;
        }

        /**
         * Stays null on tablets; getDefaultMapV2 calls it only for non-tablets, so on a tablet the
         * key is absent rather than null.
         */
        private static String getPhoneType() {
            if (!isPad && TextUtils.isEmpty(mPhoneType)) {
                mPhoneType = Application.getInstance().getString(isFold ? R.string.phone_type_fold : R.string.phone_type_others);
            }
            return mPhoneType;
        }

        /**
         * Builds a fresh map on each call, so callers can add their own entries. It puts the model
         * type, the phone type only on non-tablets, the screen type only on multi-display devices,
         * then app source, track id, the caller's tip and data version 2.0.0. app_source is null
         * until setAppSource has stored a value, and a call here creates the track id if none
         * exists yet.
         */
        public static Map<String, Object> getDefaultMapV2(String tip) {
            HashMap<String, Object> params = new HashMap<>();
            params.put(KEY_MODEL_TYPE, getModelType());
            if (!isPad) {
                params.put(KEY_PHONE_TYPE, getPhoneType());
            }
            if (isFold) {
                params.put(KEY_SCREEN_TYPE, getScreenType());
            }
            params.put(KEY_APP_SOURCE, mAppSource);
            params.put(KEY_TRACK_ID, getTrackId());
            params.put(KEY_TIP, tip);
            params.put("data_ver", VALUE_VERSION_DATA);
            return params;
        }

        public static void recordClickEvent(Map<String, Object> params) {
            StatWrapper.recordCountEventV2(EVENT_CLICK, params);
        }

        public static void recordExposeEvent(Map<String, Object> params) {
            StatWrapper.recordCountEventV2(EVENT_EXPOSE, params);
        }

        /**
         * The first non-empty source is kept and later activities leave it unchanged; if
         * getEnterWay returns an empty value, the next call tries again.
         */
        public static void setAppSource(@NonNull Activity activity) {
            if (!TextUtils.isEmpty(mAppSource)) {
                return;
            }
            mAppSource = getEnterWay(activity);
        }

        /**
         * Precedence runs from the top: the auto-start extra returns the shortcut label at once,
         * then a recognized referrer, then the intent's enter_homepage_way extra, and finally the
         * others label. A null activity skips the intent step.
         */
        public static String getEnterWay(Activity activity) {
            Intent intent = activity != null ? activity.getIntent() : null;
            String enterWay = null;
            if (intent != null) {
                boolean autoStart = intent.getBooleanExtra("extra_auto_start_scan", false);
                if (autoStart) {
                    return Application.getInstance().getString(R.string.enter_way_shortcut);
                }
                enterWay = intent.getStringExtra("enter_homepage_way");
            }
            // A referrer matching one of the three listed packages replaces any value taken from
            // the extra with the widget, settings or launcher label. Any other referrer keeps the
            // extra, and only an empty extra becomes the others label.
            switch (PackageUtils.getReferrer(activity)) {
                case "com.android.quicksearchbox": {
                    enterWay = Application.getInstance().getString(R.string.enter_way_widget);
                    break;
                }
                case "com.android.settings": {
                    enterWay = Application.getInstance().getString(R.string.enter_way_settings);
                    break;
                }
                case "com.miui.home": {
                    enterWay = Application.getInstance().getString(R.string.enter_way_launcher);
                    break;
                }
                default: {
                    if (TextUtils.isEmpty(enterWay)) {
                        enterWay = Application.getInstance().getString(R.string.enter_way_others);
                    }
                    break;
                }
            }
            return enterWay;
        }

        /**
         * Copies the current id as it is and does not create one; before any V2 event or
         * setTrackIdByIntent has run, the extra holds null.
         */
        public static void addTrackIdToIntent(Intent intent) {
            if (intent == null) {
                return;
            }
            intent.putExtra(TRACK_ID, mTrackId);
        }

        /**
         * Adopts an incoming id only when none exists yet, so it must run before the screen's
         * first V2 event; once getTrackId has made its own id, incoming ones are ignored. An extra
         * that is present but holds null leaves the id null, and the next getTrackId then
         * generates one.
         */
        public static void setTrackIdByIntent(Intent intent) {
            if (!TextUtils.isEmpty(mTrackId)) {
                return;
            }
            if (intent == null) {
                return;
            }
            if (!intent.hasExtra(TRACK_ID)) {
                return;
            }

            mTrackId = intent.getStringExtra(TRACK_ID);
        }
    }

    /**
     * Dots in the package name become underscores, and the size goes out twice, as megabyte and
     * gigabyte text. Alongside it are the RAM total and device name captured at class load and the
     * free RAM passed in. pkg must be non-null, because replaceAll is called on it directly.
     */
    public static void installedTopStorage(String pkg, long size, long ramRemainSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pkg_name", pkg.replaceAll("\\.", "_"));
        params.put("size", SizeUtil.formatMegabytes(size));
        params.put("size_GB", SizeUtil.formatGigabytes(size));
        params.put("ram_total_size", totalSize);
        params.put("ram_free_size", SizeUtil.formatGigabytes(ramRemainSize));
        params.put("device_name", deviceName);
        DebugLog.logDebug(TAG, "installedTopStorage:" + params);
        recordCountEvent(Category.CATEGORY_APP, AppStart.EVENT_TOP_STORAGE, params);
    }

    /**
     * The boolean first argument of each method picks between two fixed tip values, with true
     * taking the first app's value. The methods then build the same V2 events as HomePage or
     * delegate to ResultCard.
     */
    public static class WechatAndQQ {
        private static final String KEY_ENTRY_WAY = "enter_way";
        private static final String KEY_SCAN_STATUS = "scan_status";
        private static final String KEY_SCAN_TIME = "scan_time";
        private static final String KEY_STORAGE = "storage";
        private static final String VALUE_CLICK_AD_DISLIKE_QQ_TIP = "1127.12.2.1.25538";
        private static final String VALUE_CLICK_AD_DISLIKE_WECHAT_TIP = "1127.9.2.1.25528";
        private static final String VALUE_CLICK_CARD_QQ_TIP = "1127.12.1.1.25536";
        private static final String VALUE_CLICK_CARD_WECHAT_TIP = "1127.9.1.1.25526";
        private static final String VALUE_CLICK_QQ_TIP = "1127.10.0.1.25529";
        private static final String VALUE_CLICK_STOP_DIALOG_QQ_TIP = "1127.11.2.1.25533";
        private static final String VALUE_CLICK_STOP_DIALOG_WECHAT_TIP = "1127.8.2.1.25523";
        private static final String VALUE_CLICK_STOP_QQ_TIP = "1127.11.1.1.25531";
        private static final String VALUE_CLICK_STOP_WECHAT_TIP = "1127.8.1.1.25521";
        private static final String VALUE_CLICK_WECHAT_TIP = "1127.7.0.1.25519";
        private static final String VALUE_EXPOSE_AD_DISLIKE_QQ_TIP = "1127.12.2.1.25537";
        private static final String VALUE_EXPOSE_AD_DISLIKE_WECHAT_TIP = "1127.9.2.1.25527";
        private static final String VALUE_EXPOSE_RESULT_CARD_QQ_TIP = "1127.12.1.1.25535";
        private static final String VALUE_EXPOSE_RESULT_CARD_WECHAT_TIP = "1127.9.1.1.25525";
        private static final String VALUE_EXPOSE_RESULT_QQ_TIP = "1127.12.0.1.25534";
        private static final String VALUE_EXPOSE_RESULT_WECHAT_TIP = "1127.9.0.1.25524";
        private static final String VALUE_EXPOSE_SCAN_QQ_TIP = "1127.11.0.1.25530";
        private static final String VALUE_EXPOSE_SCAN_WECHAT_TIP = "1127.8.0.1.25520";
        private static final String VALUE_EXPOSE_STOP_DIALOG_QQ_TIP = "1127.11.2.1.25532";
        private static final String VALUE_EXPOSE_STOP_DIALOG_WECHAT_TIP = "1127.8.2.1.25522";

        public static void clickSetting(boolean isWeChat) {
            Common.recordClickEvent(Common.getDefaultMapV2(isWeChat ? VALUE_CLICK_WECHAT_TIP : VALUE_CLICK_QQ_TIP));
        }

        public static void exposeScan(boolean isWeChat, String enterWay, int storage) {
            Map<String, Object> params = Common.getDefaultMapV2(isWeChat ? VALUE_EXPOSE_SCAN_WECHAT_TIP : VALUE_EXPOSE_SCAN_QQ_TIP);
            params.put(KEY_STORAGE, storage);
            params.put(KEY_ENTRY_WAY, enterWay);
            Common.recordExposeEvent(params);
        }

        public static void clickStop(boolean isWeChat) {
            Common.recordClickEvent(Common.getDefaultMapV2(isWeChat ? VALUE_CLICK_STOP_WECHAT_TIP : VALUE_CLICK_STOP_QQ_TIP));
        }

        public static void exportStopDialog(boolean isWeChat) {
            Common.recordExposeEvent(Common.getDefaultMapV2(isWeChat ? VALUE_EXPOSE_STOP_DIALOG_WECHAT_TIP : VALUE_EXPOSE_STOP_DIALOG_QQ_TIP));
        }

        public static void clickStopDialog(boolean isWeChat, int type) {
            Map<String, Object> params = Common.getDefaultMapV2(isWeChat ? VALUE_CLICK_STOP_DIALOG_WECHAT_TIP : VALUE_CLICK_STOP_DIALOG_QQ_TIP);
            params.put(Common.KEY_CLICK_TYPE, Application.getInstance().getString(type));
            Common.recordClickEvent(params);
        }

        /**
         * Unlike HomePage.exportResultPage, this sends no cleaned-storage figure, and the scan
         * time is an int.
         */
        public static void exposeResult(boolean isWeChat, int storage, boolean isScanFinished, int scanTime) {
            Map<String, Object> params = Common.getDefaultMapV2(isWeChat ? VALUE_EXPOSE_RESULT_WECHAT_TIP : VALUE_EXPOSE_RESULT_QQ_TIP);
            params.put(KEY_STORAGE, storage);
            params.put(KEY_SCAN_STATUS, Application.getInstance().getString(isScanFinished ? R.string.scan_status_finish : R.string.scan_status_stop));
            params.put(KEY_SCAN_TIME, scanTime);
            Common.recordExposeEvent(params);
        }

        public static void exposeResultCard(boolean isWeChat, String cardName, int sequence) {
            ResultCard.exposeResultCard(cardName, sequence, isWeChat ? VALUE_EXPOSE_RESULT_CARD_WECHAT_TIP : VALUE_EXPOSE_RESULT_CARD_QQ_TIP);
        }

        public static void clickResultCard(boolean isWeChat, String cardName, int type, int sequence) {
            ResultCard.clickResultCard(cardName, sequence, type, isWeChat ? VALUE_CLICK_CARD_WECHAT_TIP : VALUE_CLICK_CARD_QQ_TIP);
        }

        public static void exposeAdDisLike(boolean isWeChat) {
            ResultCard.exposeAdDisLike(isWeChat ? VALUE_EXPOSE_AD_DISLIKE_WECHAT_TIP : VALUE_EXPOSE_AD_DISLIKE_QQ_TIP);
        }

        public static void clickAdDiskLike(boolean isWeChat, int clickType) {
            ResultCard.clickAdDiskLike(clickType, isWeChat ? VALUE_CLICK_AD_DISLIKE_WECHAT_TIP : VALUE_CLICK_AD_DISLIKE_QQ_TIP);
        }
    }

    /**
     * Storage share reports, filed under the storage category with a key that names the device's
     * total size.
     */
    public static class StorageStat {
        public static final String KEY_STORAGE_EVENT_DAILY = "key_storage_stat_daily";
        public static final String STORAGE_DETAILS = "storage_details";
        public static final String STORAGE_EVENT = "storage_stat";
        public static final String STORAGE_EVENT_DAILY = "storage_stat_daily";
        public static final String STORAGE_PARAMS_PREFIX = "total_";

        /**
         * Passes the free bytes into trackStorage's used slot, so this event's range is the share
         * of storage that is free; trackStorageStatDaily passes used bytes, so its range is the
         * share in use.
         */
        public static void trackStorageStat(long total, long free) {
            trackStorage(total, free, STORAGE_EVENT);
        }

        public static void trackStorageStatDaily(long total, long used) {
            trackStorage(total, used, STORAGE_EVENT_DAILY);
        }

        // Keyed by total size in GB, valued by a 10-percent range of the share
        public static void trackStorage(long total, long used, String event) {
            // total must be positive, because both lines divide by it. With a total of
            // 128,000,000,000 and 83,000,000,000 used, the key is total_128, the share is 64, and
            // it rounds down to 60, giving 60-70. A full disk gives 100-110, and a total of
            // 127,999,999,999 truncates to total_127.
            String key = STORAGE_PARAMS_PREFIX + (total / 1000000000);
            int value = (int) (used * 100 / total) / 10 * 10;
            Map<String, String> params = new HashMap<>();
            params.put(key, String.valueOf(value) + "-" + String.valueOf(value + 10));
            recordCountEvent(Category.CATEGORY_STORAGE_STAT, event, params);
        }
    }
}
