/*
 * Formats timestamps with localized patterns taken from string resources and sorts them into age
 * buckets; formatDate drops the year for times in the current calendar year.
 */
package com.miui.optimizecenter.util;

import android.content.Context;

import com.miui.alterel.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {
    /**
     * These are the three values getDayBucket can return.
     */
    public static final int[] dayBuckets = {7, 30, 31};

    public static String formatMonthDay(Context context, long time) {
        String check;
        try {
            SimpleDateFormat format = new SimpleDateFormat();
            format.applyPattern(context.getString(R.string.month_day_format));
            // On any failure the month-day form is an empty string, while formatYearMonthDay lets
            // exceptions propagate.
            check = format.format(Long.valueOf(time));
        } catch (Exception e) {
            check = "";
        }
        return check;
    }

    public static String formatYearMonthDay(Context context, long time) {
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern(context.getString(R.string.year_month_day_format));
        return format.format(Long.valueOf(time));
    }

    public static boolean isSameYear(long time) {
        Calendar calendarTime = Calendar.getInstance();
        calendarTime.setTimeInMillis(time);
        Calendar calendarNow = Calendar.getInstance();
        if (calendarTime.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR)) {
            return true;
        }
        return false;
    }

    public static String formatDate(Context context, long time) {
        if (isSameYear(time)) {
            return formatMonthDay(context, time);
        }
        return formatYearMonthDay(context, time);
    }

    public static int getDayBucket(long time) {
        // Division truncates toward zero. A time 10 days ago gives 10 and bucket 30, and 12 hours
        // ahead gives 0 and bucket 7. A time 2 days ahead gives -2 and bucket 31, as does anything
        // 30 or more days old.
        int dayDiff = (int) ((Calendar.getInstance().getTimeInMillis() - time) / 86400000);
        return (dayDiff < 0 || dayDiff >= 7) ? (dayDiff < 0 || dayDiff >= 30) ? 31 : 30 : 7;
    }
}
