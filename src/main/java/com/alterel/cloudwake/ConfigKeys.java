/*
 * String names for configuration sections and keys, with no values or defaults of their own.
 * ConfigReader looks entries up in ConfigCache by a section plus a key, for example CFG_INFO with
 * CFG_VERSION and STRING_INFO with STRING_VERSION, so each string here must match the stored text
 * exactly. Several constants hold the same text, and the same key text under two different
 * sections names two separate entries.
 */
package com.alterel.cloudwake;

public class ConfigKeys {
	/**
	 * Whether a string here acts as a section or as a key depends only on which ConfigReader
	 * argument it is passed as; ConfigCache maps each section to its own key map.
	 */
	public static final String KINGMOB = "kingmob";
	public static final String APP_MARKET = "app_market";
	public static final String FLOAT_SERVICE = "float_service";
	public static final String JUNK_STANDARD = "junk_standard";
	/**
	 * Section read by ConfigReader.getCfgVersion; when it has no CFG_VERSION entry,
	 * AppInfo.getCfgVersion for the application context is returned instead.
	 */
	public static final String CFG_INFO = "cfg_info";
    public static final String ACTIVITY = "activity";
	/**
	 * The key_ prefix is part of the stored key text; ConfigReader adds no prefix of its own, so
	 * callers must pass the full string.
	 */
	public static final String KEY_BACKGROUND_KILLING_SWITCH = "key_background_killing_switch";
    public static final String KEY_TASK_SWITCH_NOTIFY_ALL = "key_task_switch_notify_all";
    public static final String KEY_TASK_SWITCH_NOTIFY_1 = "key_task_switch_notify_1";
    public static final String KEY_TASK_SWITCH_NOTIFY_2 = "key_task_switch_notify_2";
    public static final String KEY_BACKGROUND_KILLING_TIME = "key_background_killing_time";

    public static final String LABEL_NAME_CACHE_SWITCH = "label_name_cache_switch";

    /**
     * Read by ConfigReader.getStringVersion as an int under STRING_INFO, giving 0 when absent;
     * stored text that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    public static final String STRING_VERSION = "string_version";
    
    public static final String GP_RATE_US = "gp_rate_us";
    /**
     * Same text as GP_RATE_US plus a trailing underscore, so the two are different keys:
     * "gp_rate_us" and "gp_rate_us_".
     */
    public static final String GP_RATE_US_PREFIX = "gp_rate_us_";
    
    public static final String PROCESS_RATING_ROOT_SWITCH = "process_rating_root_switch";
    /**
     * PROCESS_RATING_SWITCH and PROCESS_RATING_SWITCH_40 are separate cache entries; ConfigReader
     * never falls back from one to the other.
     */
    public static final String PROCESS_RATING_SWITCH = "process_rating_switch";
    public static final String PROCESS_RATING_SWITCH_40 = "process_rating_switch_40";
    /**
     * The _int suffix is only part of the key text; the value's type comes from the ConfigReader
     * getter that reads it, e.g. getInt parses it with Integer.parseInt.
     */
    public static final String PROCESS_CLEAN_SIZE_INT = "process_clean_size_int";
    public static final String PROCESS_CLEAN_COUNT_INT = "process_clean_count_int";
    public static final String PROCESS_CLEAN_PERCENT_INT = "process_clean_percent_int";
    public static final String PROCESS_CLEAN_PERCENT_INT_90 = "process_clean_percent_int_90";
    public static final String PROCESS_ABNORMAL_RATING_SWITCH = "process_abnormal_rating_switch";
    public static final String PROCESS_CPU_HIGH = "process_cpu_high";
    public static final String PROCESS_PID_HIGH = "process_pid_high";
    public static final String PROCESS_SHOW_BACK_1TAP_TOAST = "process_show_back_1tap_toast";
    
    /**
     * SWITCH, SWITCH_2 and SWITCH_3 all hold "switch", so they are interchangeable in any lookup;
     * which entry is read depends only on the section passed with them.
     */
    public static final String SWITCH = "switch";
    public static final String BOX_RECOMMEND_DIRECT_GP = "box_recommend_direct_gp";
    public static final String AV_TEST_STATE = "av_test_state";
    
