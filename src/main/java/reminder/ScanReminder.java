package reminder;

import android.content.Context;

/**
 * Keeps the size the last main-screen scan found (0 once it was cleaned) and when it was saved.
 */
public final class ScanReminder {
    private static final String PREFS = "scan_reminder";

    private ScanReminder() {
    }

    public static void saveScanSize(Context context, long size) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("scan_size", size)
                .putLong("scan_time", System.currentTimeMillis())
                .apply();
    }
}
