/*
 * Public string keys and event names for analytics; the fields are not final, so any code can
 * reassign them.
 */
package com.miui.optimizecenter.analytics;

public class StatisticsConstant {
    // 上报字段的 key。
    public static String KEY_AD_ID = "advId";
    public static String KEY_NEWS_ID = "newsId";
    public static String KEY_POSITION = "position";
    public static String KEY_TEMPLATE = "template";

    // 事件名。
    public static String EVENT_AD_DISLIKE = "sc_tc_ds_av";
    public static String EVENT_NEWS_CLICK = "sc_tc_br_ns";
}