    public static final String APP_MARKET_NEW_PICK = "app_market_new_pick";
    public static final String APP_MARKET_SEARCH_POLICY = "app_market_search_policy";
	public static final String APP_MARKET_NEW_SEARCH_POLICY = "app_market_new_search_policy";
	public static final String GAME_BOX_BUSSINESS_MCC = "game_box_bussiness_mcc";
    public static final String APP_MARKET_OPERATORING_POLICY = "app_market_operatoring_policy";
    public static final String APP_MARKET_OPERATORING_POLICY_5_3 = "app_market_operatoring_policy_5_3";
    public static final String APP_MARKET_SWITCH = "app_market_switch";
    
    public static final String PROCESS_RECOMMEND_VALUE = "process_recommend_value";
    public static final String FLOAT_AND_NOTIFICATION_RECOMMEND_COUNT = "float_and_notification_recommend_count";
    public static final String PROCESS_RECOMMEND_FLOAT_NOTIFICATION_SWITCH = "process_recommend_float_notification_switch";
    public static final String JUNK_STANDARD_RECOMMEND_FLOAT_NOTIFICATION_SWITCH = "junk_standard_recommend_float_notification_switch";
    public static final String JUNK_ADVANCED_RECOMMEND_FLOAT_NOTIFICATION_SWITCH = "junk_advanced_recommend_float_notification_switch";
    /**
     * When read through ConfigReader.getFormattedString these keys first get locale suffixes: with
     * language "en" and country "US", PROCESS_RECOMMEND_FLOAT_TEXT is looked up as
     * "process_recommend_float_text_en_US".
     */
    public static final String PROCESS_RECOMMEND_FLOAT_TEXT = "process_recommend_float_text";
    public static final String PROCESS_RECOMMEND_NOTIFICATION_TEXT = "process_recommend_notification_text";
	public static final String PROCESS_CPU_NOTIFICATION_SHOW_TIME = "process_cpu_notification_show_time";
	public static final String PROCESS_CPU_NOTIFICATION_SWITCH = "process_cpu_notification_switch";
    public static final String JUNK_STANDARD_RECOMMEND_FLOAT_TEXT = "junk_standard_recommend_float_text";
    public static final String JUNK_STANDARD_RECOMMEND_NOTIFICATION_TEXT = "junk_standard_recommend_notification_text";
    public static final String JUNK_ADVANCED_RECOMMEND_FLOAT_TEXT = "junk_advanced_recommend_float_text";
    public static final String JUNK_ADVANCED_RECOMMEND_NOTIFICATION_TEXT = "junk_advanced_recommend_notification_text";

    public static final String PERMANENT_NOTIFICATION_STYLE = "permanent_notification_style";
    
    public static final String GAMEBOX_CYCLE_SHOW = "gamebox_cycle_show";
    public static final String GAMEBOX_CHECK_CPU = "gamebox_check_cpu";
    public static final String GAMEBOX_CHECK_MEM = "gamebox_check_mem";
    public static final String GAME_BOOST_SWITCH = "game_boost_switch";
    public static final String GAME_BOOST_SWITCH_TEXT_A = "game_boost_switch_text_a";
    public static final String GAME_BOOST_SWITCH_TEXT_B = "game_boost_switch_text_b";
    public static final String GAME_BOOST_SHOW_GUIDE_DIALOG = "game_boost_show_guide_dialog";
    public static final String GAME_BOOST_SHOW_GUIDE_TIPS = "game_boost_show_guide_tips";
    public static final String GAME_BOOST_TOAST_SHOW = "game_boost_toast_show";

    public static final String GAMEBOX_UNUSE_NOTIFY_MCC = "gamebox_unuse_notify_mcc";
    public static final String GAMEBOX_UNUSE_NOTIFY_SHOW = "gamebox_unuse_notify_show";
    
    public static final String PROCESS_ADVANCE_RECOMMEND = "process_advance_recommend";
    
    public static final String DB_RESIDUAL_SWITCH="db_residual_switch";
    public static final String DB_CACHE_SWITCH="db_cache_switch";
    public static final String MEMORY_EXCEPTION_SWITCH="memory_exception_switch";
    
    public static final String SENSIBLE="sensible";
    public static final String MCE1 = "mce1";
    public static final String MCE2 = "mce2";
    
    public static final String EMPTY_VALUE = "";
    public static final String KINGMOB_NETWORK_TYPE = "kingmob_network_type";
    public static final String FLOAT_TIPS_MEMORY = "float_tips_memory";
    public static final String FLOAT_TIPS_JUNK = "float_tips_junk";
    public static final String JUNK_STAND_SHARE = "junk_stand_share";
    
    public static final String JUNK_MEDAL_SHARE = "junk_medal_share";
	
	public static final String CFG_VERSION = "cfg_version";
	
