package app.util2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Keys under which app starts are counted. */
public final class AppStartKeys {
    private AppStartKeys() {
    }

    /** The local calendar day, so a daily report is sent at most once a day. */
    public static String dailyKey() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
