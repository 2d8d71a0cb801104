package com.miui.optimizecenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.SystemProperties;
import android.preference.PreferenceManager;

import com.miui.optimizecenter.enums.AutoProcessMode;
import com.miui.optimizecenter.enums.CacheGroupSortType;
import com.miui.optimizecenter.enums.EngineSettings;
import com.miui.optimizecenter.enums.GarbageCleanupSize;
import com.miui.optimizecenter.enums.GarbageCleanupTimes;
import com.miui.optimizecenter.enums.LargeFileSortType;

/**
 * The cleaner's settings, kept in the default shared preferences. Enum settings are stored as the
 * integer their resource gives, so an unknown stored value reads back as the enum's default.
 */
public class Preferences {
    private static final String KEY_SCAN_ENGINE = "key_scan_engine_val";
    private static final String KEY_CLEAN_ALERT_SWITCH = "key_clean_alert_switch_state";
    private static final String KEY_AUTO_CLEAN_SWITCH = "key_auto_clean_switch_state";
    private static final String KEY_AUTO_PROCESS_MODE = "key_auto_process_mode";
    private static final String KEY_GARBAGE_CLEANUP_SIZE = "key_garbage_cleanup_size";
    private static final String KEY_GARBAGE_CLEANUP_TIME = "key_garbage_cleanup_time";
    private static final String KEY_MEMORY_SCAN = "optimizer_scan_memory";
    private static final String KEY_CLOUD_SCAN = "optimizer_scan_cloud";
    private static final String KEY_AUTO_UPDATE_DB = "key_cleanup_db_auto_update_enabled";
    private static final String KEY_AUTO_UPDATE_DB_TIME = "key_cleanup_db_auto_update_time";
    private static final String KEY_CLOUD_WHITE_LIST_VERSION = "key_cloud_white_list_version";
    private static final String KEY_FLOAT_NOTIFICATION = "key_float_notification_enabled";
    private static final String KEY_LARGE_FILE_SORT = "key_large_file_sort_type";
    private static final String KEY_CACHE_GROUP_SORT = "key_cache_group_sort_type";
    private static final String KEY_CLEAN_CONTENT_CACHE = "key_clean_content_cache";
    private static final String KEY_CLEAN_CONTENT_AD = "key_clean_content_ad";
    private static final String KEY_CLEAN_CONTENT_APK = "key_clean_content_apk";
    private static final String KEY_CLEAN_CONTENT_RESIDUAL = "key_clean_content_residual";
    /** System-wide switch for network use, shared with the other apps of the security suite. */
    private static final String PROP_ALLOW_CONNECT = "persist.sys.sc_allow_conn";

    private static SharedPreferences sp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /** Network use is off until the property is set to true. */
    public static boolean isConnectNetworkAlow() {
        return SystemProperties.getBoolean(PROP_ALLOW_CONNECT, false);
    }

    public static EngineSettings getScanEngineMode(Context context) {
        Resources res = context.getResources();
        return EngineSettings.fromValue(res,
                sp(context).getInt(KEY_SCAN_ENGINE, EngineSettings.getDefault(res).getValue(res)));
    }

    public static boolean getCleanAlertSwitchState(Context context) {
        return getBoolean(context, KEY_CLEAN_ALERT_SWITCH, true);
    }

    public static void setCleanAlertSwitchState(Context context, boolean enabled) {
        putBoolean(context, KEY_CLEAN_ALERT_SWITCH, enabled);
    }

    public static boolean getAutoCleanSwitchState(Context context) {
        return getBoolean(context, KEY_AUTO_CLEAN_SWITCH, false);
    }

    public static void setAutoCleanSwitchState(Context context, boolean enabled) {
        putBoolean(context, KEY_AUTO_CLEAN_SWITCH, enabled);
    }

    public static AutoProcessMode getAutoProcessMode(Context context) {
        Resources res = context.getResources();
        return AutoProcessMode.fromValue(res,
                sp(context).getInt(KEY_AUTO_PROCESS_MODE, AutoProcessMode.getDefault(res).getValue(res)));
    }

    public static void setAutoProcessMode(Context context, AutoProcessMode mode) {
        putInt(context, KEY_AUTO_PROCESS_MODE, mode.getValue(context.getResources()));
    }

    public static GarbageCleanupSize getGarbageCleanupSize(Context context) {
        Resources res = context.getResources();
        return GarbageCleanupSize.fromValue(res,
                sp(context).getInt(KEY_GARBAGE_CLEANUP_SIZE, GarbageCleanupSize.getDefault(res).getValue(res)));
    }

    public static void setGarbageCleanupSize(Context context, GarbageCleanupSize size) {
        putInt(context, KEY_GARBAGE_CLEANUP_SIZE, size.getValue(context.getResources()));
    }

