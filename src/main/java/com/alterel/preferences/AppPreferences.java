/*
 * Wraps one private SharedPreferences file in a lazily created singleton and exposes a typed
 * getter and setter for each app setting: flags, timestamps, counters, versions and per-package
 * values. Reads of that file go through getBoolean, getInt, getLong or getString, each with a
 * per-key default. Writes go through putBoolean, putInt, putLong or putString, which each open an
 * editor, set one key and pass it to PreferenceEditorUtil.commit. Many keys are built at call time
 * by joining a fixed prefix or suffix with a package name, class name, id or module, so one
 * constant covers many entries. Several getters also write: one-shot flags turn themselves off on
 * their first true read, the daily cleaned-size counter resets itself when the day changes, and
 * the removable-SD check stamps the current time when it passes.
 */
package com.alterel.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.alterel.locale.LocaleConfig;
import com.alterel.util.PreferenceEditorUtil;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.update.UpdateConfig2;

import java.util.Calendar;

/**
 * Callers reach the class through getInstance. The private constructor runs only from
 * InstanceHolder, so one instance and one prefs handle serve the whole process.
 */
public class AppPreferences {
	/**
	 * Backing store for every get and put below. It is assigned only in the constructor and stays
	 * null if that constructor received a null context.
	 */
	private SharedPreferences prefs = null;
	/**
	 * Public so other classes can share the text. Here it serves only as a preference key, read by
	 * getNewApkByAutoUpdateTime and written by setNewApkByAutoUpdateTime.
	 */
	public  static final String ACTION_PREFIX_PUSH = "cm_have_new_apk_by_auto_update_in_service";
	/**
	 * File name behind prefs: the package name plus "_preferences". It is assigned and used only
	 * in the constructor.
	 */
	private String prefsName = null;
	/**
	 * Confirmation-dialog switches, one per clean type. Each is read with default true, so the
	 * alert shows until its setter stores false.
	 */
	private final static String KEY_CLEAN_RUBBISH_DIALOG_ALERT = "clean_rubbish_dialog_alert_set_key";
	private final static String KEY_CLEAN_SMS_DIALOG_ALERT = "clean_sms_dialog_alert_set_key";
	private final static String KEY_CLEAN_SEARCH_HISTORY_DIALOG_ALERT = "clean_search_history_dialog_alert_set_key";
	private final static String KEY_CLEAN_CALL_LOG_DIALOG_ALERT = "clean_call_log_dialog_alert_set_key";
	/**
	 * Update-check timestamps. Their getters return 0 until a setter has written one.
	 */
	private final static String KEY_UPDATE_DATE_RECORD = "UpdateDateRecord";
	private final static String KEY_UPDATE_LIB_DATE_RECORD = "UpdateLibDateRecord";
	private final static String KEY_UPDATE_SHOW_DATE_RECORD = "UpdateShowDateRecord";
	private final static String KEY_STARTUP_AUTOUPDATE = "public_preference_startup_autoupdate";
	private final static String KEY_STARTUP_AUTOUPDATE_IN_WIFI_MODEL = "public_preference_startup_autoupdate_in_wifi_model";
	private final static String KEY_NOTIFY_UNUSE_LONGTIME = "notify_unuse_longtime";
	/**
	 * The boolean keys from here on mostly back one-shot getters. Each reads the key with default
	 * true, stores false the first time it sees true, and returns what it read.
	 */
	private final static String KEY_REPORT_SCAN_CACHE_FILE_INFO_BEFORE = "isReportScanCacheFileInfoBefore";
	private final static String KEY_FIRST_REPORT_CACHE_SCANNED = "isFirstReportCacheScanned";
	private final static String KEY_FIRST_REPORT_CACHE_CLEANED = "isFirstReportCacheCleaned";
	private final static String KEY_REPORT_SCAN_APK_INFO_BEFORE = "isReportScanApkInfoBefore";
	private final static String KEY_REPORT_ROOT_INFO_BEFORE = "isReportRootInfoBefore";
	private final static String KEY_FIRST_STD_JUNK_SCAN_FINISH = "isFirstStdJunkScanFinish";
	private final static String KEY_REPORT_CACHE_FILE_INFO_BEFORE = "isReportCacheFileInfoBefore";
	/**
	 * First-install and first-entry keys. They use the same read-true-then-store-false pattern, so
	 * each reports true once until the data is cleared.
	 */
	private final static String KEY_FIRST_INSTALL = "isFirstInstall";
	private final static String KEY_FIRST_EXAM_ONE_TAP_SHORTCUT = "isFirstExamOneTapShortCut";
	private final static String KEY_FIRST_INSTALL_CLEAR_PROCESS_SHORTCUT = "isFirstInstallClearProcessShortcut";
	private final static String KEY_FIRST_ENTER_PROC_MANAGER = "isFirstEnterProcManerger";
	private final static String KEY_FIRST_ENTER_CLEAN_MASTER = "isFirstEnterAlteRel";
	private final static String KEY_FIRST_INSTALL_SHORTCUT_4_0 = "isFirstInstallShortCut4.0";
	private final static String KEY_HAVE_CLEANED_JUNK_STANDARD = "isHaveCleanedJunkStandard";
	private final static String KEY_HAVE_CLEANED_JUNK_ADVANCED = "isHaveCleanedJunkAdvanced";
	private final static String KEY_HAVE_PUSHED_JUNK_FOR_SJZS = "isHavePushedJunkForSjzs";
	private final static String KEY_REPORT_SCAN_UNUSED_INFO_BEFORE = "isReportScanUnusedInfoBefore";
	private static final String KEY_NEED_SHOW_PROC_SYSTEM_TIP = "isNeedShowProcSystemTip";
	private static final String KEY_FIRST_REPORT_CACHE_SCAN = "isFirstReportCacheScan";
	private static final String KEY_FIRST_REPORT_CACHE_CLEAN = "isFirstReportCacheClean";
	private static final String KEY_FIRST_SHOW_APK_CLEAN_WARNING = "isFirstShowApkCleanWarning";
	/** 第一次取消选中APK组时 **/
	private static final String KEY_FIRST_UNCHECK_APK_GROUP = "isFirstUncheckApkGroup";

	/** 上报so版本 **/
	private static final String KEY_SO_VERSION = "SoVersion_new";

	/**
	 * Holds the getTodayDayCode value of the day that KEY_TODAY_CLEANED_SIZE belongs to.
	 * getTodayCleanedSize compares it with today's code to detect a day change.
	 */
	private static final String KEY_DAY_TIME_OF_TODAY_CLEANED_SIZE = "DayTimeOfTodayCleanedSize";

	/** 今天已经清理的文件大小 **/
	private static final String KEY_TODAY_CLEANED_SIZE = "TodayCleanedSize";

	/** 累计清理掉的文件大小 **/
	private static final String KEY_TOTAL_CLEANED_SIZE = "TotalCleanedSize";
	/** 系统垃圾清理的提醒等级 **/
	private static final String KEY_JUNK_NOTIFY_LEVEL = "JunkNotifyLevel";
	/** 系统垃圾清理的提醒时间 **/
	private static final String KEY_JUNK_NOTIFY_TIME = "JunkNotifyTime";
	/**
	 * Count and time of the last bug feedback, both defaulting to 0.
	 */
	private static final String KEY_LAST_BUG_FEED_COUNT = "LastBugFeedCount";
	private static final String KEY_LAST_BUG_FEED_TIME = "LastBugFeedTime";

	/**
	 * getMemNotifyMinPercentage returns 90 for this key when nothing is stored.
	 */
	private static final String KEY_MEM_NOTIFY_MIN_PERCENTAGE = "MemNotifyMinPercentage";
	/**
	 * These timestamps are read with default -1, so -1 means the event was never recorded.
	 */
	private static final String KEY_NOTIFY_MEM_USED_TIME = "NotifyMemUsedTime";
	private static final String KEY_RECOMMEND_TASK_CLEAN_TIME = "RecommendTaskCleanTime";
	private static final String KEY_INSUFFICIENT_STORAGE_NOTIFY_TIME = "InsufficientStorageNotifyTime";
	private static final String KEY_STD_JUNK_RANDOM_TIP_SHOW_TIME = "StdJunkRadomTipShowTime";
	private static final String KEY_STD_JUNK_SCENE_TIP_SHOW_TIME = "StdJunkSceneTipShowTime";

	/**
	 * Joined with a package name to make one key per package. The fv_ entries hold strings; ra_
	 * entries hold longs.
	 */
	private static final String PREFIX_FV = "fv_";
	/**
	 * Selectors for getStoragePercentWarning and setStoragePercentWarning: 1 picks the system key,
	 * 2 the internal key, 3 the sdcard key.
	 */
	public static final int FIRST_LEVEL = 1;
	public static final int SECOND_LEVEL = 2;
	public static final int THIRD_LEVEL = 3;

	private static final String PREFIX_RA = "ra_";
	/**
	 * Prefix for per-package strings. setIfcpdsValue writes them and refuses empty keys or values.
	 */
	private static final String PREFIX_IFCPDS = "ifcpds_";
	private static final String PREFIX_NVFST = "nvfst_";

	/**
	 * Read together with KEY_LANGUAGE_SELECTED in getLanguageSettings and written together in
	 * saveLanguageSettings.
	 */
	private static final String KEY_COUNTRY_SELECTED = "country_selected";

	/**
	 * setAppVersionCode writes the literal "AppVersionCode", which equals this constant, so the
	 * two must change together.
	 */
	private static final String KEY_APP_VERSION_CODE = "AppVersionCode";
	private static final String KEY_LAST_REPORT_STORAGE_USAGE_INFO_TIME = "LastReportStorageUsageInfoTime";
	private static final String KEY_NEED_REPORT_FILE_BROWSER_INFO = "needReportFileBrowserInfo";
	/** 提示增加剩余的缓存项 **/
	private static final String KEY_REMIND_ADD_REMAIN_CACHE_ITEMS_TO_IGNORE = "isRemindAddRemainCacheItems2Ignore";
	/** 提示增加剩余的任务项 **/
	private static final String KEY_REMIND_ADD_REMAIN_TASK_ITEMS_TO_IGNORE = "isRemindAddRemainTaskItems2Ignore";
	/**
	 * Prefixes for per-package first-scan and first-clean flags. They read true until
	 * clearFstScanFlag or clearFstCleanFlag stores false for that package.
	 */
	private static final String PREFIX_FSTSCAN = "fstscan_";
	private static final String PREFIX_FSTCLEAN = "fstclean_";
	//上报Android/data字目录
	private static final String KEY_FIRST_REPORT_ANDROID_DATA_SUB_FOLDERS_INFO = "isFirstReportAndroidDataSubFoldersInfo";
	//上报Android/obb字目录
	private static final String KEY_FIRST_REPORT_OBB_FOLDER_INFO = "isFirstReportObbFolderInfo";
	//上报日志和一些tmp文件
	private static final String KEY_FIRST_REPORT_LOG_TMP_FILES_INFO = "isFirstReportLogTmpFilesInfo";
	//上报sd卡若干目录匹配
	private static final String KEY_FIRST_REPORT_SD_FOLDERS_INFO = "isFirstReportSdFoldersInfo";
	private static final String PREFIX_MRFP = "mrfp_";
	//上报provider匹配情况
	private static final String KEY_FIRST_REPORT_PROVIDER_AUTHORITY_INFO = "isFirstReportProviderAuthorityInfo";
	private static final String PREFIX_DFHH = "dfhh_";
	/**
	 * Read with default true by isFirstToucherClick and turned off only by clearFirstToucherClick.
	 */
	private static final String KEY_FIRST_TOUCHER_CLICK = "isFirstToucherClick";
	private static final String KEY_FRDH = "frdh_";
	private static final String KEY_FIRST_REPORT_STORAGE_RE_INFO = "isFirstReportStorageREInfo";
	//统计用的渠道ID
	private static final String KEY_APP_CHANNEL_ID = "appChannelId";
	//应用配置
	private static final String KEY_APP_CONFIG_FLAG = "AppConfigFlag";
	/** 标志是否已经展示过 **/
	private static final String KEY_INTERNAL_PUSH_SHOW_FLAG = "InternalPushShowFlag";

	/** 标志是否已经增加过该任务 **/
	private static final String KEY_HAS_INTERNAL_PUSH_FLAG = "HasInternalPushFlag";
	/**
	 * Suffix keys such as KEY_INTERNAL_PUSH_SHOW_FLAG and KEY_HAS_INTERNAL_PUSH_FLAG are appended
	 * after a package name, not placed before it.
	 */
	private static final String KEY_HAS_SJZS_PUSH_JUNK = "HasSjzsPushJunk";
	/** 系统垃圾高级清理说明页是否展示过 **/
	private static final String KEY_CLEAN_APP_DATA_EXAMPLE = "CleanAppDataExample";
	/** 系统垃圾高级清理说明提示 **/
	private static final String KEY_NEED_SHOW_ADVANCED_CLEAN_TIP = "NeedShowAdvancedCleanTip";
	/** 安装包记录上报的时间 **/
	private static final String KEY_CAMPAIGN_TRACKING_TIME = "CampaignTrackingTime";
	/** 安装包记录上报的Referrer **/
	private static final String KEY_CAMPAIGN_TRACKING_SOURCE = "CampaignTrackingSource";
	/** crash反馈监测间隔 **/
	private static final String KEY_CRASH_FEEDBACK_INTERVAL = "CrashFeedbackInterval";
	/** infoc上报参数 **/
	private static final String KEY_INFOC_REPORT_AVAILABLE = "InfocReportAvailable";

	/**
	 * Timestamp of an inject-monitor error, default 0.
	 */
	private static final String KEY_INJECT_MONITOR_ERROR_TIME = "inject_monitor_error_time";

