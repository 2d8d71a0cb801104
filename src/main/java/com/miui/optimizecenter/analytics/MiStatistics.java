/*
 * Builds usage-statistics events and hands them to the MiStatInterface SDK under two categories:
 * result-page events in the nested Result class, and main-screen, settings and entry-channel
 * events in Main. Result methods build an event key from a base constant plus an optional
 * test-variant suffix joined by an underscore, fill a string parameter map, and call the SDK
 * directly. Main offers thin forwarding wrappers that its own methods also use. Its settings
 * snapshot reads stored preferences and the white-list manager, and its entry events turn a
 * channel code into a readable name through a static table filled once at class initialization.
 */
package com.miui.optimizecenter.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alterel.sdk.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.Preferences;
import com.miui.optimizecenter.config.NewsConfiguration;
import com.miui.optimizecenter.enums.EngineSettings;
import com.miui.optimizecenter.enums.GarbageCleanupSize;
import com.miui.optimizecenter.enums.GarbageCleanupTimes;
import com.miui.optimizecenter.result.Advertisement;
import com.miui.optimizecenter.whitelist.WhiteListManager;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static constants, static methods and two static nested classes, so callers never need
 * an instance.
 */
public class MiStatistics {

    /**
     * Category strings, passed as the first SDK argument. The Result methods send under the short
     * result category, and the settings snapshot and entry events send under the main one.
     */
    public final static String CATEGORY_RESULT = "rs";
    public final static String CATEGORY_MAIN = "main";

    // result data
    public static final String KEY_RESULT_CLICK = "r_c";
    /**
     * Base keys that callers pass to recordCard. With test key "b", KEY_RESULT_CLICK_CARD becomes
     * "r_c_card_b".
     */
    public static final String KEY_RESULT_CLICK_CARD = "r_c_card";
    public static final String KEY_RESULT_CLICK_CARD_CHANGE = "r_c_card_change";
    public static final String KEY_RESULT_CLICK_CARD_MORE = "r_c_card_more";
    public static final String KEY_RESULT_LAST_VISIBLE = "r_l_v";
    public static final String KEY_RESULT_TIME = "r_t";
    public static final String KEY_RESULT_SCROLLED = "r_scrolled";
    public static final String KEY_RESULT_OPEN_APP = "r_open_app";
    public static final String KEY_RESULT_AD_DISLIKE = "r_ad_dislike";
    public static final String KEY_RESULT_AD_EXPOSURE = "r_ad_e";
    public static final String KEY_RESULT_AD_DOWNLOAD = "r_ad_d";

    // main data
    public static final String KEY_USEAGE = "useage";
    public static final String KEY_DEEP = "deep";
    public static final String KEY_HOMEPAGE_CLICK = "homepage_click";
    public static final String KEY_SELMEVIO_CLICK = "selmevio_click";
    public static final String KEY_SELMEVIO_ITEMS_ACTION = "selmevio_items_action";
    public static final String KEY_MAIN_CLEAN = "main_clean";
    public static final String KEY_CLEAN_TIME = "clean_real_time";
    public static final String KEY_FLASH_TIME = "clean_flash_time1";
    public static final String KEY_SHOW_CLEAN_ALERT = "show_clean_alert";
    public static final String KEY_CLICK_CLEAN_ALERT = "click_clean_alert";
    public static final String KEY_SCAN_TIME = "scan_time_area";

    // scan size
    public static final String KEY_CM_RUBBISH_SIZE = "scan_size_cheetah";
    public static final String KEY_TM_RUBBISH_SIZE = "scan_size_tencent";

    // setting data
    public static final String KEY_SETTINGS_TOGGLE_CLEAN_ALERT = "toggle_clean_alert";
    public static final String KEY_SETTINGS_CLEAN_ALERT_TIME = "clean_alert_time";
    public static final String KEY_SETTINGS_TOGGLE_SCAN_RAM = "toggle_scan_ram";
    public static final String KEY_SETTINGS_TOGGLE_CLOUD_SCAN = "toggle_cloud_scan";
    public static final String KEY_SETTINGS_TOGGLE_AUTO_UPDATE = "toggle_auto_update";
    public static final String KEY_SETTINGS_TOGGLE_RECOMMEND_NEWS = "toggle_recommend_news";
    public static final String KEY_SETTINGS_TOGGLE_NEWS_ONLYWLAN = "toggle_news_onlywlan";
    public static final String KEY_SETTINGS_TOGGLE_SCAN_ENGINE = "toggle_scan_engine";
    public static final String KEY_SETTINGS_TOGGLE_AUTO_MODE = "toggle_auto_mode";
    public static final String KEY_SETTINGS_TOGGLE_AUTO_APK = "toggle_auto_apk";
    public static final String KEY_SETTINGS_TOGGLE_AUTO_APPCACHE = "toggle_auto_appcache";
    public static final String KEY_SETTINGS_TOGGLE_AUTO_ADVFILE = "toggle_auto_advfile";
    public static final String KEY_SETTINGS_TOGGLE_AUTO_UNINSTALL = "toggle_auto_uninstall";
    public static final String KEY_SETTINGS_TOGGLE_WHITE_LIST = "toggle_white_list";
    public static final String KEY_SETTINGS_TOGGLE_AUTO_SIZE = "toggle_auto_size";

