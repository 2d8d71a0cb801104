package entry;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Counts entries into the main page and keeps the time of the last one. */
public final class EntryTracker {
    private EntryTracker() {
    }

    public static void onEnter(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit()
                .putInt("key_home_entry_count", prefs.getInt("key_home_entry_count", 0) + 1)
                .putLong("key_home_entry_time", System.currentTimeMillis())
                .apply();
    }
}
