/*
 * Holds shared string keys and values for analytics event parameters, plus field names and integer
 * type codes for describing preference get and set operations.
 */
package com.miui.optimizecenter.analytics;

public class Constants {

    public static final String KEY_ENTER_WAY = "enter_way";

    public static final String ENTER_WAY = "enterWay";//入口方式
    public static final String ENTER_HOMEPAGE_WAY = "enter_homepage_way";
    public static final String ENTER_APP_WAY = "enter_app_way";
    public static final String EVENT = "event";
    public static final String ACTION = "action";
    public static final String KEY_CLEAN_TOTAL_SCALE = "clean_total_scale";//清理总百分比
    public static final String KEY_CLEAN_USED_SCALE = "clean_used_scale";//已使用百分比
    public static final String KEY_CLEAN_SIZE = "clean_size";//可清理的大小

    public static final String VALUE_SHOW = "show";
    public static final String VALUE_CLICK = "click";

    /**
     * Field names and the SET and GET operation tags for describing a preference read or write.
     */
    public static final String PREF_TYPE_STR = "type";
    public static final String PREF_CONTAIN_KEY_STR = "CONTAIN_KEY";
    public static final String PREF_DEFAULT_STR = "default";
    public static final String PREF_PKG = "pkg_name";
    public static final String PREF_KEY_STR = "key";
    public static final String PREF_VALUE_STR = "value";
    public static final String PREF_SET_STR = "SET";
    public static final String PREF_GET_STR = "GET";


    /**
     * Six distinct codes, 0 to 5, one per supported preference value type.
     */
    public static final int PREF_TYPE_INT = 0;
    public static final int PREF_TYPE_BOOLEAN = 1;
    public static final int PREF_TYPE_STRING = 2;
    public static final int PREF_TYPE_FLOAT = 3;
    public static final int PREF_TYPE_LONG = 4;
    public static final int PREF_TYPE_STRING_ARRAY = 5;


    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private Constants() {
    }
}
