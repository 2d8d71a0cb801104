package com.alterel.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.alterel.config.CleanerConfig;

/**
 * Whether the clean engine updates its rule data by itself, and the caller's config for the
 * update.
 */
public class AutoUpdateSettings {
    private static final String PREFS = "clean_sdk_settings";
    private static final String KEY_AUTO_UPDATE = "auto_update";
    private static AutoUpdateSettings sInstance;

    private final SharedPreferences mPrefs;
    private CleanerConfig mConfig;

    private AutoUpdateSettings(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AutoUpdateSettings getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AutoUpdateSettings(context);
        }
        return sInstance;
    }

    public boolean isAutoUpdateEnabled() {
        return mPrefs.getBoolean(KEY_AUTO_UPDATE, false);
    }

    public void setAutoUpdateEnabled(boolean enable) {
        mPrefs.edit().putBoolean(KEY_AUTO_UPDATE, enable).apply();
    }

    public CleanerConfig getConfig() {
        return mConfig;
    }

    public void setConfig(CleanerConfig config) {
        mConfig = config;
    }
}
