/*
 * Holds shared constants: request and response key names, log tags, a config endpoint and file
 * name, -1 defaults, millisecond time units, named cache durations and an ad format enum.
 */
package com.xiaomi.miglobaladsdk;

public final class Const {

    public static final String KEY_REQUEST_VERSION = "version";
    public static final String KEY_REQUEST_APPKEY = "appKey";
    public static final String KEY_REQUEST_CLIENTINFO = "clientInfo";

    public static final String KEY_LASTMODIFIED = "lastmodified";
    public static final String KEY_CACHETIME = "cacheTime";
    /**
     * Uses the same string "version" as KEY_REQUEST_VERSION, so both constants refer to one key.
     */
    public static final String KEY_VERSIONCODE = "version";
    public static final String KEY_STATUS = "status";
    public static final String KEY_MESSAGE = "message";

    public static final String KEY_AB = "ab";
    public static final String KEY_FB = "fb";
    public static final String KEY_FB_B = "fb_b";
    public static final String KEY_FB_H = "fb_h";
    public static final String KEY_FB_L = "fb_l";
    public static final String KEY_CM = "cm";
    public static final String KEY_KEYWORDS = "keywords";

    public static final String TAG = "MIADSDK";
    public static final String AD_CONFIG_URL_DESTINATION = "http://adconfig.example/filter/text";
    public static final String CONFIG_LOG_TAG = "MiAdBlacklistConfig";
    public static final String FILE_NAME = "MiAdBlacklistConfig";
    public static final String DEFAULT_USERINFO = "alpha";
    public static final String VERSION = "1.0";
    public static final String VALUE_APP_KEY = "YOUR_APP_KEY";

    public static final int DEFAULT_INT_VALUE = -1;
    public static final long DEFAULT_LONG_VALUE = -1;

    /**
     * Times are in milliseconds, so ONE_MINUTE works out to 60000 and ONE_HOUR to 3600000.
     */
    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTE = ONE_SECOND * 60;
    public static final long ONE_HOUR = ONE_MINUTE * 60;

    /**
     * Each duration is in milliseconds: 30 minutes gives 1800000 and 60 minutes gives 3600000.
     */
    public static final class cacheTime {
        public static final long min_cache_time = ONE_MINUTE * 30;
        public static final long facebook = ONE_MINUTE * 30;
        public static final long admob = ONE_MINUTE * 60;
    }

    public enum AdType {
        NATIVE,
        BANNER,
        VIDEO,
        INTERSTITIAL
    }

}