    // sdk data
    public static final String KEY_SDK_DAMAGED = "sdk_damaged";

    // enter call data
    public static final String KEY_MAIN_CALLING = "main_call2";
    public static final String KEY_ENTER_APP_WAY = "enter_app_way";

    // params
    public static final String PARAM_ID = "id";
    public static final String PARAM_PKG = "pkg";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_POSITION = "position";
    public static final String PARAM_OPEN = "open";

    /**
     * Result-page events. Each method builds its own key and calls the SDK directly instead of
     * going through Main's wrappers.
     */
    public static class Result {
        /**
         * Appends "_" and the test key only when testKey is non-null and non-empty. For example,
         * "r_scrolled" with "b" gives "r_scrolled_b", while a null or "" test key leaves
         * "r_scrolled" unchanged.
         */
        private static final String getKey(String key, String testKey) {
            if (!TextUtils.isEmpty(testKey)) {
                key = key.concat("_").concat(testKey);
            }
            return key;
        }

        // 通用统计
        // type ,position, id
        public static final String DEFAULT_KEY = "def";
        public static final String TYPE_FUNCTION = "fuction";
        public static final String TYPE_AD = "ad";

        public static final String TYPE_ACTIVITY = "activity";

        public static final String TYPE_NEWS = "news";

        /**
         * Counts one click under "r_c" or "r_c_<testKey>". Position 3 is sent as the string "3".
         * Type and id are put in as given, so a null id becomes a null map value.
         */
        public static final void recordCommonClick(String testKey, String type, int position, String id) {
            HashMap<String, String> param = new HashMap<String, String>();
            String key = KEY_RESULT_CLICK;

            if (!TextUtils.isEmpty(testKey)) {
                key = key.concat("_").concat(testKey);
            }

            param.put(PARAM_TYPE, type);
            param.put(PARAM_POSITION, String.valueOf(position));
            param.put(PARAM_ID, id);
            MiStatInterface.recordCountEvent(CATEGORY_RESULT, key, param);
        }

        /**
         * Values for the "from" parameter of recordOpenApp, naming what triggered the app open.
         */
        public final static String OPEN_APP_FROM_TIPS = "tips";
        public final static String OPEN_APP_FROM_DIALOG = "dialog";
        public final static String OPEN_APP_FROM_ITEM = "item";
        public final static String OPEN_APP_FROM_AUTO = "auto";

        // 卡片点击
        // id
        public static final void recordCard(String testKey, String key, String cardId) {
            HashMap<String, String> param = new HashMap<String, String>();

            if (!TextUtils.isEmpty(testKey)) {
                key = key.concat("_").concat(testKey);
            }
            param.put(PARAM_ID, cardId);
            MiStatInterface.recordCountEvent(CATEGORY_RESULT, key, param);
        }

        /**
         * The test suffix comes from the advertisement itself, not from a caller argument. ad must
         * not be null, because its getters are called without a check.
         */
        public static void recordAdEvent(String key, Advertisement ad) {
            String testKey = ad.getTestKey();
            if (!TextUtils.isEmpty(testKey)) {
                key = key.concat("_").concat(testKey);
            }

            HashMap<String, String> param = new HashMap<String, String>();
            param.put(PARAM_ID, String.valueOf(ad.getId()));
            param.put(PARAM_POSITION, String.valueOf(ad.getPosition()));

            MiStatInterface.recordCountEvent(CATEGORY_RESULT, key, param);
        }

        // time
        public static final void recordTime(String testKey, long time) {
            if (time < 200) {
                return;
            }
            String key = KEY_RESULT_TIME;
            if (!TextUtils.isEmpty(testKey)) {
                key = key.concat("_").concat(testKey);
            }
            MiStatInterface.recordCalculateEvent(CATEGORY_RESULT, key, time);
        }