    public static GarbageCleanupTimes getGarbageCleanupTime(Context context) {
        Resources res = context.getResources();
        return GarbageCleanupTimes.fromValue(res,
                sp(context).getInt(KEY_GARBAGE_CLEANUP_TIME, GarbageCleanupTimes.getDefault(res).getValue(res)));
    }

    public static void setGarbageCleanupTime(Context context, GarbageCleanupTimes time) {
        putInt(context, KEY_GARBAGE_CLEANUP_TIME, time.getValue(context.getResources()));
    }

    public static boolean isOptimizerMemoryScanEnable(Context context) {
        return getBoolean(context, KEY_MEMORY_SCAN, true);
    }

    public static void setOptimizerMemoryScanEnable(Context context, boolean enabled) {
        putBoolean(context, KEY_MEMORY_SCAN, enabled);
    }

    /** International builds have no cloud scan, whatever is stored. */
    public static boolean isOptimizerCloudScanEnable(Context context) {
        return !miui.os.Build.IS_INTERNATIONAL_BUILD && getBoolean(context, KEY_CLOUD_SCAN, true);
    }

    public static void setOptimizerCloudScanEnable(Context context, boolean enabled) {
        putBoolean(context, KEY_CLOUD_SCAN, enabled);
    }

    public static boolean isAutoUpdateCLeanupDBEnabled(Context context) {
        return getBoolean(context, KEY_AUTO_UPDATE_DB, true);
    }

    public static void setAutoUpdateCLeanupDBEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_AUTO_UPDATE_DB, enabled);
    }

    /** 0 until the first update of the cleanup database. */
    public static long getAutoUpdateCLeanupDBTime(Context context) {
        return sp(context).getLong(KEY_AUTO_UPDATE_DB_TIME, 0L);
    }

    public static void setAutoUpdateCLeanupDBTime(Context context, long time) {
        sp(context).edit().putLong(KEY_AUTO_UPDATE_DB_TIME, time).apply();
    }

    /** 0 until a cloud white list was saved. */
    public static long getCloudWhiteListVersion(Context context) {
        return sp(context).getLong(KEY_CLOUD_WHITE_LIST_VERSION, 0L);
    }

    public static void setCloudWhiteListVersion(Context context, long version) {
        sp(context).edit().putLong(KEY_CLOUD_WHITE_LIST_VERSION, version).apply();
    }

    public static boolean isFloatNotificationEnabled(Context context) {
        return getBoolean(context, KEY_FLOAT_NOTIFICATION, false);
    }

    public static void setFloatNotificationEnabled(Context context, boolean enabled) {
        putBoolean(context, KEY_FLOAT_NOTIFICATION, enabled);
    }

    public static LargeFileSortType getLargeFileSortType(Context context) {
        Resources res = context.getResources();
        return LargeFileSortType.fromValue(res,
                sp(context).getInt(KEY_LARGE_FILE_SORT, LargeFileSortType.getDefault(res).getValue(res)));
    }

    public static void setLargeFileSortType(Context context, LargeFileSortType type) {
        putInt(context, KEY_LARGE_FILE_SORT, type.getValue(context.getResources()));
    }

    public static CacheGroupSortType getCacheGroupSortType(Context context) {
        Resources res = context.getResources();
        return CacheGroupSortType.fromValue(res,
                sp(context).getInt(KEY_CACHE_GROUP_SORT, CacheGroupSortType.getDefault(res).getValue(res)));
    }

    public static boolean getCleanContentCacheState(Context context) {
        return getBoolean(context, KEY_CLEAN_CONTENT_CACHE, true);
    }

    public static void setCleanContentCacheState(Context context, boolean checked) {
        putBoolean(context, KEY_CLEAN_CONTENT_CACHE, checked);
    }

    public static boolean getCleanContentAdState(Context context) {
        return getBoolean(context, KEY_CLEAN_CONTENT_AD, true);
    }

    public static void setCleanContentAdState(Context context, boolean checked) {
        putBoolean(context, KEY_CLEAN_CONTENT_AD, checked);
    }

    public static boolean getCleanContentApkState(Context context) {
        return getBoolean(context, KEY_CLEAN_CONTENT_APK, true);
    }

    public static void setCleanContentApkState(Context context, boolean checked) {
        putBoolean(context, KEY_CLEAN_CONTENT_APK, checked);
    }

    public static boolean getCleanContentResidualState(Context context) {
        return getBoolean(context, KEY_CLEAN_CONTENT_RESIDUAL, true);
    }

    public static void setCleanContentResidualState(Context context, boolean checked) {
        putBoolean(context, KEY_CLEAN_CONTENT_RESIDUAL, checked);
    }
}
