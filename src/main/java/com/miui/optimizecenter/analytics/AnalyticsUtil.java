/*
 * Sends usage events to miui.analytics, each wrapped in its own start and end session. Three
 * common parameters are added to every event: the system build string, the app version name and
 * the current day. One track overload sends plain events; the other attaches a duration and is
 * skipped when the network preference is off. trackFuncEnbaledAnalytics reads the cleanup switches
 * and thresholds from Preferences and sends them as one toggle_trash event through
 * trackAlteRelFuncState.
 */
package com.miui.optimizecenter.analytics;

import android.content.Context;
import android.os.Build;

import com.miui.optimizecenter.Preferences;
import com.miui.optimizecenter.Version;
import com.miui.optimizecenter.enums.GarbageCleanupSize;
import com.miui.optimizecenter.enums.GarbageCleanupTimes;
import com.miui.optimizecenter.util.DateTimeUtils;

import java.util.HashMap;
import java.util.Map;

import miui.analytics.Analytics;

public class AnalyticsUtil {
    public static final String TRACK_ID_COMMON_MIUI_VERSION = "system_version";
    /**
     * Read once at class init from Build.VERSION.INCREMENTAL and reused for every event.
     */
    public static final String TRACK_VALUE_COMMON_MIUI_VERSION = Build.VERSION.INCREMENTAL;
    public static final String TRACK_ID_COMMON_APP_VERSION = "app_version";
    public static final String TRACK_ID_COMMON_DATA_TIME = "data_time";

    /*
        上拉详情页后   页面停留过程中  停留时间统计
    */
    public static final String TRACK_ID_STAY_TIME = "stay_time";

    /*
        功能开关状态统计：自动清理、云端查杀、数据包自动更新、清理时间、清理阈值
    */
    public static final String TRACK_ID_AUTO_CLEAN_WARN = "auto_clean_warn";
    public static final String TRACK_ID_CLOUD_SCAN = "cloud_scan";
    public static final String TRACK_ID_DATA_AUTO_UPDATE = "data_auto_update";
    public static final String TRACK_ID_CLEAN_TIME = "clean_time";
    public static final String TRACK_ID_TRASH_SIZE = "trash_size";


    /*
    	功能开关状态事件
    */
    private final static String TRACK_EVENT_TOGGLE_TRASH = "toggle_trash";


    /*
     进入垃圾清理页面--退出   此期间的停留时间
  */
    public static final String TRACK_ID_USING_TIME_V1 = "enter_until_exit_v1";


    /*
           推荐详情 开启 统计
    */
    public static final String TRACK_ID_SPREAD_LIST = "spread_list";


    /*
		垃圾扫描时间统计
	*/
    public static final String TRACK_ID_SCAN_DONE_TIME_V1 = "scan_done_v1";
    public static final String TRACK_ID_CLEAN_TRASH_CACHE = "clean_trash_cache";
    public static final String TRACK_ID_CLEAN_TRASH_APK = "clean_trash_apk";
    public static final String TRACK_ID_CLEAN_TRASH_RESIDUAL = "clean_trash_residual";
    public static final String TRACK_ID_CLEAN_TRASH_AD = "clean_trash_ad";

    /*
	开始垃圾清理--进入扫描页面--扫描完成  此期间的停留时间
	 */
    public static final String TRACK_ID_CLEAN_DONE_TIME_V1 = "clean_done_v1";

    /*
	清理垃圾模式
	*/
    public static final String TRACK_ID_CLEAN_MODE = "clean_mode";


    /**
     * A null params is replaced by an empty map; otherwise the caller's map is changed in place.
     * putAll writes the common parameters last, so a caller value under system_version,
     * app_version or data_time is replaced. Unlike the duration overload, this one makes no
     * network preference check.
     */
    public static void track(Context context, String event, Map<String, String> params) {
        if (params == null)
            params = new HashMap<String, String>();

        //加入公共参数
        Map<String, String> map = getPresetParam(context);

        params.putAll(map);

        Analytics analytics = Analytics.getInstance();
        // A session is opened and closed around every single event, so calls don't share session
        // state.
        analytics.startSession(context);
        analytics.trackEvent(event, params);
        analytics.endSession();
    }


    /**
     * Returns before touching params when Preferences.isConnectNetworkAlow() is false, so nothing
     * is kept for later. The duration goes to trackEvent as its third argument.
     */
    public static void track(Context context, String category, long duration, Map<String, String> params) {
        if(!Preferences.isConnectNetworkAlow()) {
            return;
        }
        if (params == null)
            params = new HashMap<String, String>();

        Map<String, String> map = getPresetParam(context);

        params.putAll(map);

        Analytics analytics = Analytics.getInstance();
        analytics.startSession(context);
        analytics.trackEvent(category, params, duration);
        analytics.endSession();
    }

