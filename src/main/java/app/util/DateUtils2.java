package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text for statistics records.
 */
public class DateUtils2 {
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtils2() {
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String getCurrentDateTime() {
        return formatTime(System.currentTimeMillis(), DATE_PATTERN);
    }

    /**
     * Whole days from the given time to now, e.g. a time 36 hours ago gives 1.
     */
    public static int toDayCount(long millis) {
        return (int) ((System.currentTimeMillis() - millis) / android.text.format.DateUtils.DAY_IN_MILLIS);
    }
}