	/**
	 * Screen-off switches, both read with default false.
	 */
	private final static String KEY_KILL_PROCESS_SCREEN_OFF = "killprocess_screenoff";
	private final static String KEY_KILL_PROCESS_SCREEN_OFF_TOAST = "killprocess_screenoff_toast";
	private final static String KEY_MEM_USED_REMINDER = "mem_used_reminder";
	private final static String KEY_MOVING_REMINDER = "moving_reminder";

	/**
	 * Stored as an int and read back with default 0.
	 */
	private final static String KEY_FREE_RAM_SCREEN_OFF = "freeram_srceenoff";
	private final static String KEY_CLEAN_CACHE_SWITCH = "clean_cache_switch";
	private final static String KEY_APK_JUNK_SCAN_SWITCH = "apk_junk_scan_switch";

	private final static String KEY_CLEAN_CACHE_TIME = "clean_cache_time";
	private final static String KEY_CLEAN_CACHE_SIZE= "clean_cache_size";
	private final static String KEY_LANGUAGE_SELECTED = "language_selected";

	/**
	 * Written with the current time by setShowRateUsTime and read with default -1.
	 */
	private static final String KEY_SHOW_RATE_US_TIME = "ShowRateUsTime";

	/**
	 * Rate and like dialog keys. The two "first show" ones are one-shot; KEY_HAS_RATED_US is set
	 * to true by setRatedUs and is never reset in this class.
	 */
	private static final String KEY_REMIND_CAREFUL_CLEAN_BIG_FILE = "is_remind_carefull_clean_bigfile";
	private static final String KEY_FIRST_SHOW_RATE_US_DIALOG = "is_first_show_rate_us_dialog";
	private static final String KEY_HAS_RATED_US = "has_rated_us";
	private static final String KEY_CLOUD_RATE_ENABLE_FLAG = "cloud_rate_enable_flag";
	private static final String KEY_FIRST_SHOW_LIKE_US_DIALOG = "is_first_show_like_us_dialog";

	/**
	 * Key for the flag that isLegacyMiscFlagSet reads both in this file and in the "misc" file.
	 * The shared key string is what links the two stores.
	 */
	private static final String SLOT_CHAR_FLAG = "1983";

	private static final String KEY_UPLOADED_ROOT_DIR_MATCH = "uploadedrootdirmatch";
	/**
	 * Joined with a package name to store that app's next alert time, default 0.
	 */
	private static final String PREFIX_ALERT_APP_NEXT_SHOW_TIME = "alert_app_next_show_time_";

	/**
	 * First-launch keys. The about-page key also gets the current version appended, so it is
	 * tracked per version.
	 */
	private static final String KEY_FIRST_LAUNCHE_MAIN_ACTIVITY = "isFirstLauncheMainActivity";
	private static final String KEY_FIRST_LAUNCHE_ABOUT_ACTIVITY = "isFirstLauncheAboutActivity";
	private static final String KEY_FIRST_TO_FUNCTION_INTRODUCE = "isFirstToFunctionIntroduce";
	private static final String KEY_FIRST_LAUNCHE_PROCESS_ACTIVITY = "isFirstLauncheProcessActivity";

	/**
	 * Floating-window position and move-install records. The position getters return -1 when
	 * nothing is stored.
	 */
	private static final String KEY_LAST_FLOAT_Y_POSITION = "LAST_FLOAT_Y_POSITION";	//Y轴位置
	private static final String KEY_LAST_FLOAT_X_POSITION = "LAST_FLOAT_X_POSITION";	//X轴位置
	private static final String KEY_LAST_MOVE_INSTALL_APP = "LAST_MOVE_INSTALL_APP";		//上一次移动 安装了应用
	private static final String KEY_MOVE_INSTALL_TIMES = "MOVE_INSTALL_TIMES";	//是第几次移动安装
	private static final String KEY_SAFE_CLEAN_TIP_SHOW_TIMES = "SAFE_CLEAN_TIP_SHOW_TIMES";	//显示了几次

	private static final String KEY_FEEDBACK_CONTACT_FOR_CN = "FEEDBACK_CONTACT_FOR_CN"; 	//国内反馈联系方式
	private static final String KEY_FEEDBACK_CONTACT_FOR_EMAIL = "FEEDBACK_CONTACT_FOR_EMAIL";	//国外反馈联系方式

    /**
     *  是否打开过当前activity
     */
	private static final String PREFIX_ACTIVITY_OPENED = "activity_opened_";

	/**
	 * Filter list version string. clearCacheLastUpdate overwrites it with an empty string.
	 */
	private static final String KEY_FILTER_LIST_VERSION = "filter_list_version";
	private static final String KEY_LAST_FILTER_VERSION_REPORT_TIME = "last_filter_version_report_time";
	/**
	 * Read with default null, so callers of getVersionDeleteOlderDb must handle null.
	 */
	private static final String KEY_CM_VERSION_DELETE_OLDER_DB ="cm_version_delete_older_db";
	private static final String KEY_FIRST_USE_JUNK_STANDARD = "first_use_junk_standard";
	/**
	 * Count of consecutive ignores, default 0.
	 */
	private static final String KEY_STD_JUNK_CONSECUTIVE_IGNORE_TIMES = "StdJunkConsecutiveIgnoreTimes";
	/** 提醒清理APK的推送展示时间**/
	private static final String KEY_APK_CLEAN_REMINDER_PUSH ="ApkCleanReminderPush";
	/**
	 * Push and scan interval timestamps, all read with default -1.
	 */
	private static final String KEY_CHECK_PUSH_INTERVAL_TIME = "CheckPushIntervalTime";
	/** 缓存扫描记录上次操作的时间**/
	private static final String KEY_CACHE_SCAN_INTERVAL_TIME ="CacheScanIntervalTime";
	/** 功能开关的更新时间**/
	private static final String KEY_FUNCTION_SWITCH_UPDATE_TIME ="FunctionSwtichUpdateTime";
	/**
	 * Reporting permission, read with default true.
	 */
	private static final String KEY_IS_ALLOWED_REPORT_INFO ="isAllowedReportInfo";
	/** cloud config**/
	private static final String KEY_CLOUD_CFG_VERSION = "cloud_cfg_version";
	/**
	 * Cloud update timestamp, default 0. Per-module cloud versions use KEY_CLOUD_CFG_VERSION plus
	 * "-" and the module name.
	 */
	private static final String KEY_CLOUD_UPDATE_TIME = "cloud_update_time";
	/**
	 * Media store speed-up switch, read with default true.
	 */
	private static final String KEY_MEDIA_STORE_SPEED_UP = "media_store_speed_up";


	/**
	 * Root dialog switch defaults to true; auto-root defaults to false.
	 */
	private static final String KEY_SHOW_APPLY_FOR_ROOT_DIALOG = "show_apply_for_root_dialog";
	private static final String KEY_AUTO_GET_ROOT_PERMISSION = "auto_get_root_permission";
	private static final String KEY_CLEAN_V5_REPORT_CACHE = "clean_v5_report_cache";

	/**
	 * Giftbox state timestamp, default 0.
	 */
	private static final String KEY_GIFTBOX_STATE_LAST_UPDATE = "giftbox_state_last_update";

	private static final String KEY_LAST_MEDIA_REPORT_TIME = "last_media_report_time";

	//悬浮窗
	private static final String KEY_FLOAT_WINDOW_ENABLE = "float_window_enable";
	private static final String KEY_FLOAT_WINDOW_TIPS_SHOWED = "float_window_tips_showed";

	/**
	 * The warning-percent keys below all read back as 80 when unset, through
	 * getStoragePercentWarning.
	 */
	private static final String KEY_LAST_STORAGE_SPACE_WARNING_TIME ="last_storage_space_warning_time";
	private static final String KEY_PER_SYSTEM_STORAGE_SPACE_WARNING_PERCENT ="per_system_storage_space_warning_percent";
	private static final String KEY_PER_INTERNAL_STORAGE_SPACE_WARNING_PERCENT ="per_internal_storage_space_warning_percent";
	private static final String KEY_PER_SDCARD_STORAGE_SPACE_WARNING_PERCENT ="per_sdcard_storage_space_warning_percent";

	//Persist cm id here
	private static final String KEY_CMID = "cmidcmidcmid";
	/**
	 * One-shot flag consumed by isShowStorageSpaceGuide.
	 */
	private static final String KEY_IS_SHOW_STORAGE_SPACE_GUIDE ="is_show_storage_space_guide";

	//上报外置SD卡信息, 每天不超过一次
	private static final String KEY_LAST_RPT_REMOVABLE_SD_INFO_TIME ="last_rpt_removable_sd_info_time";

	//悬浮窗
	private static final String KEY_FLOAT_WINDOW_MAGIC_SWEEP_ENABLE = "float_window_magic_sweep_enable";
	/**
	 * Magic sweep and launcher-only switches default to true; the last-active report time defaults
	 * to 0.
	 */
	private static final String KEY_FLOAT_WINDOW_MAGIC_SWEEP_SOUNDS_ENABLE = "float_window_magic_sweep_sounds_enable";
	private static final String KEY_FLOAT_WINDOW_ONLY_IN_LAUNCHER = "float_window_only_in_launcher";
	private static final String KEY_FLOAT_WINDOW_NEW = "float_window_new";
	private static final String KEY_FLOAT_LAST_REPORT_ACTIVE_TIME = "float_last_report_active_time";

	//media file 上报时间
	private static final String KEY_LAST_MEDIA_REPORT_TIME_STANDAR = "last_media_report_time_standar";
	/**
	 * Media and batch report timestamps, default 0.
	 */
	private static final String KEY_LAST_MEDIA_REPORT_TIME_ADVANCE = "last_media_report_time_advance";
	private static final String KEY_LAST_BATCH_REPORT_TIME = "last_batch_report_time";

	//节日评分
	private static final String KEY_FESTIVAL_RATE_US = "festival_rate_us";

	/**
	 * Three slots of crash timestamps. setRecentCrashTime replaces the smallest, and the
	 * hasRecentCrash checks compare all three with the current time.
	 */
	private static final String KEY_RECENT_CRASH_TIME_ONE = "recent_crash_time_one";
	private static final String KEY_RECENT_CRASH_TIME_TWO = "recent_crash_time_two";
	private static final String KEY_RECENT_CRASH_TIME_THREE = "recent_crash_time_three";

	/**
	 * Freeze-feature first-use flags, both read with default true and turned off by their clear
	 * methods.
	 */
	private static final String KEY_FREEZE_FIRST_HAS_NO_COULD_STOPPED = "freeze_first_has_no_could_stopped";

	private static final String KEY_FREEZE_FIRST_USE_APP_FUNCTION = "freeze_first_use_app_function";

    /**
     * Non-market report flag, read with default false.
     */
    private static final String KEY_REPORTED_NON_MARKET_FLAG = "reported_non_market_flag";



	/*
	 * GameBox引导提示窗口相关Key
	 * */
    private static final String KEY_GAMEBOX_SHORTCUT_ADDED = "gamebox_shortcut_added";
	public final static String FIX_LAUNCHER_PREFIX = "fixlauncher_";
	/**
	 * Game boost dialog and tips keys. The two show-time getters default to the current time when
	 * nothing is stored.
	 */
	private static final String KEY_GAME_BOOST_DIALOG_SHOW = "game_boost_dialog_show";
	private static final String KEY_GAME_BOOST_DIALOG_SHOW_COUNT = "game_boost_dialog_show_count";
	private static final String KEY_GAME_BOOST_DIALOG_SHOW_TIME = "game_boost_dialog_show_time";
	private static final String KEY_GAME_BOOST_GUIDE_TIPS_SHOW_COUNT = "game_boost_guide_tips_show_count";
	private static final String KEY_GAME_BOOST_GUIDE_TIPS_SHOW_TIME = "game_boost_guide_tips_show_time";

	//首次使用相册集
	private static final String KEY_FIRST_USE_PHOTO_GRID   = "first_use_photo_grid";
	//是否更新数据库
	private static final String KEY_ENABLE_UPDATE_DATABASE = "enabel_update_database";
	/**
	 * Stored as a string, not a number, and read back with default "".
	 */
	private static final String KEY_CM_RECOMMAND_GAME_UNINSTALL_TIMES = "cm_recommand_game_uninstall_times";
	//是否忽略Duba推广
	private static final String KEY_IGNORE_PROMOTION_DUBA = "ignore_promotion_duba";
	//是否打开了CM SDK,default true
	private static final String KEY_CM_SDK_ENABLE = "cm_sdk_enable";

	/**
	 * Network access switch, read with default true.
	 */
	private static final String KEY_ENABLE_NETWORK_ACCESS = "enableNetworkAccess";

	//cminfoc上报ssl问题
	private static final String KEY_CM_INFOC_SSL_EXCEPTION = "cm_infoc_ssl_exception";

	/** the cfg flag in assets */
	private static final String KEY_ASSETS_CFG_FLAG="assets_cfg_flag";
	/**
	 * OEM variant of the assets config flag, default 0.
	 */
	private static final String KEY_ASSETS_CFG_FLAG_OEM="assets_cfg_flag_oem";

	//是否允许EULA协议
	private static final String KEY_USER_HAS_ALLOW_EULA = "user_has_allow_eula";
	//新版法规需要带的数据
	private static final String KEY_REGULATE_DATA = "regulate_data";



	/** cloud config **/
	//in sdk
	private static final String KEY_SDK_CLOUD_CFG_VERSION = "sdk_cloud_cfg_version";
	/**
	 * Last call active time, default 0.
	 */
	private static final String KEY_LAST_CALL_ACTIVE_TIME = "last_call_active_time";
	/**
	 * Junk clean history, read with default "{}", an empty JSON object.
	 */
	private static final String KEY_JUNK_CLEAN_HISTORY_DATA = "junk_clean_history_data";

