/*
 * Keeps the video-clean settings in a private SharedPreferences file named video_clean_settings
 * and exposes them through one lazily created instance. That instance is also a
 * PreferenceDataStore, so preference widgets bound to it read and write the same file. Reminder
 * frequency is stored as a day count (int) and reminder size as a byte count (long). The index
 * getters and setters translate between those stored values and positions 0 to 2 of the label
 * arrays from getSizeEntries and getFrequencyEntries, so all three orders must stay aligned.
 */
package com.miui.optimizecenter.videoclean;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceDataStore;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.cleanoptions.AutoCleanInterval;
import com.miui.optimizecenter.cleanoptions.CacheSizeLimit;

public class VideoCleanPreferences extends PreferenceDataStore {
    /**
     * Backing store for every getter and setter; each write goes through apply(), so it is queued
     * to disk asynchronously instead of being committed before the call returns.
     */
    private SharedPreferences preferences;

    /**
     * volatile so the double-checked lock in getInstance never hands another thread a reference to
     * a half-constructed instance.
     */
    private static volatile VideoCleanPreferences sInstance;

    /**
     * Private so getInstance is the only way in; Application.getInstance() must already be
     * available when the first caller arrives.
     */
    private VideoCleanPreferences() {
        preferences = Application.getInstance().getSharedPreferences("video_clean_settings", Context.MODE_PRIVATE);
    }

    /**
     * The unsynchronized null test keeps the common path lock-free, and the second test inside the
     * lock stops two racing threads from each creating an instance.
     */
    public static VideoCleanPreferences getInstance() {
        if (sInstance == null) {
            synchronized (VideoCleanPreferences.class) {
                if (sInstance == null) {
                    sInstance = new VideoCleanPreferences();
                }
            }
        }
        return sInstance;
    }

    /**
     * Order matters: positions 0, 1 and 2 must match getRemindSizeIndex and setRemindSize, which
     * map them to M200, M500 and M1000 in that order.
     */
    public static String[] getSizeEntries() {
        return new String[]{CacheSizeLimit.M200.getLabel(), CacheSizeLimit.M500.getLabel(), CacheSizeLimit.M1000.getLabel()};
    }

    public static String[] getFrequencyEntries() {
        return new String[]{AutoCleanInterval.DAILY.getLabel(), AutoCleanInterval.THREE_DAYS.getLabel(), AutoCleanInterval.SEVEN_DAYS.getLabel()};
    }

    /**
     * Uses a literal key instead of a string resource; returns 0 until setLastNotifyTime has been
     * called.
     */
    public long getLastNotifyTime() {
        return readLong("preference_key_last_notify_time", 0);
    }

    @Override
    public boolean getBoolean(String s, boolean b) {
        return preferences.getBoolean(s, b);
    }

    public int getRemindFrequencyValue() {
        String key = Application.getInstance().getString(R.string.preference_key_video_clean_remind_frequency_value);
        return getInt(key, AutoCleanInterval.DAILY.getDays());
    }

    /**
     * Converts the stored day count back to a position in getFrequencyEntries; any value matching
     * neither THREE_DAYS nor SEVEN_DAYS, including the DAILY default, yields 0.
     */
    public int getRemindFrequencyIndex() {
        String key = Application.getInstance().getString(R.string.preference_key_video_clean_remind_frequency_value);
        int value = getInt(key, AutoCleanInterval.DAILY.getDays());
        if (value == AutoCleanInterval.THREE_DAYS.getDays()) {
            return 1;
        } else if (value == AutoCleanInterval.SEVEN_DAYS.getDays()) {
            return 2;
        }
        return 0;
    }

    public long getRemindSizeValue() {
        String key = Application.getInstance().getString(R.string.preference_key_video_clean_remind_size_value);
        return readLong(key, CacheSizeLimit.M200.getBytes());
    }

    /**
     * Same scheme for size, compared as longs against the CacheSizeLimit byte counts; anything
     * other than M500 or M1000 yields 0.
     */
    public int getRemindSizeIndex() {
        String key = Application.getInstance().getString(R.string.preference_key_video_clean_remind_size_value);
        long value = readLong(key, CacheSizeLimit.M200.getBytes());
        if (value == CacheSizeLimit.M500.getBytes()) {
            return 1;
        } else if (value == CacheSizeLimit.M1000.getBytes()) {
            return 2;
        }
        return 0;
    }

    public boolean isAutoClean() {
        String key = Application.getInstance().getString(R.string.preference_key_video_clean_auto_clean);
        return getBoolean(key, false);
    }

    /**
     * Defaults to true, so reminders count as enabled until the user turns them off.
     */
    public boolean isRemindEnabled() {
        String key = Application.getInstance().getString(R.string.preference_key_video_clean_remind_state);
        return getBoolean(key, true);
    }

    public void setLastNotifyTime(long time) {
        saveLong("preference_key_last_notify_time", time);
    }

    @Nullable
    @Override
    public String getString(String s, @Nullable String s2) {
        return preferences.getString(s, s2);
    }


    @Override
    public int getInt(String s, int i) {
        return preferences.getInt(s, i);
    }

    public long readLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Stores the day count, not the index; any index other than 1 or 2 falls to DAILY, so
     * setRemindFrequency(5) stores DAILY's days and getRemindFrequencyIndex then returns 0.
     */
    public void setRemindFrequency(int index) {
        String key = Application.getInstance().getString(R.string.preference_key_video_clean_remind_frequency_value);
        int value;
        switch (index) {
            case 2:
                value = AutoCleanInterval.SEVEN_DAYS.getDays();
                break;
            case 1:
                value = AutoCleanInterval.THREE_DAYS.getDays();
                break;
            case 0:
            default:
                value = AutoCleanInterval.DAILY.getDays();
                break;
        }
        putInt(key, value);
    }

    @Override
    public void putBoolean(String s, boolean b) {
        preferences.edit().putBoolean(s, b).apply();
    }

    @Override
    public void putString(String s, @Nullable String s2) {
        preferences.edit().putString(s, s2).apply();
    }

    @Override
    public void putInt(String s, int i) {
        preferences.edit().putInt(s, i).apply();
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Stored as a long via saveLong to match readLong in getRemindSizeValue; an out-of-range index
     * stores M200's byte count.
     */
    public void setRemindSize(int index) {
        String key = Application.getInstance().getString(R.string.preference_key_video_clean_remind_size_value);
        long value;
        switch (index) {
            case 2:
                value = CacheSizeLimit.M1000.getBytes();
                break;
            case 1:
                value = CacheSizeLimit.M500.getBytes();
                break;
            case 0:
            default:
                value = CacheSizeLimit.M200.getBytes();
                break;
        }
        saveLong(key, value);
    }
}
