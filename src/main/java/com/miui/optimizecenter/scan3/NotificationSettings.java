/*
 * Stores the times of the last apk check and the last resident check in a private preferences file
 * named notification_settings. The getters return 0 when a value was never saved. Writes go
 * through a SettingsEditor whose setters chain and change nothing until commit.
 */
package com.miui.optimizecenter.scan3;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationSettings {

    private static NotificationSettings instance;
    
    private SharedPreferences preferences;

    private NotificationSettings(Context context) {
        preferences = context.getSharedPreferences("notification_settings", Context.MODE_PRIVATE);
    }

    /**
     * The instance is created lazily, once. The context passed on the first call is the one used,
     * and later contexts are ignored.
     */
    public static synchronized NotificationSettings getInstance(Context context) {
        if (NotificationSettings.instance == null) {
            NotificationSettings.instance = new NotificationSettings(context);
        }
        return NotificationSettings.instance;
    }

    public SettingsEditor newEditor() {
        return new SettingsEditor();
    }

    public long getLastApkCheck() {
        return preferences.getLong("last_apk_check", 0);
    }

    public long getLastResidentCheck() {
        return preferences.getLong("last_resident_check", 0);
    }

    public class SettingsEditor {

        SharedPreferences.Editor editor;

        public SettingsEditor() {
            editor = preferences.edit();
        }

        public SettingsEditor setLastApkCheck(long lastApkCheck) {
            editor.putLong("last_apk_check", lastApkCheck);
            return this;
        }

        public SettingsEditor setLastResidentCheck(long lastResidentCheck) {
            editor.putLong("last_resident_check", lastResidentCheck);
            return this;
        }

        /**
         * Writes all chained values synchronously and returns whether the write succeeded.
         */
        public boolean commit() {
            return editor.commit();
        }
    }
}