        // 统计最后可见位置&&资讯开关状态
        public static final void recordLastVisibleAndNewsState(String testKey, int position) {
            if (position < 1) {
                return;
            }
            String key = KEY_RESULT_LAST_VISIBLE;
            if (!TextUtils.isEmpty(testKey)) {
                key = key.concat("_").concat(testKey);
            }
            HashMap<String, String> param = new HashMap<String, String>();
            param.put(PARAM_POSITION, String.valueOf(position));

            Application application = Application.getInstance();
            // The "open" flag is added only when the news configuration reports control. Otherwise
            // the event carries just the position.
            if (NewsConfiguration.isControlled(application)) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(application);
                // An unset switch counts as on (default true), the same default
                // recordFuncUseingState uses, so both methods report it the same way.
                boolean open = sp.getBoolean(application.getString(R.string.settings_key_not_recommand_news), true);
                String status = open ? "1" : "0";
                param.put(PARAM_OPEN, status);
            }

            MiStatInterface.recordCountEvent(CATEGORY_RESULT, key, param);
        }

        /**
         * The scrolled flag is sent as a numeric property: 1 when scrolled, 0 otherwise.
         */
        public static final void recordScrolled(boolean hasScorlled, String testKey) {
            String key = getKey(KEY_RESULT_SCROLLED, testKey);
            MiStatInterface.recordNumericPropertyEvent(CATEGORY_RESULT, key, hasScorlled ? 1 : 0);
        }

