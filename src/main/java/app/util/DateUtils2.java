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
}
