/*
 * Formats timestamps as short or long localized dates and buckets elapsed time; formatRelativeDate
 * picks the short pattern within the current calendar year and the long one otherwise, and
 * getDayRange returns one of the values held in DAY_RANGES.
 */
package app.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class DateUtils {
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance; both date methods
     * reapply their pattern on every call because they share that instance.
     */
    private static final ThreadLocal formatHolder = new ThreadLocal() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat();
        }
    };
    public static final int[] DAY_RANGES = {7, 30, 31};

    public static String formatDateShort(Context context, long time) {
        String format;
        try {
            SimpleDateFormat simpleDateFormat = (SimpleDateFormat) formatHolder.get();
            simpleDateFormat.applyPattern(context.getString(2131821346));
            format = simpleDateFormat.format(Long.valueOf(time));
        } catch (Exception unused) {
            format = "";
        }
        return format;
    }

    public static String formatDateLong(Context context, long time) {
        String format;
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) formatHolder.get();
        simpleDateFormat.applyPattern(context.getString(2131822005));
        format = simpleDateFormat.format(Long.valueOf(time));
        return format;
    }

    /**
     * Counts whole days since the given time: under 7 gives 7, under 30 gives 30, otherwise 31. Ten days ago
     * gives 30. Future timestamps also give 31.
     */
    public static int getDayRange(long time) {
        int days = (int) ((Calendar.getInstance().getTimeInMillis() - time) / android.text.format.DateUtils.DAY_IN_MILLIS);
        if (days >= 0) {
            if (days < 7) {
                return 7;
            }
            if (days < 30) {
                return 30;
            }
        }
        return 31;
    }

    public static String formatRelativeDate(Context context, long time) {
        if (isSameYear(time)) {
            return formatDateShort(context, time);
        }
        return formatDateLong(context, time);
    }

    public static boolean isSameYear(long time) {
        // Both calendars use the default time zone, so a time near New Year can count as a
        // different year in another zone.
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        Calendar instance2 = Calendar.getInstance();
        return instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR);
    }

    /**
     * Date and time text for statistics records.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatTime(long millis, String pattern) {
        // A new formatter per call with Locale.US keeps digits and separators the same on every
        // device.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String getCurrentDateTime() {
        return formatTime(System.currentTimeMillis(), DATE_PATTERN);
    }

    /**
     * Whole days from the given time to now, e.g. a time 36 hours ago gives 1.
     */
    public static int toDayCount(long millis) {
        // Integer division truncates toward zero, so a future time less than a day ahead gives 0.
        return (int) ((System.currentTimeMillis() - millis) / android.text.format.DateUtils.DAY_IN_MILLIS);
    }
}
