/*
 * Gives the junk modules one static entry point for cloud-delivered settings: a host installs an
 * IJunkCloudConfig through setInstance, and each getter forwards the section, key and default to
 * it. Until an instance is installed, or after it is set to null, every getter returns the
 * caller's default unchanged, so lookups never fail for lack of a backend. The constants name the
 * sections and keys that callers pass in. This class does not pair keys with sections and does not
 * check them.
 */
package com.tordatia.junk.util;

import com.tordatia.junk.intro.IJunkCloudConfig;

public class JunkCloudConfig {

    /**
     * A section name selects a group of settings in the backend; a key only has meaning together
     * with the section the caller passes alongside it.
     */
    public static final String SECTION_JUNK_CLEAN_EST_SETTING = "junk_clean_est_setting";
    public static final String SECTION_JUNK_FILTER = "junk_filter";
    public static final String SECTION_JUNK_SCAN_ENG_SWITCH = "junk_scan_eng_switch";
    public static final String SECTION_JUNK_REPORT_SETTING = "junk_report_setting";
    public static final String SECTION_JUNK_SCAN_ENG_SETTING = "junk_scan_eng_setting";
    public static final String SECTION_JUNK_CLEAN_CLOUD_ENG_SETTING = "junk_clean_cloud_eng_setting";
    public static final String SECTION_JUNK_SYSTEM_CACHE = "junk_system_cache";

    /**
     * The string values, not the constant names, are what the backend receives, so changing a
     * value changes which stored setting is read. Some names differ from their values, such as the
     * Android-dir probability key.
     */
    public static final String SUBKEY_CLEAN_CLOUD_RESIDUAL_USE_UNINSTALL_CLEAN_TIME = "residual_use_uninstall_clean_time";
    public static final String SUBKEY_CLEAN_CLOUD_RESIDUAL_REGULAR_SWITCH = "residual_regular_switch";
    public static final String SUBKEY_CLEAN_CLOUD_RESIDUAL_USE_SUFFIX_FILTER = "residual_use_suffix_filter";
    public static final String SUBKEY_CLEAN_CLOUD_RESIDUAL_ANDROID_DIR_RULE_SHOW_PROBABILITY = "residual_local_rule_android_dir_show_probability";
    public static final String SUBKEY_CLEAN_CLOUD_RESIDUAL_LOCAL_RULE_SWITCH = "residual_local_rule_switch";
    public static final String SUBKEY_CLEAN_CLOUD_FIRST_SCAN_DISABLE_2G_NETQUERY = "first_scan_disable_2g_netquery";
    public static final String SUBKEY_CLEAN_CLOUD_DETECTED_RESULT_UPLOAD_RATE = "detected_result_upload_rate";
    public static final String SUBKEY_CLEAN_CLOUD_CACHE_FILE_SWITCH = "cache_file_switch";
    public static final String SUBKEY_CLEAN_CLOUD_RESIDUAL_DIR_EMERGENCY_FALSE_SIGN = "residual_dir_emergency_false_sign";
    public static final String SUBKEY_CLEAN_CLOUD_CACHE_DIR_EMERGENCY_FALSE_SIGN = "cache_dir_emergency_false_sign";
    public static final String SUBKEY_CLEAN_CLOUD_FIRST_NET_QUERY_TIME_THRESHOLD = "first_net_query_time_threshold";
    public static final String SUBKEY_CLEAN_CLOUD_NORMAL_NET_QUERY_TIME_THRESHOLD = "normal_net_query_time_threshold";
    public static final String SUBKEY_CLEAN_CLOUD_CACHE_REG_SIGN_TIME_THRESHOLD = "clean_cloud_cache_reg_sign_time_threshold";

    public static final int COUNT_SUBKEY_FILTER_CACHE_FILE_LEVEL = 12;
    public static final String SUBKEY_FILTER_CACHE_FILE_LEVEL = "filter_cache_file_level";
    public static final String SUBKEY_FILTER_LOST_DIR_FILE_SCAN  = "filter_lost_dir_file_scan";
    public static final String SUBKEY_FILTER_LOG_FILES_SCAN  = "filter_log_files_scan";
    public static final String SUBKEY_FILTER_MFCACHE_DIR_FILE_SCAN  = "filter_mfcache_dir_file_scan";
    public static final String SUBKEY_FILTER_TAOBAO_LOG_FILE_SCAN  = "filter_taobao_log_file_scan";
    public static final String SUBKEY_FILTER_LIBS_DIR_FILE_SCAN  = "filter_libs_dir_file_scan";
    public static final String SUBKEY_FILTER_WECHAT_DOWNLOAD_SCAN = "filter_wechat_download_scan";
    public static final String SUBKEY_FILTER_TEMP_FILES_SCAN = "filter_temp_files_scan";