        /**
         * The first argument goes under the "from" parameter. Callers pass one of the
         * OPEN_APP_FROM_* values.
         */
        public static final void recordOpenApp(String open, String testKey, String id, String pkg) {
            String key = getKey(KEY_RESULT_OPEN_APP, testKey);
            HashMap<String, String> param = new HashMap<String, String>();
            param.put(PARAM_ID, id);
            param.put("from", open);
            param.put(PARAM_PKG, pkg);
            MiStatInterface.recordCountEvent(CATEGORY_RESULT, key, param);
        }
    }

    /**
     * Main-screen, settings and entry events, plus wrappers that forward straight to the SDK with
     * the same arguments.
     */
    public static class Main {

        public static final long SEC_MILLIS = 1000L;

        /**
         * 按时长（毫秒）划分区间
         */
        public static String getTimeArea(long time) {
            if (time < 1000L) { // 0-1 seconds
                return "A";
            } else if (time < 10000L) { // 1-10 seconds
                return "B";
            } else if (time < 20000L) { // 10-20 seconds
                return "C";
            } else if (time < 30000L) { // 20-30 seconds
                return "D";
            } else if (time < 40000L) { // 30-40 seconds
                return "E";
            } else if (time < 50000L) { // 40-50 seconds
                return "F";
            } else if ((time < 60000L)) { // 50-60 seconds
                return "G";
            } else if ((time < 90000L)) {
                return "H"; // 60-90 seconds
            } else {
                return "I"; // 90-~ seconds
            }
        }

        /**
         * Takes a snapshot of the current settings as property events, one per setting. Some
         * events depend on others: the size and time values are sent only when the clean alert is
         * on and a value is stored.
         */
        public static final void recordFuncUseingState(Context context) {
            // 当前使用的垃圾检测引擎
            EngineSettings engine = Preferences.getScanEngineMode(context);
            // EngineSettings.BY_CM maps to one label, and every other mode, including null, maps
            // to the second label.
            recordStringPropertyEvent(CATEGORY_MAIN, KEY_SETTINGS_TOGGLE_SCAN_ENGINE,
                    engine == EngineSettings.BY_CM ? "cheetah" : "tencent");

            // 垃圾提醒是否打开，若打开，则记录时机
            boolean enable = Preferences.getCleanAlertSwitchState(context);
            recordNumericPropertyEvent(CATEGORY_MAIN, KEY_SETTINGS_TOGGLE_CLEAN_ALERT, enable ? 1 : 0);
            // With the alert off, neither the size nor the time property is recorded.
            if (enable) {
                GarbageCleanupSize size = Preferences.getGarbageCleanupSize(context);
                if (size != null) {
                    // The enum resolves its reported value through the resources, and the result
                    // is sent as a string property.
                    recordStringPropertyEvent(CATEGORY_MAIN, KEY_SETTINGS_TOGGLE_AUTO_SIZE, String.valueOf(size.getValue(context.getResources())));
                }

                GarbageCleanupTimes time = Preferences.getGarbageCleanupTime(context);
                if (time != null) {
                    recordStringPropertyEvent(CATEGORY_MAIN, KEY_SETTINGS_CLEAN_ALERT_TIME, String.valueOf(time.getValue(context.getResources())));
                }
            }

            // 是否提醒内存占用
            enable = Preferences.isOptimizerMemoryScanEnable(context);
            recordNumericPropertyEvent(CATEGORY_MAIN, KEY_SETTINGS_TOGGLE_SCAN_RAM, enable ? 1 : 0);

            // 是否启用云端扫描
            enable = Preferences.isOptimizerCloudScanEnable(context);
            recordNumericPropertyEvent(CATEGORY_MAIN, KEY_SETTINGS_TOGGLE_CLOUD_SCAN, enable ? 1 : 0);

            // 是否启动自动更新清理库
            enable = Preferences.isAutoUpdateCLeanupDBEnabled(context);
            recordNumericPropertyEvent(CATEGORY_MAIN, KEY_SETTINGS_TOGGLE_AUTO_UPDATE, enable ? 1 : 0);

            // 是否启动头条的WLAN下拉取功能
            SharedPreferences mSP = PreferenceManager.getDefaultSharedPreferences(context);
            // The mobile-network news flag defaults to false when unset, while the news switch
            // read on the next line defaults to true.
            boolean mNewsRecommendOnWlan = mSP.getBoolean(context.getString(R.string.settings_key_not_recommand_news_in_mobile_net), false);
            enable = mSP.getBoolean(context.getString(R.string.settings_key_not_recommand_news), true); // 开关默认为true
            recordNumericPropertyEvent(CATEGORY_MAIN, KEY_SETTINGS_TOGGLE_RECOMMEND_NEWS, enable ? 1 : 0);
            recordNumericPropertyEvent(CATEGORY_MAIN, KEY_SETTINGS_TOGGLE_NEWS_ONLYWLAN, mNewsRecommendOnWlan ? 1 : 0);

            // 是否启动白名单
            // getInstance loads the stored white lists when it builds the manager, so isEmpty
            // reflects stored entries. The value is reported inverted: 1 means at least one
            // white-list entry exists, 0 means none.
            enable = WhiteListManager.getInstance(context).isEmpty();
            recordNumericPropertyEvent(CATEGORY_MAIN, KEY_SETTINGS_TOGGLE_WHITE_LIST, enable ? 0 : 1);
        }

        /**
         * Maps an entry-channel code to a readable name. It is filled once by the static block and
         * only read after that.
         */
        private static ArrayMap<String, String> sMiChannelMaps = new ArrayMap<>();

        static {
            sMiChannelMaps.put("00001", "SecurityCenter_home");
            sMiChannelMaps.put("00002", "launcher");
            sMiChannelMaps.put("00003", "FileExplorer_home");
            sMiChannelMaps.put("00004", "SecurityCenter_deep");
            sMiChannelMaps.put("00005", "AlteRel_notify_1");
            sMiChannelMaps.put("00006", "AlteRel_notify_2");
            sMiChannelMaps.put("00007", "AlteRel_notify_3");
            sMiChannelMaps.put("00008", "Android");
            sMiChannelMaps.put("00009", "Settings");
            // Lookups need an exact string match. Codes from 10 upward are written with six
            // characters (for example "000010"), so the five-character "00010" finds no entry.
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
        }

        /**
         * Records how the app was entered. A null or empty code is replaced by "-000001", which
         * has no table entry.
         */
        public static void recordMainCall(String sendItemName) {
            HashMap<String, String> param = new HashMap<>();
            if (TextUtils.isEmpty(sendItemName)) {
                sendItemName = "-000001";
            }
            param.put("enter_way", sendItemName);
            // For an unknown code the lookup returns null, and String.valueOf turns it into the
            // literal "null". So "-000001" is sent with name "null", while "00002" is sent with
            // its mapped name.
            param.put("name", String.valueOf(sMiChannelMaps.get(sendItemName)));
            recordCountEvent(CATEGORY_MAIN, KEY_ENTER_APP_WAY, param);
        }

        /**
         * Shortcut that always records under the main category.
         */
        public static void recordCountEvent(String key) {
            MiStatInterface.recordCountEvent(CATEGORY_MAIN, key);
        }

        public static void recordCountEvent(String category, String key) {
            MiStatInterface.recordCountEvent(category, key);
        }

        /**
         * Forwarding wrappers. Category and key are passed through exactly as given.
         */
        public static void recordCountEvent(String category, String key, Map<String, String> params) {
            MiStatInterface.recordCountEvent(category, key, params);
        }

        public static void recordNumericPropertyEvent(String category, String key, long num) {
            MiStatInterface.recordNumericPropertyEvent(category, key, num);
        }

        public static void recordStringPropertyEvent(String category, String key, String str) {
            MiStatInterface.recordStringPropertyEvent(category, key, str);
        }

        /**
         * Unlike Result.recordTime, this wrapper applies no minimum duration and also sends a
         * parameter map.
         */
        public static void recordCalculateEvent(String category, String key, long num, Map<String, String> params) {
            MiStatInterface.recordCalculateEvent(category, key, num, params);
        }

        public static void recordPageEnd() {
            MiStatInterface.recordPageEnd();
        }

        /**
         * Forwards page start and end to the SDK. Nothing here checks that each start is matched
         * by an end.
         */
        public static void recordPageStart(Activity activity, String pageName) {
            MiStatInterface.recordPageStart(activity, pageName);
        }
    }
}