	public static final String ACTIVITY_CHANNEL ="activity_channel";
	public static final String ACTIVITY_LOTTERY_CHECKING_INTERVAL ="activity_lottery_checking_interval";
	
	public static final String	INSTALL_MONITOR_ENABLE = "install_monitor_enable";
	
	public static final String	APPL_ENABLE = "appl_enable";
	
	public static final String JUNK_SETTINGS ="junk_settings";
	// gamebox
    public static final String GAMEBOX_CHECK_JUNK = "gamebox_check_junk";
    /**
     * GAMEBOX_SYS_CACHE_MIN and GAMEBOX_SYS_CACHE_MAX are independent entries; nothing in
     * ConfigReader checks that one is below the other.
     */
    public static final String GAMEBOX_CHECK_CPU_PERCENT = "gamebox_check_cpu_percent";
	public static final String GAMEBOX_SYS_CACHE_MIN = "gamebox_sys_cache_min";
    public static final String GAMEBOX_SYS_CACHE_MAX = "gamebox_sys_cache_max";
	
	// app manager
	public static final String APP_MGR_BD="app_mgr_bd";
	public static final String APP_MGR_SHOULD_SHOW_AD="app_mgr_should_show_ad";
	public static final String APP_MGR_RECOMMEND_G_U="app_mgr_recommend_g_u";
	public static final String APP_MGR_BD_LEVEL_MIN="app_mgr_bd_level_min";
	public static final String APP_MGR_BD_LEVEL_MAX="app_mgr_bd_level_max";
	
	public static final String APP_RECOMMEND_DATA_KEY = "app_recommend_data_key";
	public static final String APP_RECOMMEND_DATA_DATA = "app_recommend_data_data";
	
	public static final String JUNK_SCAN_FLAG_KEY = "junk_scan_flag_key";
	public static final String JUNK_2ND_SD_ALO_RUBBISH = "junk_2nd_sd_alo_rubbish";
	public static final String JUNK_2ND_SD_ALO_RUBBISH2 = "junk_2nd_sd_alo_rubbish2";
	public static final String PABAS="pabas";
	public static final String N_MARKET_UBR_MAXIUM = "n_market_ubr_maxium";
	public static final String B_MARKET_GAMEINFO_AD1_TOP = "b_market_gameinfo_ad1_top";
	
	public static final String JUNK_SCAN_SYSFIXEDFILE_FEEDBACK_ONLY_FLAG = "junk_scan_sysfixedfile_feedback_only_flag";
	public static final String JUNK_NOTIFY = "junk_notify";
	public static final String JUNK_RECOMMEND = "junk_recommend";
	public static final String PROMOTION_DUBA = "promotion_duba";
	
	public static final String GP_RATE= "gp_rate";
	
	public final static String STRING_INFO = "string_info";
	
	public final static String PROCESS_RATING_THRESHOLD = "process_rating_threshold";
	
	/**
	 * If read with ConfigReader.getBoolean, a switch is true for any stored text other than "0",
	 * so "false" or "no" would also read as true, and an absent entry gives the caller's default.
	 */
	public static final String FESTIVAL_SWITCH = "festival_switch";
	public static final String NOTIFICATION_SWITCH = "notification_switch";
	public final static String APP_MGR = "app_mgr";
	
	public static final String PROCESS_SETTINGS = "process_settings";
	
	public static final String APP_WEATHER = "app_weather";
	
	public static final String NLTP = "nltp";
	/**
	 * Same text as SWITCH and SWITCH_3. Passed with two different section names, "switch" reaches
	 * two separate entries, since ConfigCache keeps one key map per section.
	 */
	public static final String SWITCH_2 = "switch";
	public static final String THRESHOLD = "threshold";
	public static final String HOURS_BEFORE = "hours_before";
	
	public static final String MIN_PKG_MEM_KB = "min_pkg_mem_kb";
	public static final String SCAN_TIME_INTERVAL_MIN = "scan_time_interval_min";
	public static final String GAMEBOX_CHECK_CPU_THRESHOLD = "gamebox_check_cpu_threshold";
	
	public static final String TASK_NOTIFY_MSG = "task_notify_msg";
	public static final String APPMGR_MSG = "appmgr_msg";
	public static final String TASK_TEXT_MSG = "task_text_msg";
	public static final String LOCAL_DB_SWITCH = "local_db_switch";
	public static final String PMW = "pmw";
	/**
	 * Third constant with the text "switch"; changing any one of the three values would split
	 * lookups that now reach the same entry.
	 */
	public static final String SWITCH_3 = "switch";
}
