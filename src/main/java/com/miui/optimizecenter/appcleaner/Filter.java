/*
 * Defines the cleaner UI's filter choices, each tied to a view id so formId can map a selected
 * control back to its constant. Every entry groups by date and accepts sizes from 0 to
 * Long.MAX_VALUE, so only the age limit differs between entries.
 */
package com.miui.optimizecenter.appcleaner;

import com.miui.alterel.R;

/**
 * AppCleaner的UI中的过滤条件
 */
public enum Filter {
    FILTER_ALL(R.id.all, Filter.DISPLAY_TYPE_GROUP_BY_DATE, 0, 0, Long.MAX_VALUE), // 全部
    /**
     * Age limits are in milliseconds: 15552000000 / 86400000 = 180 days, and 7776000000 works out
     * to 90 days.
     */
    FILTER_HALF_YEAR(R.id.year_ago, Filter.DISPLAY_TYPE_GROUP_BY_DATE, 15552000000L, 0, Long.MAX_VALUE),// 最近半年
    FILTER_THREE_MONTH(R.id.three_month_ago, Filter.DISPLAY_TYPE_GROUP_BY_DATE, 7776000000L, 0, Long.MAX_VALUE), // 最近三个月
    FILTER_MONTH(R.id.month_ago, Filter.DISPLAY_TYPE_GROUP_BY_DATE, 2592000000L, 0, Long.MAX_VALUE), // 最新一个月
    /**
     * 604800000 = 7 × 86400000, which is one week.
     */
    FILTER_WEEK(R.id.week_ago, Filter.DISPLAY_TYPE_GROUP_BY_DATE, 604800000L, 0, Long.MAX_VALUE); // 过去一周

    public static final int DISPLAY_TYPE_GROUP_BY_DATE = 0;
    public static final int DISPLAY_TYPE_NONE_GROUP = 1;

    private int mId; // id
    private long mTimeLimit; // 表示文件时间的过滤条件
    private long mSizeLimitEnd, mSizeLimitStart; // 文件大小的过滤
    private int mDisplayType; // 如何显示

    /**
     * The argument order (id, displayType, time_limit, sizeLimit_start, sizeLimit_end) differs
     * from the field order, so callers must keep the time limit third.
     */
    private Filter(int id, int displayType, long time_limit, long sizeLimit_start, long sizeLimit_end) {
        this.mId = id;
        this.mTimeLimit = time_limit;
        this.mSizeLimitStart = sizeLimit_start;
        this.mSizeLimitEnd = sizeLimit_end;
        this.mDisplayType = displayType;
    }

    /**
     * Any unmatched id falls back to FILTER_ALL, so this never returns null.
     */
    public static Filter formId(int id) {
        Filter resultFilter;
        switch (id) {
            case R.id.all:
                resultFilter = FILTER_ALL;
                break;
            case R.id.month_ago:
                resultFilter = FILTER_MONTH;
                break;
            case R.id.three_month_ago:
                resultFilter = FILTER_THREE_MONTH;
                break;
            case R.id.week_ago:
                resultFilter = FILTER_WEEK;
                break;
            case R.id.year_ago:
                resultFilter = FILTER_HALF_YEAR;
                break;
            default:
                resultFilter = FILTER_ALL;
                break;
        }
        return resultFilter;
    }

    public int getDisplayType() {
        return mDisplayType;
    }

    /**
     * Returns a span, not a timestamp: FILTER_WEEK gives 604800000, which is seven days.
     */
    public long getFilterStartTime() {
        return mTimeLimit;
    }

    public int getId() {
        return mId;
    }

    public long getSizeLimitEnd() {
        return mSizeLimitEnd;
    }

    public long getSizeLimitStart() {
        return mSizeLimitStart;
    }

}
