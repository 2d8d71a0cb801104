/*
 * Wraps the private preferences file shared with OneTapAdLoader's prefsName in a lazily created
 * process-wide instance. Getters return built-in defaults for keys never written: count 0, clean
 * time 3000, max count 3, min size 20, first use true, enabled false. Writes go through an Editor
 * that batches puts on one SharedPreferences.Editor until apply, which commits synchronously.
 */
package com.miui.optimizecenter.onetapclean;

import android.content.Context;
import android.content.SharedPreferences;

public class OneTapPrefs {
    private static OneTapPrefs instance;
    private Context context;
    private SharedPreferences preferences;

    private OneTapPrefs(Context context) {
        // Holding the application context keeps the cached instance from pinning whatever caller
        // context was passed first.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("wq_information_data", Context.MODE_PRIVATE);
    }

    public long getLastDayFirstTime() {
        return preferences.getLong("one_tap_last_day_first_time_ad", 0);
    }

    public int getDayAdCount() {
        return preferences.getInt("one_tap_day_ad_count", 0);
    }

    public int getCleanTime() {
        return preferences.getInt("one_tap_clean_time", 3000);
    }

    public int getDayAdMaxCount() {
        return preferences.getInt("one_tap_day_ad_max_count", 3);
    }

    public int getMinCleanedSize() {
        return preferences.getInt("one_tap_min_cleaned_size", 20);
    }

    public boolean isFirstUseMemoryClean() {
        return preferences.getBoolean("one_tap_first_use_memory_clean", true);
    }

    public boolean isOneTapEnabled() {
        return preferences.getBoolean("one_tap_status", false);
    }
    /**
     * The first caller's context creates the instance, and later contexts are ignored.
     */
    public static OneTapPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new OneTapPrefs(context);
        }
        return instance;
    }

    public Editor edit() {
        return new Editor();
    }

    /**
     * Each Editor owns its own SharedPreferences.Editor created at construction. Setters only
     * stage values and return this for chaining, so nothing is stored until apply.
     */
    public class Editor {
        SharedPreferences.Editor editor;

        public Editor() {
            editor = OneTapPrefs.this.preferences.edit();
        }

        public Editor setFirstUseMemoryClean(boolean isFirst) {
            editor.putBoolean("one_tap_first_use_memory_clean", isFirst);
            return this;
        }

        public Editor setOneTapEnabled(boolean isEnabled) {
            editor.putBoolean("one_tap_status", isEnabled);
            return this;
        }

        /**
         * Clamps to a floor of 3000, which is the getter's default: 1500 is stored as 3000, while
         * 5000 is stored unchanged.
         */
        public Editor setCleanTime(int cleanTime) {
            if (cleanTime < 3000) {
                cleanTime = 3000;
            }
            editor.putInt("one_tap_clean_time", cleanTime);
            return this;
        }

        public Editor setMinCleanedSize(int minCleanedSize) {
            editor.putInt("one_tap_min_cleaned_size", minCleanedSize);
            return this;
        }

        public Editor setDayAdCount(int adCount) {
            editor.putInt("one_tap_day_ad_count", adCount);
            return this;
        }

        public Editor setDayAdMaxCount(int maxAdCount) {
            editor.putInt("one_tap_day_ad_max_count", maxAdCount);
            return this;
        }

        public Editor setLastDayFirstTime(long lastDayFirstTime) {
            editor.putLong("one_tap_last_day_first_time_ad", lastDayFirstTime);
            return this;
        }

        /**
         * Despite its name, this runs commit, which writes synchronously on the calling thread and
         * discards the success result.
         */
        public void apply() {
            editor.commit();
        }
    }
}