    /**
     * The common parameters are built here and again inside track. The caller's keys override the
     * first copy, but the second copy wins for the three common keys. The caller's map is only
     * copied, not changed. Example: params {cloud_scan=1} is sent as cloud_scan plus the three
     * common keys.
     */
    public static void trackAlteRelFuncState(Context context, Map<String, String> params) {
        Map<String, String> map = getPresetParam(context);
        map.putAll(params);
        track(context, TRACK_EVENT_TOGGLE_TRASH, map);
    }

    /**
     * Same merge as trackAlteRelFuncState, sent as the stay_time event.
     */
    public static void trackAlteRelStayTime(Context context, Map<String, String> params) {
        Map<String, String> map = getPresetParam(context);
        map.putAll(params);
        track(context, TRACK_ID_STAY_TIME, map);
    }


    /**
     * Builds a fresh map on every call, so callers can add to it freely. data_time is today's date
     * in DateTimeUtils.DATE_FORMAT_DAY form, taken from System.currentTimeMillis().
     */
    private static HashMap<String, String> getPresetParam(Context context) {
        HashMap<String, String> param = new HashMap<String, String>();
        // 添加MIUI版本
        param.put(TRACK_ID_COMMON_MIUI_VERSION, TRACK_VALUE_COMMON_MIUI_VERSION);
        // 添加应用版本
        param.put(TRACK_ID_COMMON_APP_VERSION, Version.getInstance(context).getVersionName());
        // 添加数据时间
        param.put(TRACK_ID_COMMON_DATA_TIME, DateTimeUtils.formatDataTime(System.currentTimeMillis(), DateTimeUtils.DATE_FORMAT_DAY));
        return param;
    }

    /**
     * The three switches are always sent as "1" for on or "0" for off. The cleanup period and size
     * keys are added only while the auto clean switch is on.
     */
    public static void trackFuncEnbaledAnalytics(Context context) {
        Map<String, String> mapFuncState = new HashMap<String, String>();

        boolean isAutoCleanSwitchState = Preferences.getCleanAlertSwitchState(context);

        //自动清理状态1开 0 关
        mapFuncState.put(TRACK_ID_AUTO_CLEAN_WARN, isAutoCleanSwitchState ? "1" : "0");

        //云端查杀状态1开 0 关
        mapFuncState.put(TRACK_ID_CLOUD_SCAN, Preferences.isOptimizerCloudScanEnable(context) ? "1" : "0");

        //数据包更新状态1开 0 关
        mapFuncState.put(TRACK_ID_DATA_AUTO_UPDATE, Preferences.isAutoUpdateCLeanupDBEnabled(context) ? "1" : "0");

        //自动清理开启时统计清理时间和阈值
        if (isAutoCleanSwitchState) {
            // Maps the period to a day count: DAILY to "1", THREE_DAYS to "3" and SEVEN_DAYS to
            // "7". Any other value leaves clean_time out of the event.
            if (Preferences.getGarbageCleanupTime(context).equals(GarbageCleanupTimes.DAILY)) {
                mapFuncState.put(TRACK_ID_CLEAN_TIME, "1");
            } else if (Preferences.getGarbageCleanupTime(context).equals(GarbageCleanupTimes.THREE_DAYS)) {
                mapFuncState.put(TRACK_ID_CLEAN_TIME, "3");
            } else if (Preferences.getGarbageCleanupTime(context).equals(GarbageCleanupTimes.SEVEN_DAYS)) {
                mapFuncState.put(TRACK_ID_CLEAN_TIME, "7");
            }

            // Maps the size constant to its number as text, from M100 as "100" up to M1000 as
            // "1000". Any other value leaves trash_size out of the event.
            if (Preferences.getGarbageCleanupSize(context).equals(GarbageCleanupSize.M100)) {
                mapFuncState.put(TRACK_ID_TRASH_SIZE, "100");
            } else if (Preferences.getGarbageCleanupSize(context).equals(GarbageCleanupSize.M300)) {
                mapFuncState.put(TRACK_ID_TRASH_SIZE, "300");
            } else if (Preferences.getGarbageCleanupSize(context).equals(GarbageCleanupSize.M500)) {
                mapFuncState.put(TRACK_ID_TRASH_SIZE, "500");
            } else if (Preferences.getGarbageCleanupSize(context).equals(GarbageCleanupSize.M1000)) {
                mapFuncState.put(TRACK_ID_TRASH_SIZE, "1000");
            }
        }
        // Sends the collected flags as the toggle_trash event, with the common parameters added.
        AnalyticsUtil.trackAlteRelFuncState(context, mapFuncState);
    }

}
