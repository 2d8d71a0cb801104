/*
 * Stores video-clean preferences (notification switch, clean interval and cache size threshold) in
 * one SharedPreferences file behind a lazily created singleton that also serves as a
 * PreferenceDataStore. The interval and threshold are kept as raw values, the CleanInterval days
 * and the CacheSizeLimit getMillis value, while settings screens work with list indexes; the
 * get...Index and set...Index methods translate between the two and pair with the label arrays
 * from getIntervalKeys and getSizeLabels. Keys come from string resources, except the last-notify
 * time, whose key is a literal.
 */
package com.miui.optimizecenter.videoclean;

import app.clean.CacheSizeLimit;
import app.clean.CleanInterval;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceDataStore;

import com.miui.optimizecenter.Application;

public class VideoCleanSettings extends PreferenceDataStore {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile VideoCleanSettings instance = null;
    /**
     * Opened once, when the singleton is built, in private mode.
     */
    private SharedPreferences preferences = Application.getInstance()
            .getSharedPreferences("video_clean_settings", 0);

    private VideoCleanSettings() {
    }

    public static String[] getIntervalKeys() {
        // The order matches getIntervalIndex and setIntervalIndex: index 0 is daily and index 4 is
        // thirty days.
        return new String[]{CleanInterval.DAILY.getLabel(), CleanInterval.THREE_DAYS.getLabel(),
                CleanInterval.SEVEN_DAYS.getLabel(), CleanInterval.FIFTH_DAYS.getLabel(),
                CleanInterval.THIRTY_DAYS.getLabel()};
    }

    public static VideoCleanSettings getInstance() {
        if (instance == null) {
            synchronized (VideoCleanSettings.class) {
                if (instance == null) {
                    instance = new VideoCleanSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Index 0 pairs with CacheSizeLimit.NEVER and indexes 1 to 4 with M500 to M5000, matching
     * getSizeThresholdIndex.
     */
    public static String[] getSizeLabels(Context context) {
        return new String[]{context.getString(2131821391), context.getResources().getString(2131821499, CacheSizeLimit.M500.getLabel()), context.getResources().getString(2131821499, CacheSizeLimit.M1000.getLabel()), context.getResources().getString(2131821499, CacheSizeLimit.M3000.getLabel()), context.getResources().getString(2131821499, CacheSizeLimit.M5000.getLabel())};
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * putBoolean and putString write asynchronously with apply, while putInt and putLongPref use
     * commit, which writes before returning.
     */
    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getLastNotifyTime() {
        return getLongPref("preference_key_last_notify_time", 0);
    }

    public long getLongPref(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public int getIntervalValue() {
        // With nothing stored the interval defaults to thirty days.
        return getInt(Application.getInstance().getString(2131821587), CleanInterval.THIRTY_DAYS.getDays());
    }

    public int getIntervalIndex() {
        int interval = getInt(Application.getInstance().getString(2131821587), CleanInterval.THIRTY_DAYS.getDays());
        // Any stored value that is not one of the first four intervals, the thirty-day default
        // included, maps to index 4.
        return interval == CleanInterval.DAILY.getDays() ? 0 : interval == CleanInterval.THREE_DAYS.getDays() ? 1 : interval == CleanInterval.SEVEN_DAYS.getDays() ? 2 : interval == CleanInterval.FIFTH_DAYS.getDays() ? 3 : 4;
    }

    public long getSizeThreshold() {
        return getLongPref(Application.getInstance().getString(2131821589), CacheSizeLimit.NEVER.getMillis());
    }

    public int getSizeThresholdIndex() {
        long size = getLongPref(Application.getInstance().getString(2131821589), CacheSizeLimit.NEVER.getMillis());
        // Any stored size other than M500 to M5000, the NEVER default included, maps to index 0.
        return size == CacheSizeLimit.M500.getMillis() ? 1 : size == CacheSizeLimit.M1000.getMillis() ? 2 : size == CacheSizeLimit.M3000.getMillis() ? 3 : size == CacheSizeLimit.M5000.getMillis() ? 4 : 0;
    }

    public boolean isNotifyEnabled() {
        return getBoolean(Application.getInstance().getString(2131821583), false);
    }

    public void setLastNotifyTime(long time) {
        putLongPref("preference_key_last_notify_time", time);
    }

    public void putLongPref(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    /**
     * Indexes outside 0 to 3, negative ones included, store thirty days, so
     * setIntervalIndex(getIntervalIndex()) keeps the stored value whenever it is one of the five
     * intervals.
     */
    public void setIntervalIndex(int index) {
        int interval;
        if (index == 0) {
            interval = CleanInterval.DAILY.getDays();
        } else if (index == 1) {
            interval = CleanInterval.THREE_DAYS.getDays();
        } else if (index == 2) {
            interval = CleanInterval.SEVEN_DAYS.getDays();
        } else if (index == 3) {
            interval = CleanInterval.FIFTH_DAYS.getDays();
        } else {
            interval = CleanInterval.THIRTY_DAYS.getDays();
        }
        putInt(Application.getInstance().getString(2131821587), interval);
    }

    /**
     * Only indexes 1 to 4 pick a size; 0 and any other index store NEVER.
     */
    public void setSizeThresholdIndex(int index) {
        long size;
        if (index == 1) {
            size = CacheSizeLimit.M500.getMillis();
        } else if (index == 2) {
            size = CacheSizeLimit.M1000.getMillis();
        } else if (index == 3) {
            size = CacheSizeLimit.M3000.getMillis();
        } else if (index == 4) {
            size = CacheSizeLimit.M5000.getMillis();
        } else {
            size = CacheSizeLimit.NEVER.getMillis();
        }
        putLongPref(Application.getInstance().getString(2131821589), size);
    }
}