	//首次安装的时间戳
	private static final String KEY_CM_FIRST_INSTALL_TIME = "cm_first_install_time";
	/**
	 * Timestamp of the last user-apps description update, default 0.
	 */
	private static final String KEY_CM_LAST_UPDATE_USER_APPS_DESCRIPTION = "cm_last_update_user_apps_description";

	/**
	 * Joined with a package name. It marks that the frequency notification was shown for that app.
	 */
	private static final String PREFIX_CM_SHOW_NOTIFICATION_FOR_APP_FREQUENCE = "cm_show_notification_for_app_frequence_";
	/**
	 * Last residual-to-app timestamp, default 0.
	 */
	private static final String KEY_CM_LAST_RESIDUAL_TO_APP = "cm_last_residual_to_app";
	// 当前是否显示小浮窗
	private static final String KEY_CM_FLOAT_WINDOW_FIRST_SHOW = "cm_float_window_first_show";
	// 首次进入软件管理界面
	private static final String KEY_CM_IS_FIRST_IN_APPMANAGER = "cm_is_first_in_appmanager";
	/**
	 * One-shot style flag with a separate clear method, read with default true.
	 */
	private static final String KEY_CM_IS_FIRST_SHOW_FREQUENCE_NOTIFICATION = "cm_is_first_show_frequence_notification";
	/**
	 * Timestamp of the last uninstall from the recommend screen, default 0.
	 */
	private static final String KEY_CM_LAST_UN_UNINSTALL_APP_FROM_RECOMMAND_ACTIVITY = "cm_last_un_uninstall_app_from_recommand_activity";
	//不再显示安装包删除确认框
	private static final String KEY_NOT_SHOW_APK_DELETE_CONFIRM_DIALOG = "not_show_apk_delete_confrim_dialog";
	//应用不常用提示
	private static final String KEY_CM_APP_NO_USE_NOTIFY = "cm_app_no_use_notify";

	/**
	 * Festival request switch, read with default true.
	 */
	private static final String KEY_FESTIVAL_REQUEST = "festival_request";


	//通知开关
	private static final String PREFIX_NOTIFICATION_SWITCH = "notification_switch_";

	//cm onetap
	private static final String KEY_ONE_TAP_RECOM_LAST_CLEAN_TIME = "one_tap_recom_last_clean_time";
	/**
	 * Last one-tap click type, stored as a string with default "".
	 */
	private static final String KEY_ONE_TAP_RECOM_LAST_CLICK_TYPE = "one_tap_recom_last_clicK_type";

	/**
	 * Read with default 3 by getOneTapMaker.
	 */
	private static final String KEY_CM_ONETAP_MAKER = "cm_onetap_maker";



	//统计内存 CPU 使用占比所用变量
	private static final String KEY_LAST_MEM_CPU_REPORT_TIME = "last_mem_cpu_report_time";

	/**
	 * Crash SO report flag, read with default false.
	 */
	private static final String KEY_CRASH_SO_REPORTED = "crash_so_reported";

	/**
	 * Application context stored by init on every getInstance call. InstanceHolder reads it only
	 * once, when that holder class is first initialized.
	 */
	private static Context appContext = null;

	/**
	 * Filter update and version-poll timestamps, both default 0.
	 */
	private static final String KEY_FILTER_LAST_UPDATE_TIME = "filter_last_update_time";
	private static final String KEY_POLL_GET_VERSIONS_API_TIME = "poll_get_versions_api_time";



	private static final String KEY_IS_SHOW_GOOGLE_PLAY_STARTS = "is_show_google_play_starts";
	/**
	 * Wi-Fi wait flag for the zip file task, read with default false.
	 */
	private static final String KEY_ZIP_FILE_HAVE_WIFI_TASK_WAITING = "zip_file_have_wifi_task_waiting";

