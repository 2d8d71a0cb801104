/*
 * Formats file timestamps with patterns taken from string resources and sorts file ages into day
 * buckets. formatDate uses the month-day pattern when isSameYear matches the current year and the
 * year-month-day pattern otherwise. Both patterns reuse one SimpleDateFormat per thread from
 * formatterCache and reapply the pattern on every call.
 */
package app.util2;

import android.content.Context;

import com.miui.optimizecenter.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class DateFormatUtils {
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. It keeps the last
     * pattern applied, so every caller must apply its own pattern before formatting.
     */
    private static final ThreadLocal formatterCache = new ThreadLocal() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat();
        }
    };
    public static final int[] DAYS_AGO_BUCKETS = {7, 30, 31};

    public static String formatDate(Context context, long fileModifyTime) {
        if (isSameYear(fileModifyTime)) {
            return formatMonthDay(context, fileModifyTime);
        }
        return formatYearMonthDay(context, fileModifyTime);
    }

    public static String formatMonthDay(Context context, long dateTime) {
        String patternMonthDay = "";
        try {
            SimpleDateFormat formatter = (SimpleDateFormat) formatterCache.get();
            formatter.applyPattern(context.getString(R.string.clean_master_date_format_monthday));
            // Failures here are swallowed and give the empty string, while formatYearMonthDay lets
            // them propagate.
            patternMonthDay = formatter.format(Long.valueOf(dateTime));
        } catch (Exception e) {
        }
        return patternMonthDay;
    }

    public static String formatYearMonthDay(Context context, long dateTime) {
        SimpleDateFormat formatter = (SimpleDateFormat) formatterCache.get();
        formatter.applyPattern(context.getString(R.string.clean_master_date_format_ymd));
        return formatter.format(Long.valueOf(dateTime));
    }

    /**
     * Counts whole days elapsed, truncated: 3 days gives 7, 10 days gives 30, and 40 days or a
     * time a full day or more in the future gives 31, matching DAYS_AGO_BUCKETS.
     */
    public static int getDaysAgoBucket(long modifyTime) {
        int daysAgo = (int) ((Calendar.getInstance().getTimeInMillis() - modifyTime) / android.text.format.DateUtils.DAY_IN_MILLIS);
        if (daysAgo >= 0) {
            if (daysAgo < 7) {
                return 7;
            }
            if (daysAgo < 30) {
                return 30;
            }
        }
        return 31;
    }

    public static boolean isSameYear(long fileModifyTime) {
        Calendar fileModifyCalendar = Calendar.getInstance();
        fileModifyCalendar.setTimeInMillis(fileModifyTime);
        Calendar calendar = Calendar.getInstance();
        return fileModifyCalendar.get(1) == calendar.get(1);
    }
}
