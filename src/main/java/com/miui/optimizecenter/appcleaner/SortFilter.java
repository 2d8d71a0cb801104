/*
 * Splits file age into bands measured in milliseconds: 0–30 days, 30–60 days, and from 60 days on,
 * where EARLIER's end is -1.
 */
package com.miui.optimizecenter.appcleaner;

/**
 * 按时间段分组
 */
public enum SortFilter {
    THIS_MONTH(0, 2592000000L),// 本月
    LAST_MONTH(2592000000L, 5184000000L), // 上个月
    EARLIER(5184000000L, -1); // 更早的时间

    private long mTimeLimitEnd, mTimeLimitStart; // 表示文件时间的过滤条件

    private SortFilter(long time_limit_start, long time_limit_end) {
        mTimeLimitStart = time_limit_start;
        mTimeLimitEnd = time_limit_end;
    }
}