	/**
	 * Keeps the application context, which outlives any Activity or Service passed in. It must run
	 * before InstanceHolder is first touched so the singleton is built with a context.
	 */
	private static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * init runs before InstanceHolder is touched, so the holder's static initializer sees the
	 * context. Later calls still refresh appContext but never rebuild the instance or its prefs.
	 */
	public static AppPreferences getInstance(Context ctx) {
		init(ctx);
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Holder idiom: the JVM initializes this nested class lazily and once, which makes creation of
	 * INSTANCE thread-safe without locking.
	 */
	private static class InstanceHolder {
		final static AppPreferences INSTANCE = new AppPreferences(appContext);
	}

	/**
	 * Single access point to the store. If the constructor got a null context, every accessor that
	 * goes through here throws NullPointerException.
	 */
	private SharedPreferences getPrefs(){
		return prefs;
	}

	// 以年、月、日组合成当天的标识
	private int getTodayDayCode(){
		Calendar calendar = Calendar.getInstance();
		// MONTH is zero-based. For year Y, month index 2 and day 9: (Y<<2)+2 gives 4Y+2, shifting
		// by 2 gives 16Y+8, and adding 9 gives 16Y+17.
		return ((((((calendar.get(Calendar.YEAR)<<2) + calendar.get(Calendar.MONTH))<<2) + calendar.get(Calendar.DAY_OF_MONTH))));
	}

    /**
     * Reads this object's own copy of the SLOT_CHAR_FLAG key with default true.
     * isLegacyMiscFlagSet checks it before going to the "misc" file.
     */
    private boolean isLegacyFlagEnabled()
	{
		return getBoolean(SLOT_CHAR_FLAG, true);
	}

	/**
	 * Only reads the key; unlike the one-shot getters, it never writes.
	 * setReportCacheFileInfoBefore is what changes it.
	 */
	public boolean isReportCacheFileInfoBefore(){
		return getBoolean(this.KEY_REPORT_CACHE_FILE_INFO_BEFORE, true);
	}

	/**
	 * One-shot getter. On a fresh store the first call reads true, writes false and returns true;
	 * every later call reads false and writes nothing.
	 */
	public boolean isReportScanApkInfoBefore(){
		boolean ret = getBoolean(KEY_REPORT_SCAN_APK_INFO_BEFORE, true);
		if(ret)
			putBoolean(KEY_REPORT_SCAN_APK_INFO_BEFORE, false);
		return ret;
	}


	/**
	 * Same one-shot pattern, consumed on the first call.
	 */
	public boolean isReportScanUnusedInfoBefore(){
		boolean ret = getBoolean(KEY_REPORT_SCAN_UNUSED_INFO_BEFORE, true);
		if(ret)
			putBoolean(KEY_REPORT_SCAN_UNUSED_INFO_BEFORE, false);
		return ret;
	}

	/**
	 * One-shot getter; the stored flag turns false once it has returned true.
	 */
	public boolean isFirstShowApkCleanWarning()
	{
		boolean ret = getBoolean(KEY_FIRST_SHOW_APK_CLEAN_WARNING, true);
		if(ret)
			putBoolean(KEY_FIRST_SHOW_APK_CLEAN_WARNING, false);
		return ret;
	}
	
	/**
	 * One-shot getter for the first uncheck of the APK group.
	 */
	public boolean isFirstUncheckApkGroup()
	{
		boolean ret = getBoolean(KEY_FIRST_UNCHECK_APK_GROUP, true);
		if(ret)
			putBoolean(KEY_FIRST_UNCHECK_APK_GROUP, false);
		return ret;
	}

	/**
	 * One-shot getter; a true result means this call has just consumed the flag.
	 */
	public boolean isFirstReportCacheClean(){
		boolean ret = getBoolean(KEY_FIRST_REPORT_CACHE_CLEAN, true);
		if(ret)
			putBoolean(KEY_FIRST_REPORT_CACHE_CLEAN, false);
		return ret;
	}

	public boolean isFirstReportCacheScan(){
		boolean ret = getBoolean(KEY_FIRST_REPORT_CACHE_SCAN, true);
		if(ret)
			putBoolean(KEY_FIRST_REPORT_CACHE_SCAN, false);
		return ret;
	}

	/**
	 * Uses the same key as isFirstReportCacheScan, so whichever of the two runs first consumes the
	 * flag and the other then returns false.
	 */
	public boolean isFirstReportCacheScanAlt(){
		boolean ret = getBoolean(KEY_FIRST_REPORT_CACHE_SCAN, true);
		if(ret)
			putBoolean(KEY_FIRST_REPORT_CACHE_SCAN, false);
		return ret;
	}

	/**
	 * Plain read. setNeedShowProcSystemTip changes the value.
	 */
	public boolean isNeedShowProcSystemTip(){
		return getBoolean(KEY_NEED_SHOW_PROC_SYSTEM_TIP, true);
	}

	/**
	 * One-shot getter, so the dialog check passes once per data lifetime.
	 */
	public boolean isFirstShowRateUsDialog(){
		boolean ret = getBoolean(KEY_FIRST_SHOW_RATE_US_DIALOG, true);
		if(ret){
			putBoolean(KEY_FIRST_SHOW_RATE_US_DIALOG, false);
		}
		return ret;
	}

	public boolean hasRatedUs(){
		return getBoolean(KEY_HAS_RATED_US, false);
	}

	/**
	 * Stores only true; no method in this class sets the key back to false.
	 */
	public void setRatedUs(){
		putBoolean(KEY_HAS_RATED_US, true);
	}

	/**
	 * One-shot getter for the like-us dialog.
	 */
	public boolean isFirstShowLikeUsDialog(){
		boolean ret = getBoolean(KEY_FIRST_SHOW_LIKE_US_DIALOG, true);
		if(ret){
			putBoolean(KEY_FIRST_SHOW_LIKE_US_DIALOG, false);
		}
		return ret;
	}

	/**
	 * One-shot getter; the braces differ but the logic matches the others.
	 */
	public boolean isReportScanCacheFileInfoBefore()
	{
		boolean ret = getBoolean(KEY_REPORT_SCAN_CACHE_FILE_INFO_BEFORE, true);
		if (ret)
		{
			putBoolean(KEY_REPORT_SCAN_CACHE_FILE_INFO_BEFORE, false);
		}

		return ret;
	}

	/**
	 * One-shot getter for the first cache-scanned report.
	 */
	public boolean isFirstReportCacheScanned()
	{
		boolean ret = getBoolean(KEY_FIRST_REPORT_CACHE_SCANNED, true);
		if (ret)
		{
			putBoolean(KEY_FIRST_REPORT_CACHE_SCANNED, false);
		}

		return ret;
	}

	/**
	 * One-shot getter for the first cache-cleaned report.
	 */
	public boolean isFirstReportCacheCleaned()
	{
		boolean ret = getBoolean(KEY_FIRST_REPORT_CACHE_CLEANED, true);
		if (ret)
		{
			putBoolean(KEY_FIRST_REPORT_CACHE_CLEANED, false);
		}

		return ret;
	}

	/**
	 * Both auto-update switches default to true; this class has no setters for them.
	 */
	public boolean isStartupAutoUpdate()
	{
		return getBoolean(KEY_STARTUP_AUTOUPDATE, true);
	}

	public boolean isStartupAutoUpdateInWifiModel()
	{
		return getBoolean(KEY_STARTUP_AUTOUPDATE_IN_WIFI_MODEL, true);
	}

    /**
     * The key is a literal here and in setZipFileVersion, so the two must be changed together.
     * Returns "" if never set.
     */
    public String  getZipFileVersion(){
        return getString("cm_zip_file_version","");
    }

   public long getPollVersionsApiTime()
   {
       // Returns 0 until setPollGetVersionsApiTime stores a time.
       return getLong(KEY_POLL_GET_VERSIONS_API_TIME,0);
   }


    public boolean hasZipFileWifiTaskWaiting(){
        return getBoolean(KEY_ZIP_FILE_HAVE_WIFI_TASK_WAITING,false);
    }

	public long getUpdateDateRecord()
	{
		return getLong(KEY_UPDATE_DATE_RECORD, 0);
	}

	public long getUpdateLibDateRecord()
	{
		return getLong(KEY_UPDATE_LIB_DATE_RECORD, 0);
	}

    /**
     * ACTION_PREFIX_PUSH doubles as the key; returns 0 until setNewApkByAutoUpdateTime writes it.
     */
    public long getNewApkByAutoUpdateTime(){
        return getLong(ACTION_PREFIX_PUSH,0);
    }

	public long getUpdateShowDateRecord()
	{
		return getLong(KEY_UPDATE_SHOW_DATE_RECORD, 0);
	}

	public long getNotifyUnuseLongTime()
	{
		return getLong(KEY_NOTIFY_UNUSE_LONGTIME, 0);
	}

	public boolean isKillProcessScreenOffToast()
	{
		return getBoolean(KEY_KILL_PROCESS_SCREEN_OFF_TOAST, false);
	}

	/**
	 * The floating-window switch and its tips flag default to false; the magic-sweep options below
	 * default to true.
	 */
	public boolean isFloatWindowEnable()
	{
		return getBoolean(KEY_FLOAT_WINDOW_ENABLE, false);
	}

	public boolean isFloatWindowTipsShowed()
	{
		return getBoolean(KEY_FLOAT_WINDOW_TIPS_SHOWED, false);
	}

	public boolean isFloatWindowMagicSweepEnable()
	{
		return getBoolean(KEY_FLOAT_WINDOW_MAGIC_SWEEP_ENABLE, true);
	}

	public boolean isFloatWindowMagicSweepSoundsEnable()
	{
		return getBoolean(KEY_FLOAT_WINDOW_MAGIC_SWEEP_SOUNDS_ENABLE, true);
	}

	public boolean isFloatWindowOnlyInLauncher()
	{
		return getBoolean(KEY_FLOAT_WINDOW_ONLY_IN_LAUNCHER, true);
	}

	public boolean isFloatWindowNew(){
		return getBoolean(KEY_FLOAT_WINDOW_NEW, true);
	}

	public long getFloatLastReportActiveTime(){
		return getLong(KEY_FLOAT_LAST_REPORT_ACTIVE_TIME,0);
	}

	/**
	 * Stored as an int, default 0.
	 */
	public int getFreeRamScreenOff() {
		return getInt(KEY_FREE_RAM_SCREEN_OFF, 0);
	}

	public boolean isApkJunkScanSwitch() {
		return getBoolean(KEY_APK_JUNK_SCAN_SWITCH, true);
	}

	// 获取上次记录的版本号
	public int getAppVersionCode() {
		// 0 means no version code has been recorded yet.
		return getInt(KEY_APP_VERSION_CODE, 0);
	}

	public long getLastReportStorageUsageInfoTime() {
		// -1 means no storage usage report has been recorded.
		return getLong(KEY_LAST_REPORT_STORAGE_USAGE_INFO_TIME, -1);
	}

	/**
	 * One-shot getter for the file browser report.
	 */
	public boolean isNeedReportFileBrowserInfo() {
		boolean ret=getBoolean(KEY_NEED_REPORT_FILE_BROWSER_INFO,true);
		if(ret)
			putBoolean(KEY_NEED_REPORT_FILE_BROWSER_INFO, false);
		return ret;
	}

	/**
	 * The report getters through isFirstReportSdFoldersInfo use the same one-shot pattern.
	 */
	public boolean isFirstReportAndroidDataSubFoldersInfo() {
		boolean ret=getBoolean(KEY_FIRST_REPORT_ANDROID_DATA_SUB_FOLDERS_INFO,true);
		if(ret)
			putBoolean(KEY_FIRST_REPORT_ANDROID_DATA_SUB_FOLDERS_INFO, false);
		return ret;
	}

	public boolean isFirstReportObbFolderInfo() {
		boolean ret=getBoolean(KEY_FIRST_REPORT_OBB_FOLDER_INFO,true);
		if(ret)
			putBoolean(KEY_FIRST_REPORT_OBB_FOLDER_INFO, false);
		return ret;
	}

    //上报日志和一些tmp文件
	public boolean isFirstReportLogTmpFilesInfo() {
		boolean ret=getBoolean(KEY_FIRST_REPORT_LOG_TMP_FILES_INFO,true);
		if(ret)
			putBoolean(KEY_FIRST_REPORT_LOG_TMP_FILES_INFO, false);
		return ret;
	}

	//上报sd卡若干目录匹配
	public boolean isFirstReportSdFoldersInfo() {
		boolean ret=getBoolean(KEY_FIRST_REPORT_SD_FOLDERS_INFO,true);
		if(ret)
			putBoolean(KEY_FIRST_REPORT_SD_FOLDERS_INFO, false);
		return ret;
	}

	/**
	 * Switches read with defaults that differ: speed-up defaults to true, auto-root to false,
	 * apply-for-root dialog to true, V5 cache report to false.
	 */
	public boolean isMediaStoreSpeedUp(){
		return getBoolean(KEY_MEDIA_STORE_SPEED_UP,true);
	}

	public boolean isAutoGetRootPermission(){
		return getBoolean(KEY_AUTO_GET_ROOT_PERMISSION,false);
	}

	public boolean isShowApplyForRootDialog(){
		return getBoolean(KEY_SHOW_APPLY_FOR_ROOT_DIALOG,true);
	}

	public boolean isCleanV5ReportCache(){
		return getBoolean(KEY_CLEAN_V5_REPORT_CACHE,false);
	}

	public long getGiftboxStateLastUpdate()
	{
		return getLong(KEY_GIFTBOX_STATE_LAST_UPDATE, 0);
	}

	//上报provider信息
	public boolean isFirstReportProviderAuthorityInfo() {
		// One-shot getter for the provider authority report.
		boolean ret=getBoolean(KEY_FIRST_REPORT_PROVIDER_AUTHORITY_INFO,true);
		if(ret)
			putBoolean(KEY_FIRST_REPORT_PROVIDER_AUTHORITY_INFO, false);
		return ret;
	}

	public boolean isFirstReportStorageREInfo() {
		// One-shot getter for the storage RE report.
		boolean ret=getBoolean(KEY_FIRST_REPORT_STORAGE_RE_INFO,true);
		if(ret)
			putBoolean(KEY_FIRST_REPORT_STORAGE_RE_INFO, false);
		return ret;
	}

	//统计用的渠道ID
	public int getAppChannelId() {
		// 0 when no channel ID has been stored.
		return getInt(KEY_APP_CHANNEL_ID, 0);
	}

	public int getAppConfigFlag() {
		return getInt(KEY_APP_CONFIG_FLAG, 0);
	}

	public String getSoVersion()
	{
		// Returns "" when unset. setSoVersion never stores an empty value, so "" means nothing has
		// been saved.
		return getString(KEY_SO_VERSION, "");
	}

	public long getTodayCleanedSize() {
		// If the stored code is 16Y+17 and today's is 16Y+18, resetTodayCleanedSize writes today's
		// code and size 0, then 0 is returned. On a fresh store the stored 0 never equals today's
		// code, so the first read also resets, which means this getter can write.
		int dayCode = getTodayDayCode();
		int preDayCode = getInt(KEY_DAY_TIME_OF_TODAY_CLEANED_SIZE, 0);
		// 跨天后重置今日清理大小
		if (preDayCode != dayCode) {
			// Stamping today's code here means the next read on the same day takes the stored
			// size.
			resetTodayCleanedSize(0);
			return 0;
		}
		return getLong(KEY_TODAY_CLEANED_SIZE, 0);
	}

	// 获取清理出来的缓存总和大小
	public long getTotalCleanedSize() {
		// Running total that addTodayAndTotalCleanedSize grows and nothing here resets; default 0.
		return getLong(KEY_TOTAL_CLEANED_SIZE, 0);
	}

	public int getLastBugFeedCount() {
		return getInt(KEY_LAST_BUG_FEED_COUNT, 0);
	}

	public boolean isUploadedRootDirMatch() {
		return getBoolean(KEY_UPLOADED_ROOT_DIR_MATCH, false);
	}

	public long getLastBugFeedTime() {
		return getLong(KEY_LAST_BUG_FEED_TIME, 0);
	}

	/**
	 * Default 0 means no consecutive ignores have been recorded.
	 */
	public int getStdJunkConsecutiveIgnoreTimes() {
		return getInt(KEY_STD_JUNK_CONSECUTIVE_IGNORE_TIMES, 0);
	}

	/**
	 * The getters from here through getFunctionSwitchUpdateTime use -1 as "never stored".
	 */
	public long getCheckPushIntervalTime() {
		return getLong(KEY_CHECK_PUSH_INTERVAL_TIME, -1);
	}

	public long getNotifyMemUsedTime() {
		return getLong(KEY_NOTIFY_MEM_USED_TIME, -1);
	}

	public long getRecommendTaskCleanTime() {
		return getLong(KEY_RECOMMEND_TASK_CLEAN_TIME, -1);
	}

	public long getStdJunkSceneTipShowTime() {
		return getLong(KEY_STD_JUNK_SCENE_TIP_SHOW_TIME, -1);
	}

	public long getStdJunkRandomTipShowTime() {
		return getLong(KEY_STD_JUNK_RANDOM_TIP_SHOW_TIME, -1);
	}

	public long getAdvJunkRandomTipShowTime() {
		// The key is a literal here and in setAdvJunkRandomTipShowTime, so both spellings must
		// match.
		return getLong("AdvJunkRadomTipShowTime", -1);
	}

	public long getInsufficientStorageNotifyTime() {
		return getLong(KEY_INSUFFICIENT_STORAGE_NOTIFY_TIME, -1);
	}

	public long getStorageNotEnoughNotifyTime() {
		// Literal key shared with setStorageNotEnoughNotifyTime.
		return getLong("StorageNotEnoughNotifyTime", -1);
	}

	public long getFuncRecomScanFinishTime() {
		return getLong("FuncRecomScanFinishTime", -1);
	}

	public long getOneTapShowRecomTime() {
		return getLong("OneTapShowRecomTime", -1);
	}

	public int getTodayOneTapShowRecomTimes() {
		// Daily count read with default 0. Nothing in this class resets it when the day changes;
		// setTodayOneTapShowRecomTimes is the only writer.
		return getInt("TodayOneTapShowRecomTimes", 0);
	}

	public long getApkCleanReminderPushTime() {
		return getLong(KEY_APK_CLEAN_REMINDER_PUSH, -1);
	}

	public long getCacheScanIntervalTime() {
		return getLong(KEY_CACHE_SCAN_INTERVAL_TIME, -1);
	}

	public long getFunctionSwitchUpdateTime() {
		return getLong(KEY_FUNCTION_SWITCH_UPDATE_TIME, -1);
	}

	public int getMemNotifyMinPercentage() {
		// Default threshold of 90 when no value has been set.
		return getInt(KEY_MEM_NOTIFY_MIN_PERCENTAGE, 90);
	}

	public boolean isAllowedReportInfo(){
		return getBoolean(KEY_IS_ALLOWED_REPORT_INFO,true);
	}

	public boolean isFirstToucherClick()
	{
		// Read-only here. clearFirstToucherClick is the only way to turn it off.
		return getBoolean(KEY_FIRST_TOUCHER_CLICK, true);
	}

	public void clearFirstToucherClick()
	{
		putBoolean(KEY_FIRST_TOUCHER_CLICK, false);
	}

	public boolean isKillProcessScreenOff() {
		return getBoolean(KEY_KILL_PROCESS_SCREEN_OFF, false);
	}

	public void putBoolean(String key, boolean value) {
		// A fresh editor per call, so each put stands alone. Methods that write several keys make
		// one commit per key.
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putBoolean(key, value);
		PreferenceEditorUtil.commit(editor);
	}

	public boolean isFirstUseJunkStandard()
	{
		return getBoolean(KEY_FIRST_USE_JUNK_STANDARD, true);
	}

	public boolean  shouldReportRemovableSdInfo() {
		// With last at time T, a check at T plus 23 hours returns false and writes nothing; at T
		// plus 25 hours it stores now and returns true. On a fresh store last is 0, so the first
		// call passes.
		long timeNow = System.currentTimeMillis();
		long last = getLong(KEY_LAST_RPT_REMOVABLE_SD_INFO_TIME, 0);
		// If the clock is set backwards the gap is negative, and reporting stays off until the
		// stored time is passed again.
		if(timeNow - last < (DateUtils.DAY_IN_MILLIS))
			return false;
		// Stamps the time only on success, so failed checks never move the window forward.
		putLong(KEY_LAST_RPT_REMOVABLE_SD_INFO_TIME, timeNow);
		return true;
	}

	/**
	 * SSL exception flag, default false.
	 */
	public boolean isInfocSslException(){
		return getBoolean(KEY_CM_INFOC_SSL_EXCEPTION, false);
	}

	public long getLastBatchReportTime() {
		return getLong(KEY_LAST_BATCH_REPORT_TIME, 0);
    }

    public long getLastUserAppsDescriptionTime() {
        return getLong(KEY_CM_LAST_UPDATE_USER_APPS_DESCRIPTION, 0);
    }

	public long getLastResidualToAppTime(){
		return getLong(KEY_CM_LAST_RESIDUAL_TO_APP,0);
	}

	public boolean isFloatWindowFirstShow(){
		// Read with default false, unlike most first-show flags in this class.
		return getBoolean(KEY_CM_FLOAT_WINDOW_FIRST_SHOW,false);
	}

	public boolean isFirstInAppManager() {
		// Read-only here. clearFirstInAppManager turns it off.
		return getBoolean(KEY_CM_IS_FIRST_IN_APPMANAGER, true);
	}

	public void clearFirstInAppManager() {
		putBoolean(KEY_CM_IS_FIRST_IN_APPMANAGER, false);
	}

	public boolean isFirstShowFrequenceNotification() {
		// Read-only here. clearFirstShowFrequenceNotification turns it off.
		return getBoolean(KEY_CM_IS_FIRST_SHOW_FREQUENCE_NOTIFICATION, true);
	}

	public void clearFirstShowFrequenceNotification() {
		putBoolean(KEY_CM_IS_FIRST_SHOW_FREQUENCE_NOTIFICATION, false);
	}

	public long getLastUninstallFromRecommendTime() {
		return getLong(KEY_CM_LAST_UN_UNINSTALL_APP_FROM_RECOMMAND_ACTIVITY, 0);
	}

	public long getLastMemCpuReportTime() {
		return getLong(KEY_LAST_MEM_CPU_REPORT_TIME, 0);
	}

	public long getFirstInstallTime() {
	    // 0 means setFirstInstallTime has not run.
	    return getLong(KEY_CM_FIRST_INSTALL_TIME, 0);
    }

	public String getJunkCleanHistoryData()
	{
		// The "{}" default gives JSON readers an empty object before any history is written.
		return getString(KEY_JUNK_CLEAN_HISTORY_DATA, "{}");
	}

	public boolean isCrashSoReported()
	{
		return getBoolean(KEY_CRASH_SO_REPORTED, false);
	}

	/**
	 * Returns true only while both copies of the SLOT_CHAR_FLAG key are true. Once this file's
	 * copy is false, it returns false without reading the misc file.
	 */
	public boolean isLegacyMiscFlagSet()
	{
		boolean ret = false;
		if (isLegacyFlagEnabled())
		{
			// the same flag is also kept in the "misc" preferences
			ret = MoSecurityApplication.getInstance().getApplicationContext().getSharedPreferences("misc", Context.MODE_PRIVATE).getBoolean(SLOT_CHAR_FLAG, true);
			// Copies a false from the misc file into this file, so isLegacyFlagEnabled stays false
			// and later calls return false at once.
			if(!ret)
				clearLegacyMiscFlag();
			return ret;
		}

		return false;
	}

	public void clearLegacyMiscFlag()
	{
		// Writes only this file's copy; the misc file is left as it is.
		putBoolean(SLOT_CHAR_FLAG, false);
	}






	public String getGoWidgetsKey(){
		// The key is the literal text "KEY_GO_WIDGETS", shared with setGoWidgetsKey.
		return getString("KEY_GO_WIDGETS", "");
	}

	public int getOneTapMaker()
	{
		// Returns 3 when setOneTapMaker has never been called.
		return getInt(this.KEY_CM_ONETAP_MAKER,3);
	}

	public long getTaskClearTime() {
		// Written by saveTaskClearInfo together with the memory and kill-count keys.
		return getLong("task_cleartime", 0);
	}

	public long getLastAppWatchWriteTime(){
		// Both app-watch timestamps use -1 as "not recorded".
		return getLong("LastAppWatchWriteTime", -1);
	}

	public long getMonitorAppUsedStartTime(){
		return getLong("MonitorAppUsedStartTime", -1);
	}

	public int getCmIdFlag()
	{
		// Stored as an int under KEY_CMID, default 0.
		return getInt(KEY_CMID, 0);
	}

	public boolean isFestivalRequest() {
		// Festival request and no-use notify switches both default to true.
		return getBoolean(KEY_FESTIVAL_REQUEST,true);
	}

	public boolean isAppNoUseNotify() {
		return getBoolean(KEY_CM_APP_NO_USE_NOTIFY,true);
	}

	public boolean isNeedShowAdvancedCleanTip() {
		// Read with default true; setNeedShowAdvancedCleanTip changes it.
		return getBoolean(KEY_NEED_SHOW_ADVANCED_CLEAN_TIP, true);
	}

	public boolean isCleanAppDataExample() {
		return getBoolean(KEY_CLEAN_APP_DATA_EXAMPLE, true);
	}

	public long getCampaignTrackingTime()
	{
		// -1 means no campaign tracking time is stored; the source defaults to "".
		return getLong(KEY_CAMPAIGN_TRACKING_TIME, -1);
	}

	public String getCampaignTrackingSource()
	{
		return getString(KEY_CAMPAIGN_TRACKING_SOURCE, "");
	}

	public long getCrashFeedbackInterval()
	{
		return getLong(KEY_CRASH_FEEDBACK_INTERVAL, 0);
	}

	public String getInfocReportAvailable()
	{
		// The "0-1" default has the same "count-extra" form that setInfocReportAvailable writes.
		return getString(KEY_INFOC_REPORT_AVAILABLE, "0-1");
	}

	public long getCloudUpdateTime() {
		return getLong(KEY_CLOUD_UPDATE_TIME, 0);
	}

	public void setShowRateUsTime(){
		// Always stamps the current clock time; getShowRateUsTime reads it back.
		putLong(KEY_SHOW_RATE_US_TIME, System.currentTimeMillis());
	}

	public long getShowRateUsTime(){
		return getLong(KEY_SHOW_RATE_US_TIME, -1);
	}

	public void setLastMoveInstallApp(){
		// Stamps the current time; getLastMoveInstallApp reads it with default 0.
		putLong(this.KEY_LAST_MOVE_INSTALL_APP, System.currentTimeMillis());
	}

	public void setLastStorageSpaceWarningTime(){
		putLong(this.KEY_LAST_STORAGE_SPACE_WARNING_TIME, System.currentTimeMillis());
	}

	public long getLastStorageSpaceWarningTime(){
		return getLong(this.KEY_LAST_STORAGE_SPACE_WARNING_TIME, 0);
	}

	public boolean isShowStorageSpaceGuide(){
		// One-shot getter for the storage space guide.
		boolean ret = getBoolean(KEY_IS_SHOW_STORAGE_SPACE_GUIDE, true);
		if(ret)
			putBoolean(KEY_IS_SHOW_STORAGE_SPACE_GUIDE, false);
		return ret;
	}

	public void setLastMediaReportTime(){
		// Stamps the current time; getLastMediaReportTime reads it with default 0.
		putLong(this.KEY_LAST_MEDIA_REPORT_TIME, System.currentTimeMillis());
	}

	public long getLastMediaReportTime(){
		return getLong(this.KEY_LAST_MEDIA_REPORT_TIME,0);
	}

	public long getLastMoveInstallApp(){
		return getLong(this.KEY_LAST_MOVE_INSTALL_APP,0);
	}

	public String getFeedbackContactForCn() {
		return getString(this.KEY_FEEDBACK_CONTACT_FOR_CN,"");
	}

	public String getFeedbackContactForEmail() {
		return getString(this.KEY_FEEDBACK_CONTACT_FOR_EMAIL,"");
	}

	public int getMoveInstallTimes(){
		return getInt(this.KEY_MOVE_INSTALL_TIMES,0);
	}

	public void incrementSafeCleanTipShowTimes(){
		// Read, then write. Starting from 0, three calls leave 3. Two callers running at once
		// could both read the same value.
		putInt(this.KEY_SAFE_CLEAN_TIP_SHOW_TIMES, getSafeCleanTipShowTimes() + 1 );
	}

	public int getSafeCleanTipShowTimes(){
		return getInt(this.KEY_SAFE_CLEAN_TIP_SHOW_TIMES,0);
	}

	public int getLastFloatYPosition(){
		// Both position getters return -1 when no position has been saved.
		return getInt(this.KEY_LAST_FLOAT_Y_POSITION,-1);
	}

	public int getLastFloatXPosition(){
		return getInt(this.KEY_LAST_FLOAT_X_POSITION,-1);
	}

	public long getInjectMonitorErrorTime(){
		return getLong(this.KEY_INJECT_MONITOR_ERROR_TIME,0);
	}

	public void clearCacheLastUpdate() {
		// Stores an empty string rather than removing the key, so getFilterListVersion(def)
		// afterwards returns "", not def.
		this.setFilterListVersion("");
	}

	public String getVersionDeleteOlderDb(){
		// Default null, so callers must handle a missing value.
		return getString(KEY_CM_VERSION_DELETE_OLDER_DB, null);
	}

	public void setFirstLauncheMainActivity()
	{
		// Stores false, which makes the next isFirstLauncheMainActivity call return true again.
		putBoolean(KEY_FIRST_LAUNCHE_MAIN_ACTIVITY, false);
	}

	public void clearFreezeFirstNoCouldStopped() {
		// Stores false for the key that isFreezeFirstNoCouldStopped reads with default true.
		putBoolean(KEY_FREEZE_FIRST_HAS_NO_COULD_STOPPED, false);
	}

    public boolean isFreezeFirstUseAppFunction() {
        return getBoolean(KEY_FREEZE_FIRST_USE_APP_FUNCTION, true);
    }

    public void clearFreezeFirstUseAppFunction() {
        putBoolean(KEY_FREEZE_FIRST_USE_APP_FUNCTION, false);
    }

	public boolean isUpdateDatabaseEnabled(){
        boolean result;
		// Read with default true; setUpdateDatabaseEnabled changes it.
		result = getBoolean(KEY_ENABLE_UPDATE_DATABASE,true);
		return result;
	}

	//cm sdk设置
	public boolean isCmSdkEnabled(){
		// SDK and network access switches default to true.
		return getBoolean(KEY_CM_SDK_ENABLE,true);
	}

	public boolean isNetworkAccessEnabled(){
		return getBoolean(KEY_ENABLE_NETWORK_ACCESS,true);
	}

	/** get assets cfg flag */
	public int getAssetsCfgFlag(){
		// Both assets config flags default to 0.
		return getInt(KEY_ASSETS_CFG_FLAG,0);
	}

	/** get assets cfg flag for oem */
	public int getAssetsCfgFlagOem(){
		return getInt(KEY_ASSETS_CFG_FLAG_OEM,0);
	}

	public boolean hasUserAllowedEula()
	{
		// Default false: EULA acceptance counts only after setUserHasAllowEula(true).
		return getBoolean(KEY_USER_HAS_ALLOW_EULA,false);
	}

	public String getSdkCloudCfgVersion(){
		// Returns null when no SDK cloud version is stored.
		return getString(KEY_SDK_CLOUD_CFG_VERSION, null);
	}

	public long getLastCallActiveTime(){
		return getLong(KEY_LAST_CALL_ACTIVE_TIME,0);
	}

	public String getRegulateData()
	{
		// Returns null when no regulation data is stored.
		return getString(KEY_REGULATE_DATA,null);
	}

	public long getFilterLastUpdateTime(){
		return getLong(KEY_FILTER_LAST_UPDATE_TIME, 0);
	}
	public long getOneTapRecomLastCleanTime() {
		// Defaults to the current time, so an unset value reads as "cleaned just now".
		return getLong(KEY_ONE_TAP_RECOM_LAST_CLEAN_TIME, System.currentTimeMillis());
	}

	public String getOneTapRecomLastClickType() {
		return getString(KEY_ONE_TAP_RECOM_LAST_CLICK_TYPE, "");
	}

	public int getFestivalRateUs(){
		return getInt(KEY_FESTIVAL_RATE_US,0);
	}

	//the last three crash time
	public boolean hasRecentCrashOneDay(){
		// Returns true if any of the three slots lies within one day of now. An unset slot holds
		// 0, so its gap is the whole clock value and never counts.
		long now = System.currentTimeMillis();
		long time = getLong(KEY_RECENT_CRASH_TIME_ONE,0);
		if((now - time) <= DateUtils.DAY_IN_MILLIS){
			return true;
		}

		time = getLong(KEY_RECENT_CRASH_TIME_TWO,0);
		if((now - time) <= DateUtils.DAY_IN_MILLIS){
			return true;
		}

		time = getLong(KEY_RECENT_CRASH_TIME_THREE,0);
		if((now - time) <= DateUtils.DAY_IN_MILLIS){
			return true;
		}

		return false;
	}

	public boolean hasRecentCrashOneWeek(){
		long now = System.currentTimeMillis();
		long week = DateUtils.WEEK_IN_MILLIS;
		long timeOne = getLong(KEY_RECENT_CRASH_TIME_ONE,0);
		long timeTwo = getLong(KEY_RECENT_CRASH_TIME_TWO,0);
		long timeThree = getLong(KEY_RECENT_CRASH_TIME_THREE,0);
		// All three slots must be within a week, so fewer than three recorded crashes, or any slot
		// older than a week, gives false.
		if(((now - timeOne) <= week) && ((now - timeTwo) <= week) && ((now - timeThree) <= week)){
			return true;
		}
		return false;
	}

	//not market case
	public boolean isReportedNonMarket(){
		return getBoolean(KEY_REPORTED_NON_MARKET_FLAG,false);
	}

	public void setGameboxShortcutAdded(){
		putBoolean(KEY_GAMEBOX_SHORTCUT_ADDED, true);
	}

	public boolean isGameboxShortcutAdded(){
		return getBoolean(KEY_GAMEBOX_SHORTCUT_ADDED,false);
	}

	public String getRecommandGameUninstallTimes(){
		return getString(KEY_CM_RECOMMAND_GAME_UNINSTALL_TIMES,"");
	}

	public boolean isNewGameBoost(){
		// Literal key shared with clearNewGameBoost, default true.
		return getBoolean("new_game_boost",true);
	}

	public void clearNewGameBoost() {
		putBoolean("new_game_boost", false);
	}

	public boolean isGameGridUpdate(){
		// Literal key shared with setGameGridUpdate, default true.
		return getBoolean("game_grid_update",true);
	}

	public void setProcessFirstGameToastTime(){
		// Stamps the current time under a literal key that getProcessFirstGameToastTime reads.
		putLong("process_first_game_toast_time", System.currentTimeMillis());
	}

	public long getProcessFirstGameToastTime(){
		return getLong("process_first_game_toast_time", 0);
	}

	public int getProcessGameToastDay(){
		// Returns 2 when setProcessGameToastDay has never run.
		return getInt("process_game_toast_day", 2);
	}

	public boolean isGameBoosted(){
		// Literal key shared with setGameBoosted, default false.
		return getBoolean("is_game_boosted",false);
	}

	public boolean isGameBoostDialogShow(){
		// Dialog switch read with default true; the count below defaults to 0.
		return getBoolean(KEY_GAME_BOOST_DIALOG_SHOW,true);
	}

	public int getGameBoostDialogShowCount(){
		return getInt(KEY_GAME_BOOST_DIALOG_SHOW_COUNT,0);
	}

	public long getGameBoostDialogShowTime() {
		// Defaults to the current time, so an unset value reads as "shown just now".
		return getLong(KEY_GAME_BOOST_DIALOG_SHOW_TIME, System.currentTimeMillis());
	}

	public int getGameBoostGuideTipsShowCount(){
		return getInt(KEY_GAME_BOOST_GUIDE_TIPS_SHOW_COUNT,0);
	}

	public long getGameBoostGuideTipsShowTime() {
		// Same current-time default as the dialog show time.
		return getLong(KEY_GAME_BOOST_GUIDE_TIPS_SHOW_TIME, System.currentTimeMillis());
	}

	public boolean isIgnorePromotionDuba(){
		// Default false: the promotion is shown until setIgnorePromotionDuba(true).
		return getBoolean(this.KEY_IGNORE_PROMOTION_DUBA,false);
	}

	public void clearFirstUsePhotoGrid()
	{
		putBoolean(KEY_FIRST_USE_PHOTO_GRID, false);
	}

    /**
     * 进入相册集
     */
    public boolean isFirstUsePhotoGrid()
    {
        return getBoolean(KEY_FIRST_USE_PHOTO_GRID, true);
    }

    public boolean isFreezeFirstNoCouldStopped() {
        return getBoolean(KEY_FREEZE_FIRST_HAS_NO_COULD_STOPPED, true);
    }

    /** First launch about page
     */
    public boolean isFirstLauncheAboutActivity() {
        // The key carries UpdateConfig2's current version, so each version has its own flag. It
        // returns false until setFirstLauncheAboutActivity runs under that same version.
        return getBoolean(KEY_FIRST_LAUNCHE_ABOUT_ACTIVITY+UpdateConfig2.getInstance().getCurrentVersion(), false);
    }

    public void setFirstLauncheAboutActivity() {
        // Must build the key the same way as the getter, or the flag would land under a different
        // version.
        putBoolean(KEY_FIRST_LAUNCHE_ABOUT_ACTIVITY+UpdateConfig2.getInstance().getCurrentVersion(), true);
    }

    /** First launch Process page
     */
    public boolean isFirstLauncheProcessActivity() {
        // Default false; becomes true only after setFirstLauncheProcessActivity.
        return getBoolean(KEY_FIRST_LAUNCHE_PROCESS_ACTIVITY, false);
    }

    public void setFirstLauncheProcessActivity() {
        putBoolean(KEY_FIRST_LAUNCHE_PROCESS_ACTIVITY, true);
    }

	public boolean isHaveCleanedJunkStandard()
	{
		// Standard and advanced junk-cleaned flags start false and are set to true by their
		// setters, with no reset in this class.
		return getBoolean(KEY_HAVE_CLEANED_JUNK_STANDARD, false);
	}

	public void setHaveCleanedJunkStandard()
	{
		putBoolean(KEY_HAVE_CLEANED_JUNK_STANDARD, true);
	}

	public boolean isHaveCleanedJunkAdvanced()
	{
		return getBoolean(KEY_HAVE_CLEANED_JUNK_ADVANCED, false);
	}

	public void setHaveCleanedJunkAdvanced()
	{
		putBoolean(KEY_HAVE_CLEANED_JUNK_ADVANCED, true);
	}

	public boolean isHavePushedJunkForSjzs()
	{
		// Start false; setHavePushedJunkForSjzs sets it to true.
		return getBoolean(KEY_HAVE_PUSHED_JUNK_FOR_SJZS, false);
	}

	public void setHavePushedJunkForSjzs()
	{
		putBoolean(KEY_HAVE_PUSHED_JUNK_FOR_SJZS, true);
	}

	/**提示增加剩余的任务项**/
	public boolean isRemindAddRemainTaskItemsToIgnore() {
		// Read with default true; setRemindAddRemainTaskItemsToIgnore changes it.
		return getBoolean(KEY_REMIND_ADD_REMAIN_TASK_ITEMS_TO_IGNORE, true);
	}


	public boolean isCleanRubbishDialogAlert() {
		return getBoolean(KEY_CLEAN_RUBBISH_DIALOG_ALERT,true);
	}

	public boolean isRemindCarefulCleanBigFile() {
		return getBoolean(KEY_REMIND_CAREFUL_CLEAN_BIG_FILE,true);
	}

	public boolean isCleanSmsDialogAlert() {
		return getBoolean(KEY_CLEAN_SMS_DIALOG_ALERT,true);
	}

	public boolean isCleanSearchHistoryDialogAlert(){
		return getBoolean(KEY_CLEAN_SEARCH_HISTORY_DIALOG_ALERT,true);
	}

	public boolean isCleanCallLogDialogAlert(){
		return getBoolean(KEY_CLEAN_CALL_LOG_DIALOG_ALERT,true);
	}

	public boolean isFirstInstallShortCut40(){
		// One-shot getter for the shortcut key.
		boolean isShort = getBoolean(KEY_FIRST_INSTALL_SHORTCUT_4_0,true);
		if(isShort)
			putBoolean(KEY_FIRST_INSTALL_SHORTCUT_4_0, false);
		return isShort;
	}

	public boolean isFirstEnterAlteRel(){
		// One-shot getter for the first app entry.
		boolean isEnter = getBoolean(KEY_FIRST_ENTER_CLEAN_MASTER, true);
		if(isEnter){
			putBoolean(KEY_FIRST_ENTER_CLEAN_MASTER, false);
		}
		return isEnter;
	}

	public boolean isFirstEnterProcManager(){
		// One-shot getter for the first process manager entry.
		boolean isEnter = getBoolean(KEY_FIRST_ENTER_PROC_MANAGER, true);
		if(isEnter){
			putBoolean(KEY_FIRST_ENTER_PROC_MANAGER,false);
		}
		return isEnter;
	}

	public boolean isFirstInstallClearProcessShortcut(){
		// One-shot getter for the clear-process shortcut.
		boolean isFirstInstall = getBoolean(KEY_FIRST_INSTALL_CLEAR_PROCESS_SHORTCUT, true);
		if(isFirstInstall){
			putBoolean(KEY_FIRST_INSTALL_CLEAR_PROCESS_SHORTCUT, false);
		}
		return isFirstInstall;
	}

	public boolean isFirstInstall(){
		// One-shot getter; a true result means this call consumed the first-install flag.
		boolean isFirst = getBoolean(KEY_FIRST_INSTALL, true);
		if(isFirst){
			putBoolean(KEY_FIRST_INSTALL, false);
		}
		return isFirst;
	}


	public boolean isReportRootInfoBefore(){
		// One-shot getter for the root info report.
		boolean isReported = getBoolean(KEY_REPORT_ROOT_INFO_BEFORE, true);
		if(isReported){
			putBoolean(KEY_REPORT_ROOT_INFO_BEFORE, false);
		}
		return isReported;
	}

	/**
	 * 判断第一次完成标准扫描
	 */
	public boolean isFirstStdJunkScanFinish(){
		// One-shot getter for the first standard junk scan.
		boolean isFinish = getBoolean(KEY_FIRST_STD_JUNK_SCAN_FINISH, true);
		if(isFinish){
			putBoolean(KEY_FIRST_STD_JUNK_SCAN_FINISH, false);
		}
		return isFinish;
	}

	private AppPreferences(Context context) {
		super();
		// With a null context, prefs and prefsName stay null.
		if(context != null){
			// Android uses this same name for the default shared preferences file, so these keys
			// share that file with PreferenceManager's defaults.
			prefsName = context.getPackageName() + "_preferences";
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
	}

	/**
	 * 设置是否需要显示高级清理说明
	 * @param isNeedShow
	 */
	public void setNeedShowAdvancedCleanTip(boolean isNeedShow) {
		putBoolean(KEY_NEED_SHOW_ADVANCED_CLEAN_TIP, isNeedShow);
	}

	public long getAlertAppNextShowTime(String pkgName) {
	    // Key example: prefix plus "com.x" gives "alert_app_next_show_time_com.x"; default 0.
	    return getLong(PREFIX_ALERT_APP_NEXT_SHOW_TIME+pkgName,0);
    }

    /**
     * To record GameBoost has been boosted.
     */
    public void setGameBoosted(boolean isgameboosted) {
        // Literal key shared with isGameBoosted.
        putBoolean("is_game_boosted", isgameboosted);
    }

    public void setGameBoostDialogShow(boolean show) {
    	putBoolean(KEY_GAME_BOOST_DIALOG_SHOW, show);
    }

	public void setUserHasAllowEula(boolean allowed)
	{
		putBoolean(KEY_USER_HAS_ALLOW_EULA, allowed);
	}

	public void setRemindAddRemainTaskItemsToIgnore(boolean isFirst) {
		putBoolean(KEY_REMIND_ADD_REMAIN_TASK_ITEMS_TO_IGNORE, isFirst);
	}

	public void setCleanRubbishDialogAlert(boolean isFirst) {
		putBoolean(KEY_CLEAN_RUBBISH_DIALOG_ALERT,isFirst);
	}

	public void setRemindCarefulCleanBigFile(boolean isRemind) {
		putBoolean(KEY_REMIND_CAREFUL_CLEAN_BIG_FILE,isRemind);
	}

	public void setCleanSmsDialogAlert(boolean isFirst) {
		putBoolean(KEY_CLEAN_SMS_DIALOG_ALERT,isFirst);
	}

	public void setCleanSearchHistoryDialogAlert(boolean isFirst) {
		putBoolean(KEY_CLEAN_SEARCH_HISTORY_DIALOG_ALERT,isFirst);
	}

	public void setCleanCallLogDialogAlert(boolean isFirst) {
		putBoolean(KEY_CLEAN_CALL_LOG_DIALOG_ALERT,isFirst);
	}

	public void setReportCacheFileInfoBefore(boolean isReported) {
		putBoolean(KEY_REPORT_CACHE_FILE_INFO_BEFORE, isReported);
	}

	public void setNeedShowProcSystemTip(boolean isFirst) {
		putBoolean(KEY_NEED_SHOW_PROC_SYSTEM_TIP, isFirst);
	}

	public void setUploadedRootDirMatch(boolean b)
	{
	    putBoolean(KEY_UPLOADED_ROOT_DIR_MATCH,b);
    }

	public void setCacheScanIntervalTime(Long intervalTime) {
		// The Long is unboxed for putLong, so a null argument throws NullPointerException. The
		// same holds for every Long-typed setter below.
		putLong(KEY_CACHE_SCAN_INTERVAL_TIME, intervalTime);
	}

	public long getRaTime(String pkgName) {
	    // Package key built from "ra_" plus the name, default 0.
	    return getLong(PREFIX_RA+pkgName,0);
    }

	public void setFloatWindowEnable(boolean b)
	{
		putBoolean(KEY_FLOAT_WINDOW_ENABLE, b);
	}

	public void setFloatWindowTipsShowed(boolean b)
	{
		putBoolean(KEY_FLOAT_WINDOW_TIPS_SHOWED, b);
	}

	public void setFloatWindowMagicSweepEnable(boolean b)
	{
		putBoolean(KEY_FLOAT_WINDOW_MAGIC_SWEEP_ENABLE, b);
	}

	public void setFloatWindowMagicSweepSoundsEnable(boolean b)
	{
		putBoolean(KEY_FLOAT_WINDOW_MAGIC_SWEEP_SOUNDS_ENABLE, b);
	}

	public void setFloatWindowOnlyInLauncher(boolean b)
	{
		putBoolean(KEY_FLOAT_WINDOW_ONLY_IN_LAUNCHER, b);
	}

	public void setFloatWindowNew(boolean b){
		putBoolean(KEY_FLOAT_WINDOW_NEW,b);
	}

	private void resetTodayCleanedSize(long size) {
		// Writes the day code before the size, each as its own commit.
		putInt(KEY_DAY_TIME_OF_TODAY_CLEANED_SIZE, getTodayDayCode());
		putLong(KEY_TODAY_CLEANED_SIZE, size);
	}

	public void clearFstCleanFlag(String pkgName) {
		// After this, isFstCleanFlagSet returns false for that package.
		putBoolean(PREFIX_FSTCLEAN+pkgName, false);
	}

    public void setCleanAppDataExample(boolean b) {
	    putBoolean(KEY_CLEAN_APP_DATA_EXAMPLE,b);
    }

	public void setFirstUseJunkStandard(boolean b)
	{
		putBoolean(KEY_FIRST_USE_JUNK_STANDARD, b);
	}

	public void setInfocSslException(boolean b){
		putBoolean(KEY_CM_INFOC_SSL_EXCEPTION, b);
	}

	public void setCrashSoReported(boolean b)
	{
		putBoolean(KEY_CRASH_SO_REPORTED, b);
	}

	public void setGoWidgetsKey(String key){
		putString("KEY_GO_WIDGETS", key);
	}

	public void setCmAppNoUseNotify(boolean isFirst) {
		putBoolean(KEY_CM_APP_NO_USE_NOTIFY, isFirst);
	}

	public void setReportedNonMarket(boolean b){
		putBoolean(KEY_REPORTED_NON_MARKET_FLAG, b);
	}

	public void setRecommandGameUninstallTimes(String data) {
	    putString(KEY_CM_RECOMMAND_GAME_UNINSTALL_TIMES, data);
    }

	public void setSdkCloudCfgVersion(String ver){
		putString(KEY_SDK_CLOUD_CFG_VERSION,ver);
	}

	public void setRegulateData(String strData){
		putString(KEY_REGULATE_DATA, strData);
	}

	public void setIgnorePromotionDuba(boolean b) {
		putBoolean(KEY_IGNORE_PROMOTION_DUBA, b);
	}

	public void setUpdateDatabaseEnabled(boolean b){
		putBoolean(this.KEY_ENABLE_UPDATE_DATABASE, b);
	}

	public void setCmSdkEnabled(boolean b) {
		putBoolean(KEY_CM_SDK_ENABLE, b);
	}

	/** set assets cfg flag */
	public void setAssetsCfgFlag(int value){
		putInt(KEY_ASSETS_CFG_FLAG,value);
	}

	/** set assets cfg flag for oem */
	public void setAssetsCfgFlagOem(int value){
		putInt(KEY_ASSETS_CFG_FLAG_OEM,value);
	}

	public void setNetworkAccessEnabled(boolean b) {
		putBoolean(KEY_ENABLE_NETWORK_ACCESS, b);
	}

	public long getLong(String key, long defaultVal) {
		// Plain read through the shared handle; the default applies only when the key is absent.
		return getPrefs().getLong(key, defaultVal);
	}

	public void setZipFileVersion(String version) {
	    putString("cm_zip_file_version",version);
    }

    public void setNewApkByAutoUpdateTime(long time) {
        putLong(ACTION_PREFIX_PUSH,time);
    }

	public void setUpdateShowDateRecord(long timemills) {
		putLong(KEY_UPDATE_SHOW_DATE_RECORD, timemills);
	}

	public void setNotifyUnuseLongTime(long longtime) {
		putLong(KEY_NOTIFY_UNUSE_LONGTIME, longtime);
	}

	public void setSoVersion(String version)
	{
		// Null or empty versions are ignored, so an earlier stored version is kept.
		if(version == null || 0 == version.length())
			return;
		putString(KEY_SO_VERSION, version);
    }

	/**
	 * 获取上一次清理时，清理项提示的等级
	 */
	public int getJunkNotifyLevel(String cacheName) {
		// The suffix follows the name: "apk" gives "apkJunkNotifyLevel". Returns level 1 when
		// nothing is stored.
		return getInt(cacheName+KEY_JUNK_NOTIFY_LEVEL, 1);
	}

	/**
	 * 获取上一次清理时的提示时间
	 */
	public long getJunkNotifyTime(String cacheName) {
		// Same suffix scheme, with -1 meaning no notify time is stored.
		return getLong(cacheName+KEY_JUNK_NOTIFY_TIME, -1);
	}

    public void setOneTapShowRecomTime(Long oneTapShowRecomTime) {
        putLong("OneTapShowRecomTime",oneTapShowRecomTime);
    }

    public void setApkCleanReminderPushTime(Long apkCleanReminderPush) {
        putLong(KEY_APK_CLEAN_REMINDER_PUSH,apkCleanReminderPush);
    }

    public String getFvValue(String pkgName) {
        // Key is "fv_" plus the package name; default "".
        return getString(PREFIX_FV+pkgName,"");
    }

	public void setKillProcessScreenOffToast(boolean isShow)
	{
		putBoolean(KEY_KILL_PROCESS_SCREEN_OFF_TOAST, isShow);
	}

	public boolean isInternalPushShown(String pkgName)
	{
		// Key is the package name followed by "InternalPushShowFlag"; default false.
		return getBoolean(pkgName + KEY_INTERNAL_PUSH_SHOW_FLAG, false);
	}

	/**
	 * 返回false表示该pkg之前没有提醒过
	 */
	public boolean hasInternalPushFlag(String pkgName)
	{
		// Key is the package name followed by "HasInternalPushFlag".
		return getBoolean(pkgName + KEY_HAS_INTERNAL_PUSH_FLAG, false);
	}

    public boolean hasInternalPushFlagAlt(String prefix)
	{
		// Builds the same key as hasInternalPushFlag, so it returns the same result for the same
		// string.
		return getBoolean(prefix + KEY_HAS_INTERNAL_PUSH_FLAG, false);
	}

	public long getLongByKey(String key)
	{
	    // Reads any key with default 0, sharing one namespace with every named key above.
	    return getLong(key,0);
    }

	public void setCampaignTrackingSource(String referrer) {
	    putString(KEY_CAMPAIGN_TRACKING_SOURCE,referrer);
    }

    public String getCloudCfgVersion(String module) {
        // Module "x" reads "cloud_cfg_version-x". "0" comes back when that module has no version
        // stored.
        return getString(KEY_CLOUD_CFG_VERSION + "-" + module, "0");
    }

	public void setMovingReminder(boolean b) {
		putBoolean(KEY_MOVING_REMINDER, b);
	}

	public void setCleanCacheSwitch(boolean b) {
		putBoolean(KEY_CLEAN_CACHE_SWITCH, b);
	}

	public void setApkJunkScanSwitch(boolean b) {
		putBoolean(KEY_APK_JUNK_SCAN_SWITCH, b);
	}

	public void setMediaStoreSpeedUp(boolean b) {
		putBoolean(KEY_MEDIA_STORE_SPEED_UP, b);
	}

	public void setAutoGetRootPermission(boolean b) {
		putBoolean(KEY_AUTO_GET_ROOT_PERMISSION, b);
	}

	public void setShowApplyForRootDialog(boolean b) {
		putBoolean(KEY_SHOW_APPLY_FOR_ROOT_DIALOG, b);
	}

	public void setCleanV5ReportCache(boolean b) {
		putBoolean(KEY_CLEAN_V5_REPORT_CACHE, b);
	}

	/**
	 * 记录crash时间，覆盖三条记录中最早的那条
	 * @param time
	 */
	public void setRecentCrashTime(long time) {
		// Overwrites the smallest slot, and ties go to ONE, then TWO. From an empty store,
		// successive calls fill ONE, TWO and THREE in turn; a fourth call replaces whichever is
		// oldest.
		long one = getLong(KEY_RECENT_CRASH_TIME_ONE,0);
		long two = getLong(KEY_RECENT_CRASH_TIME_TWO,0);
		long three = getLong(KEY_RECENT_CRASH_TIME_THREE,0);
	    if(one <= two && one <= three){
	        putLong(KEY_RECENT_CRASH_TIME_ONE,time);
        }else if(two <= one && two <= three){
	        putLong(KEY_RECENT_CRASH_TIME_TWO,time);
        }else {
	        putLong(KEY_RECENT_CRASH_TIME_THREE,time);
        }
    }

    public boolean isFstCleanFlagSet(String pkgName) {
        // Default true until clearFstCleanFlag runs for the package.
        return getBoolean(PREFIX_FSTCLEAN+pkgName,true);
    }

	public boolean isNotificationShownForApp(String packageName){
        // Key is the prefix plus the package name; default false until setNotificationShownForApp.
        return getBoolean(PREFIX_CM_SHOW_NOTIFICATION_FOR_APP_FREQUENCE+packageName,false);
    }

	public void setNotificationShownForApp(String packageName){
        putBoolean(PREFIX_CM_SHOW_NOTIFICATION_FOR_APP_FREQUENCE+packageName,true);
    }

	public void setJunkCleanHistoryData(String jsonString)
	{
		putString(KEY_JUNK_CLEAN_HISTORY_DATA, jsonString);
	}

    public long getLastActionTime(String action) {
        // Key is "LAST_ACTION_" plus the action name; default 0.
        return getLong("LAST_ACTION_"+action,0);
    }

    public void setFestivalRequest(boolean b) {
        putBoolean(KEY_FESTIVAL_REQUEST,b);
    }

    public void setOneTapRecomLastClickType(String type) {
        putString(this.KEY_ONE_TAP_RECOM_LAST_CLICK_TYPE,type);
    }

    public void setGameGridUpdate(boolean b) {
        putBoolean("game_grid_update",b);
    }

    public boolean getBoolean(String key , boolean defaultVal){
        // Plain read through the shared handle.
        return getPrefs().getBoolean(key, defaultVal);
    }

	public void putLong(String key, long value) {
		// One editor and one commit per call, just as in putBoolean.
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putLong(key, value);
		PreferenceEditorUtil.commit(editor);
	}

    public void setUpdateLibDateRecord(long timemills) {
        putLong(KEY_UPDATE_LIB_DATE_RECORD, timemills);
    }

    public String getIfcpdsValue(String pkgName) {
        // Read counterpart of setIfcpdsValue, default "".
        return getString(	PREFIX_IFCPDS+pkgName,"");
    }

    public long getLongSuffix2(String pkgName)
    {
        // Key is the package name plus "_2"; default 0.
        return getLong(pkgName+"_2", 0);
    }

    public String getHm5Value(String pkgName) {
        // Key is the package name plus "_hm5"; default "".
        return getString(pkgName+"_hm5","");
    }

    public void setLastBugFeedTime(long timestamp) {
        putLong(KEY_LAST_BUG_FEED_TIME, timestamp);
    }

    public void setFuncRecomScanFinishTime(Long funcRecomScanFinishTime) {
        putLong("FuncRecomScanFinishTime",funcRecomScanFinishTime);
    }

    public String getStringValue(String key) {
        // Raw key, so it can read any string key above, default "".
        return getString(key,"");
    }

    public String getStringValueAlt(String pkgName) {
        // Same as getStringValue: the package name is used as the whole key.
        return getString(pkgName,"");
    }

	public void setKillProcessScreenOff(boolean isOff)
	{
		putBoolean(KEY_KILL_PROCESS_SCREEN_OFF, isOff);
	}

    public void setLastReportStorageUsageInfoTime(Long time) {
        putLong(KEY_LAST_REPORT_STORAGE_USAGE_INFO_TIME, time);
    }

	public void setLastFloatXPosition(int pos)
	{
		putInt(KEY_LAST_FLOAT_X_POSITION, pos);
	}

	/**
	 * The caller chooses the default.
	 */
	public long getLastFilterVersionReportTime(long defVal){
		return getLong(KEY_LAST_FILTER_VERSION_REPORT_TIME, defVal);
	}

	public void setLastFilterVersionReportTime(long time){
		putLong(KEY_LAST_FILTER_VERSION_REPORT_TIME,time);
	}

	public void setLastBatchReportTime(long time) {
	    putLong(KEY_LAST_BATCH_REPORT_TIME,time);
    }

    public void setLastUserAppsDescriptionTime(long time) {
        putLong(KEY_CM_LAST_UPDATE_USER_APPS_DESCRIPTION,time);
    }

	public void setFeedbackContactForCn(String feedbackForCn) {
	    putString(KEY_FEEDBACK_CONTACT_FOR_CN,feedbackForCn);

    }

	public void setFeedbackContactForEmail(String feedbackForEmail) {
	    putString(KEY_FEEDBACK_CONTACT_FOR_EMAIL,feedbackForEmail);
    }

	public String getFilterListVersion(String defValue){
		// Returns defValue only when the key is absent. After clearCacheLastUpdate it returns "".
		return getString(KEY_FILTER_LIST_VERSION,defValue);
	}

    public void setFilterListVersion(String versionCode) {
        putString(KEY_FILTER_LIST_VERSION,versionCode);
    }

    public void setVersionDeleteOlderDb(String versionName){
        putString(KEY_CM_VERSION_DELETE_OLDER_DB, versionName);
    }

	public void clearFstScanFlag(String pkgName) {
		putBoolean(PREFIX_FSTSCAN+pkgName, false);
	}

	public boolean isFstScanFlagSet(String pkgName) {
		// Default true until clearFstScanFlag runs for the package.
		return getBoolean(PREFIX_FSTSCAN+pkgName, true);
	}


	public void setGameBoostDialogShowTime(long mTime) {
		putLong(KEY_GAME_BOOST_DIALOG_SHOW_TIME, mTime);
	}

	public void setGameBoostGuideTipsShowTime(long mTime) {
		putLong(KEY_GAME_BOOST_GUIDE_TIPS_SHOW_TIME, mTime);
	}

	public void setLastCallActiveTime(long time){
		putLong(KEY_LAST_CALL_ACTIVE_TIME, time );
	}

	public int getInt(String key, int defaultVal) {
		// Plain read through the shared handle.
		return getPrefs().getInt(key, defaultVal);
	}

	public void setIfcpdsValue(String key, String val) {
		// Rejects null or empty key and value, so an existing entry is never overwritten with "".
		if(key == null || key.equals("") || val == null || val.equals(""))
			return;
		putString(PREFIX_IFCPDS + key, val);
    }

	public void setHm5Value(String key, String val) {
		// A null value is stored as "" under key plus "_hm5".
		putString(key + "_hm5", val == null ? "" : val);
	}

	public void setStdJunkRandomTipShowTime(Long standardJunkRandomTipShowTime) {
		putLong(KEY_STD_JUNK_RANDOM_TIP_SHOW_TIME,standardJunkRandomTipShowTime);
	}

	public void setAdvJunkRandomTipShowTime(Long advJunkRandomTipShowTime) {
		// Literal key shared with getAdvJunkRandomTipShowTime.
		putLong("AdvJunkRadomTipShowTime",advJunkRandomTipShowTime);
	}

	public void addTodayAndTotalCleanedSize(long size) {
		// getTodayCleanedSize runs first and may reset today's size to 0 when the day has changed.
		// With today at 100 on the same day and size 50, today becomes 150 and the total grows by
		// 50.
		long newTodayCleaned = getTodayCleanedSize() + size;
		long newTotalCleaned = getTotalCleanedSize() + size;
		// Re-stamps today's code so the next getTodayCleanedSize on this day keeps the new sum.
		// The three keys are committed one by one.
		putInt(KEY_DAY_TIME_OF_TODAY_CLEANED_SIZE, getTodayDayCode());
		putLong(KEY_TODAY_CLEANED_SIZE, newTodayCleaned);
		putLong(KEY_TOTAL_CLEANED_SIZE, newTotalCleaned);
	}

	/**
	 * 记录存储空间不足提示框弹出的时间
	 */
	public void setStorageNotEnoughNotifyTime(Long time) {
		// Literal key shared with getStorageNotEnoughNotifyTime.
		putLong("StorageNotEnoughNotifyTime", time);
	}

	public void setFunctionSwitchUpdateTime(long time) {
		putLong(KEY_FUNCTION_SWITCH_UPDATE_TIME,time);
	}

	public void setFloatLastReportActiveTime(long time){
		putLong(KEY_FLOAT_LAST_REPORT_ACTIVE_TIME,time);
	}

	public void setGiftboxStateLastUpdate(long time)
	{
		putLong(KEY_GIFTBOX_STATE_LAST_UPDATE, time);
	}

	public void setCrashFeedbackInterval(long interval)
	{
		putLong(KEY_CRASH_FEEDBACK_INTERVAL, interval);
	}

	public void setCloudUpdateTime(long time)
	{
		putLong(KEY_CLOUD_UPDATE_TIME, time);
	}

	public void setInjectMonitorErrorTime(long time){
		putLong(KEY_INJECT_MONITOR_ERROR_TIME,time);
	}

	public void setOneTapMaker(int v)
	{
		putInt(KEY_CM_ONETAP_MAKER, v);
	}

	public void setCmIdFlag(int _id)
	{
		putInt(KEY_CMID, _id);
	}

	public boolean isNotificationSwitchOn(int id){
		// Id 7 uses "notification_switch_7"; switches are on by default.
		return getBoolean(PREFIX_NOTIFICATION_SWITCH+id,true);
	}

    public void setFestivalRateUs(int rate) {
        putInt(KEY_FESTIVAL_RATE_US, rate);
    }

    public void setLastResidualToAppTime(long residualToAppTime) {
        putLong(KEY_CM_LAST_RESIDUAL_TO_APP,residualToAppTime);
    }

    public void setLastUninstallFromRecommendTime(long time) {
        putLong(KEY_CM_LAST_UN_UNINSTALL_APP_FROM_RECOMMAND_ACTIVITY, time);
    }

	public void setLastMemCpuReportTime(long time) {
		putLong(KEY_LAST_MEM_CPU_REPORT_TIME,  time);
	}

    public void setFirstInstallTime(long time) {
		putLong(KEY_CM_FIRST_INSTALL_TIME,time);
	}

	public void setLastAppWatchWriteTime(long time){
		putLong("LastAppWatchWriteTime", time);
	}

	public void setMonitorAppUsedStartTime(long time){
		putLong("MonitorAppUsedStartTime", time);
	}

	public void setFilterLastUpdateTime(long time) {
		putLong(KEY_FILTER_LAST_UPDATE_TIME,time);
	}

	public void setOneTapRecomLastCleanTime(long time) {
		putLong(this.KEY_ONE_TAP_RECOM_LAST_CLEAN_TIME,time);
	}

	public void setFloatWindowFirstShow(boolean b) {
		putBoolean(KEY_CM_FLOAT_WINDOW_FIRST_SHOW,b);
	}

	public String getString(String key , String defaultVal){
		// Plain read through the shared handle.
		return getPrefs().getString(key, defaultVal);
	}

	/**
	 * 记录该提示框弹出的推送时间
	 */
	public void setStdJunkSceneTipShowTime(Long time) {
		// The literal equals KEY_STD_JUNK_SCENE_TIP_SHOW_TIME, so getStdJunkSceneTipShowTime reads
		// what this writes.
		putLong("StdJunkSceneTipShowTime", time);
	}

	public void putStringValue(String key,String val) {
        // Writes under the raw key, so it can overwrite any named entry.
        putString(key, val);
    }

    public void putStringValueAlt(String pkgName ,String ra) {
        // Same as putStringValue: the package name is the whole key.
        putString(pkgName, ra);
    }

    public void setAppVersionCode(int paramInt)
	{
		putInt("AppVersionCode", paramInt);
	}

	//统计用的渠道ID
	public void setAppChannelId(int appChannelId) {
		putInt(KEY_APP_CHANNEL_ID, appChannelId);
	}

	public void setAppConfigFlag(int flag) {
		putInt(KEY_APP_CONFIG_FLAG, flag);
	}

    public int getStoragePercentWarning(int type)
    {
        // Every level defaults to 80 percent. Any type other than 1, 2 or 3 returns 0 without
        // reading.
        if(type == FIRST_LEVEL){
            return getInt(this.KEY_PER_SYSTEM_STORAGE_SPACE_WARNING_PERCENT,80);
        }else if(type == SECOND_LEVEL){
            return getInt(this.KEY_PER_INTERNAL_STORAGE_SPACE_WARNING_PERCENT,80);
        }else if(type == THIRD_LEVEL){
            return getInt(this.KEY_PER_SDCARD_STORAGE_SPACE_WARNING_PERCENT,80);
        }
        return 0;
    }

	public void setMoveInstallTimes(int times){
		putInt(this.KEY_MOVE_INSTALL_TIMES, times);
	}

	public void setLastFloatYPosition(int pos)
	{
		putInt(KEY_LAST_FLOAT_Y_POSITION, pos);
	}

	public void setProcessGameToastDay(int day){
		putInt("process_game_toast_day", day);
	}

	public void setGameBoostDialogShowCount(int count){
		putInt(KEY_GAME_BOOST_DIALOG_SHOW_COUNT,count);
	}

	public void setGameBoostGuideTipsShowCount(int count){
		putInt(KEY_GAME_BOOST_GUIDE_TIPS_SHOW_COUNT,count);
	}

	public boolean isActivityNotOpened(Class activityName)
	{
		// Uses the fully qualified class name, so same-named classes in different packages stay
		// apart. A null class throws NullPointerException.
		return !getBoolean(PREFIX_ACTIVITY_OPENED+activityName.getName(), false);
	}

    public void putInt(String key, int value){
        // One editor and one commit per call, just as in putBoolean.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        PreferenceEditorUtil.commit(editor);
	}

    public void setLongSuffix2(String pkgName, long value)
    {
        // Write counterpart of getLongSuffix2.
        putLong(pkgName+"_2", value);
	}




	public void setMemNotifyMinPercentage(int value)
	{
	    putInt(KEY_MEM_NOTIFY_MIN_PERCENTAGE,value);
	}

	/**
	 * 设置上一次执行清理时，提示的等级
	 */
	public void setJunkNotifyLevel(String cacheName, int notifyLevel) {
		// Same key scheme as getJunkNotifyLevel.
		putInt(cacheName+KEY_JUNK_NOTIFY_LEVEL, notifyLevel);
	}

	public void setFreeRamScreenOff(int freeRamScreenOff){
		putInt(KEY_FREE_RAM_SCREEN_OFF,freeRamScreenOff);
	}

	public void setCleanCacheTime(int cleanCacheTime){
		putInt(KEY_CLEAN_CACHE_TIME,cleanCacheTime);
	}

    public void setCleanCacheSize(int cleanCacheSize){
        putInt(KEY_CLEAN_CACHE_SIZE,cleanCacheSize);
    }

    public void setCloudCfgVersion(String module, String version) {
        // Same key scheme as getCloudCfgVersion.
        putString(KEY_CLOUD_CFG_VERSION + "-" + module, version);
    }

	public void setRaTime(String pkgString,long v) {
        putLong(PREFIX_RA+pkgString, v);
    }

	public void setInternalPushFlag(String pkgName,boolean bool)
	{
	    // Writes the key that hasInternalPushFlag reads.
	    putBoolean(pkgName+KEY_HAS_INTERNAL_PUSH_FLAG,bool);
    }

	public void setLastActionTime(String action,long time) {
        putLong("LAST_ACTION_"+action,time);
    }

	/**提示增加剩余的缓存项**/
	public boolean isRemindAddRemainCacheItemsToIgnore() {
		return getBoolean(KEY_REMIND_ADD_REMAIN_CACHE_ITEMS_TO_IGNORE, true);
	}

	public void setRecommendTaskCleanTime(Long recommentTaskCleanTime) {
		putLong(KEY_RECOMMEND_TASK_CLEAN_TIME,recommentTaskCleanTime);
	}

	public void setHasInternalPushFlag(String pkgName,boolean bool)
	{
	    // Writes the same key as setInternalPushFlag.
	    putBoolean(pkgName+KEY_HAS_INTERNAL_PUSH_FLAG,bool);
    }

	public void setLongByKey(String key ,long value)
	{
	    // Raw key, shared with getLongByKey.
	    putLong(key,value);
    }

    /**
     * 设置在选择项看卸载对话中的不再显示勾选
     * @param is true 不再显示, fasle 不选择
     */
	public void setNotShowApkDeleteConfirmDialog(boolean is){
	    putBoolean(KEY_NOT_SHOW_APK_DELETE_CONFIRM_DIALOG,is);
    }

	public void putString(String key, String value) {
		// One editor and one commit per call, just as in putBoolean.
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString(key, value);
		PreferenceEditorUtil.commit(editor);
	}

	public void setTodayOneTapShowRecomTimes(int times) {
		putInt("TodayOneTapShowRecomTimes", times);
	}

	public void setRemindAddRemainCacheItemsToIgnore(boolean isFirst) {
		putBoolean(KEY_REMIND_ADD_REMAIN_CACHE_ITEMS_TO_IGNORE, isFirst);
	}

	public void setInternalPushShowFlag(String pkgName,boolean bool)
	{
	    // Writes the key that isInternalPushShown reads.
	    putBoolean(pkgName+KEY_INTERNAL_PUSH_SHOW_FLAG,bool);
    }

	public void setInfocReportAvailable(long dayCount, String extra)
	{
	    // dayCount 3 and extra "x" are stored as "3-x".
	    putString(KEY_INFOC_REPORT_AVAILABLE, Long.toString(dayCount) + "-" + extra);
	}

	/**
	 * 云规则，告知需要评分的条件
	 */
	public String getCloudRateEnableFlag(String def) {
		// The caller chooses the default.
		return getString(KEY_CLOUD_RATE_ENABLE_FLAG, def);
	}

	public void setCloudRateEnableFlag(String flag) {
		putString(KEY_CLOUD_RATE_ENABLE_FLAG, flag);
	}

	public void setUpdateDateRecord(long timemills) {
		putLong(KEY_UPDATE_DATE_RECORD, timemills);
	}

	public LocaleConfig getLanguageSettings(Context context) {
		String lan = getString(KEY_LANGUAGE_SELECTED, LocaleConfig.LANGUAGE_DEFAULT);
		String country = getString(KEY_COUNTRY_SELECTED, LocaleConfig.COUNTRY_DEFAULT);
		// A stored value equal to the default sentinel, ignoring case, is replaced by the device
		// locale's language.
		if(lan.equalsIgnoreCase(LocaleConfig.LANGUAGE_DEFAULT))
			lan = context.getResources().getConfiguration().locale.getLanguage();
		// The country gets the same substitution from the device locale.
		if(country.equalsIgnoreCase(LocaleConfig.COUNTRY_DEFAULT))
			country = context.getResources().getConfiguration().locale.getCountry();
		return new LocaleConfig(context,lan,country);
	}

	/**
	 * 存储空间不足提示用户的通知栏通知时间
	 * @param time
	 */
	public void setInsufficientStorageNotifyTime(Long time) {
		putLong(KEY_INSUFFICIENT_STORAGE_NOTIFY_TIME, time);
	}

	public void setStoragePercentWarning(int percent, int sdtype)
    {
        // Unknown types write nothing.
        if(sdtype == FIRST_LEVEL){
            putInt(this.KEY_PER_SYSTEM_STORAGE_SPACE_WARNING_PERCENT, percent);
        }else if(sdtype == SECOND_LEVEL){
            putInt(this.KEY_PER_INTERNAL_STORAGE_SPACE_WARNING_PERCENT, percent);
        }else if(sdtype == THIRD_LEVEL){
            putInt(this.KEY_PER_SDCARD_STORAGE_SPACE_WARNING_PERCENT, percent);
        }
    }

	public void setStdJunkConsecutiveIgnoreTimes(int value){
		putInt(KEY_STD_JUNK_CONSECUTIVE_IGNORE_TIMES, value);
	}

	public void setPollGetVersionsApiTime(long time)
	{
	    putLong(KEY_POLL_GET_VERSIONS_API_TIME,time);
    }

	public void setNotifyMemUsedTime(Long notifyMemUsedTime) {
		putLong(KEY_NOTIFY_MEM_USED_TIME,notifyMemUsedTime);
	}

	public void setFvValue(String pkgName,String fv) {
        putString(PREFIX_FV+pkgName, fv);
    }

	public void setZipFileWifiTaskWaiting(Boolean have){
	    // The Boolean is unboxed, so null throws NullPointerException.
	    putBoolean(KEY_ZIP_FILE_HAVE_WIFI_TASK_WAITING,have);
    }

	public void saveTaskClearInfo(long time, String mem, int number) {
		// Three keys in three commits. Only task_cleartime is read back here, through
		// getTaskClearTime.
		putLong("task_cleartime", time);
		putString("task_clearmemory", mem);
		putInt("task_killCount", number);
	}

	public void setActivityOpened(Class activityName)
	{
		// Write counterpart of isActivityNotOpened, keyed by the fully qualified class name.
		putBoolean(PREFIX_ACTIVITY_OPENED+activityName.getName(), true);
	}

    public void setJunkNotifyTime(String cachekey, Long notifyTime) {
        // Same suffix scheme as getJunkNotifyTime.
        putLong(cachekey+KEY_JUNK_NOTIFY_TIME, notifyTime);
    }

    public void setAlertAppNextShowTime(String pkgName,long time){
        putLong(PREFIX_ALERT_APP_NEXT_SHOW_TIME+pkgName,time);
    }

	public void setLastBugFeedCount(int count) {
		putInt(KEY_LAST_BUG_FEED_COUNT, count);
	}

	/** First launch main page
	 */
	public boolean isFirstLauncheMainActivity() {
		// The stored sense is inverted: the key is read with default false and set to true on
		// every call, so only the first call after a fresh store, or after
		// setFirstLauncheMainActivity, returns true.
		boolean first = getBoolean(KEY_FIRST_LAUNCHE_MAIN_ACTIVITY, false);
		putBoolean(KEY_FIRST_LAUNCHE_MAIN_ACTIVITY, true);
		return !first;
	}

	public void setCheckPushIntervalTime(Long checkPushIntervalTime) {
		putLong(KEY_CHECK_PUSH_INTERVAL_TIME,checkPushIntervalTime);
	}

	public void saveLanguageSettings(LocaleConfig config)
	{
		// The two values are saved as separate commits; getLanguageSettings reads them back.
		putString(KEY_LANGUAGE_SELECTED, config.getLanguage());
		putString(KEY_COUNTRY_SELECTED, config.getCountry());
	}


	public boolean isNotShowApkDeleteConfirmDialog(Context c){
	    return getBoolean(KEY_NOT_SHOW_APK_DELETE_CONFIRM_DIALOG,false);
    }

	public void setNotificationSwitch(int id, boolean on){
		// Write counterpart of isNotificationSwitchOn, using the same prefix-plus-id key.
		putBoolean(PREFIX_NOTIFICATION_SWITCH+id, on);
	}


}