    /**
     * More key strings, used the same way. Nothing here ties a key to one section; the caller
     * supplies both on each lookup.
     */
    public static final String SUBKEY_JUNK_ADV2STD_SWITCH = "junk_adv2std_switch";
    public static final String SUBKEY_JUNK_2ND_SD_CACHE = "junk_2nd_sd_cache";
    public static final String SUBKEY_JUNK_2ND_SD_ALO_RUBBISH3 = "junk_2nd_sd_alo_rubbish3";
    public static final String SUBKEY_JUNK_SCAN_TRACE_TIME_OUT_LIMIT = "junk_scan_trace_time_out_limit";
    public static final String SUBKEY_JUNK_SCAN_TRACE_REPORT_TIME_LIMIT = "junk_scan_trace_report_time_limit";
    public static final String SUBKEY_JUNK_SCAN_VIDEO_OFFLINE_PKG_FILTER = "junk_scan_video_offline_pkg_filter";
    public static final String SUBKEY_JUNK_SCAN_COMPETITOR_PKG_FEAT_LIST = "junk_scan_competitor_pkg_feat_list";
    public static final String SUBKEY_JUNK_SCAN_SDCACHE_FILETYPE_CUSTOM590 = "junk_scan_sdcache_filetype_custom590";
    public static final String SUBKEY_JUNK_SCAN_ROOT_CACHE_SCAN = "junk_scan_root_cache_scan";
    public static final String SUBKEY_JUNK_SCAN_SDCACHE_FILETYPE590 = "junk_scan_sdcache_filetype590";
    public static final String SUBKEY_JUNK_SCAN_SYSCACHE_IGNORE_DATA_DATA_CACHE = "junk_scan_ignore_data_data_cache";
    public static final String SUBKEY_JUNK_STANDARD_SCAN_PROCESS = "junk_standard_scan_process";
    public static final String SUBKEY_SPECIAL_KAKAO_CHATTEXT = "special_kakao_chattext";
    public static final String SUBKEY_JUNK_STD_SCAN_SCREEN_SHOTS_COMPRESS = "junk_std_scan_screen_shots_compress";
    public static final String SUBKEY_JUNK_SCAN_STD_REPORT_INTERVAL = "junk_scan_std_report_interval";
    public static final String SUBKEY_JUNK_SCAN_OBSOLETE_THUMBNAIL_FLAG = "junk_scan_obsolete_thumbnail_flag";
    public static final String SUBKEY_JUNK_STD_SCAN_TIME_OUT = "junk_std_scan_time_out";
    public static final String SUBKEY_JUNK_SCAN_SYS_CACHE_PKG_ORDER = "junk_scan_sys_cache_pkg_order";
    public static final String SUBKEY_JUNK_SCAN_SYS_CACHE_TIMEOUT = "junk_scan_sys_cache_timeout";
    public static final String SUBKEY_JUNK_CLEAN_EST_SYS_FILESIZE_EN = "junk_clean_est_sys_filesize_en";
    public static final String SUBKEY_JUNK_CLEAN_EST_SYS_FILESIZE_CN = "junk_clean_est_sys_filesize_cn";
    public static final String SUBKEY_JUNK_CHK_SPARSEFILE_LIMIT_SIZE = "junk_chk_sparsefile_limit_size";
    public static final String SUBKEY_JUNK_SCAN_SYSFIXEDFILE_FEEDBACK_ONLY_FLAG = "junk_scan_sysfixedfile_feedback_only_flag";

    public static final String SUBKEY_APP_FOLDER_MONITOR_SWITCH = "a_f_mon_switch";

    /**
     * Single backend shared by every caller in the process. It is null until setInstance runs, and
     * each getter reads it afresh on every call.
     */
    private static IJunkCloudConfig instance;

    /**
     * Replaces any earlier backend, and passing null makes every getter return defaults again.
     * Lookups made before this call got only defaults, so install the backend before settings must
     * take effect.
     */
    public static void setInstance(IJunkCloudConfig instance) {
        JunkCloudConfig.instance = instance;
    }

    /**
     * Returns defaultValue when no backend is installed. Otherwise the backend decides, including
     * what happens for an unknown section or key.
     */
    public static boolean getBooleanValue(String section, String key, boolean defaultValue) {
        if(instance == null) {
            return defaultValue;
        }
        return instance.getBooleanValue(section, key, defaultValue);
    }

    /**
     * Same fallback as the boolean getter; with no backend, getIntValue(s, k, 3) yields 3.
     */
    public static int getIntValue(String section, String key, int defaultValue) {
        if(instance == null) {
            return defaultValue;
        }
        return instance.getIntValue(section, key, defaultValue);
    }

    /**
     * Long variant with the same fallback when no backend is installed.
     */
    public static long getLongValue(String section, String key, long defaultValue) {
        if(instance == null) {
            return defaultValue;
        }
        return instance.getLongValue(section, key, defaultValue);
    }

    /**
     * With no backend this returns exactly the default, so a caller passing null as the default
     * gets null back.
     */
    public static String getStringValue(String section, String key, String defaultValue) {
        if(instance == null) {
            return defaultValue;
        }
        return instance.getStringValue(section, key, defaultValue);
    }

    /**
     * Without a backend, defaultValue is returned as is: formatArgs are not applied and
     * isChinaSensitive has no effect. With one, every argument, including the varargs array, is
     * forwarded unchanged.
     */
    public static String getStringOfLocalLanguage(String section, String key, String defaultValue, boolean isChinaSensitive, Object ...formatArgs){
        if(instance == null){
            return defaultValue;
        }
        return instance.getStringOfLocalLanguage(section, key, defaultValue, isChinaSensitive, formatArgs);
    }
}
