/*
 * Process-wide store for the WhatsApp cleaner's preferences, kept in the app's default
 * SharedPreferences. Reads go straight through the getters, each with its own default. Writes go
 * through a WaSettingEditor from editor(), whose setters chain and take effect only once commit or
 * asyncCommit runs.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.cleanoptions.AutoCleanInterval;
import com.miui.optimizecenter.cleanoptions.CacheSizeLimit;

public class WhatsappSetting {
    private static final String KEY_WHATSAPP_LAST_AUTO_SCAN_TIME = "whatsapp_last_auto_scan_time";
    private static String KEY_WHATSAPP_SETTING_ALERT_SWITCH = "key_whatsapp_setting_alert_switch";
    private static String KEY_WHATSAPP_SETTING_ALERT_TIME = "key_whatsapp_setting_alert_time";
    private static String KEY_WHATSAPP_SETTING_ALERT_SIZE = "key_whatsapp_setting_alert_size";
    private static String KEY_WHATSAPP_SETTING_OTHER_RECONMMEND = "key_whatsapp_setting_other_reconmmend";
    private static String KEY_WHATSAPP_SETTING_OTHER_SHORTCUT = "key_whatsapp_setting_other_shortcut";
    private static final String KEY_WHATSAPP_SHORTCUT_DIALOG_HINT = "whatsapp_shortcut_dialog_hint";




    private static WhatsappSetting instance;
    private SharedPreferences sharedPreferences;

    private WhatsappSetting(Context context) {
        if (this.sharedPreferences == null) {
            this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * Synchronized so only one instance is ever created. The first caller's context decides which
     * preferences are used, and later contexts are ignored.
     */
    public static synchronized WhatsappSetting getInstance(Context context) {
        if (instance == null) {
            instance = new WhatsappSetting(context);
        }
        return instance;
    }

    public WaSettingEditor editor() {
        return new WaSettingEditor();
    }

    public long getLastAutoScanTime() {
        return sharedPreferences.getLong(KEY_WHATSAPP_LAST_AUTO_SCAN_TIME, 0);
    }

    /**
     * Stored as a day count; with no stored value, the default interval's days are used. For
     * example, a stored 7 becomes AutoCleanInterval.fromDays(7).
     */
    public AutoCleanInterval getTimedAutoScanInterval() {
        int dayInterval = AutoCleanInterval.getDefault().getDays();
        int setDays = sharedPreferences.getInt(KEY_WHATSAPP_SETTING_ALERT_TIME, dayInterval);
        return AutoCleanInterval.fromDays(setDays);
    }

    /**
     * Stored as a byte count that defaults to 0, then matched against the alternate limits, with
     * the alternate default passed as the fallback.
     */
    public CacheSizeLimit getTimedAutoScanNotifySize() {
        long defValue = 0;
        long autoScanSize = sharedPreferences.getLong(KEY_WHATSAPP_SETTING_ALERT_SIZE, defValue);
        return CacheSizeLimit.findByBytes(CacheSizeLimit.getAlternateLimits(), autoScanSize,
                CacheSizeLimit.getAlternateDefault());
    }

    /**
     * The alert switch, the recommendation and the shortcut prompt all default to on. The shortcut
     * itself defaults to off until the add-shortcut dialog records it.
     */
    public boolean isAutoAlertEnabled() {
        return sharedPreferences.getBoolean(KEY_WHATSAPP_SETTING_ALERT_SWITCH, true);
    }

    public boolean isRecommendEnabled() {
        return sharedPreferences.getBoolean(KEY_WHATSAPP_SETTING_OTHER_RECONMMEND, true);
    }

    public boolean isShortcutDialogEnabled() {
        return sharedPreferences.getBoolean(KEY_WHATSAPP_SHORTCUT_DIALOG_HINT, true);
    }

    public boolean isShortcutEnabled() {
        return sharedPreferences.getBoolean(KEY_WHATSAPP_SETTING_OTHER_SHORTCUT, false);
    }



    /**
     * An inner class so it can open an editor on the outer preferences. Each editor() call gets a
     * fresh one, so values set on one editor are not seen through another until committed.
     */
    public class WaSettingEditor {
        private SharedPreferences.Editor editor;

        public WaSettingEditor() {
            this.editor = sharedPreferences.edit();
        }

        /**
         * Commits on a TaskExecutor worker instead of the caller's thread, returning before the
         * write finishes and without its result.
         */
        public void asyncCommit() {
            TaskExecutor.getInstance().executeLight(new Runnable() {
                @Override
                public void run() {
                    editor.commit();
                }
            });
        }

        /**
         * Blocking commit on the calling thread, returning whether the write succeeded.
         */
        public boolean commit() {
            return this.editor.commit();
        }

        public WaSettingEditor setLastAutoScanTime(long timeStamp) {
            this.editor.putLong(KEY_WHATSAPP_LAST_AUTO_SCAN_TIME, timeStamp);
            return this;
        }


        public WaSettingEditor setRecommendSetting(boolean enabled) {
            this.editor.putBoolean(KEY_WHATSAPP_SETTING_OTHER_RECONMMEND, enabled);
            return this;
        }

        public WaSettingEditor setShortcutDialogEnabled(boolean enabled) {
            this.editor.putBoolean(KEY_WHATSAPP_SHORTCUT_DIALOG_HINT, enabled);
            return this;
        }

        public WaSettingEditor setShortcutEnabled(boolean enabled) {
            this.editor.putBoolean(KEY_WHATSAPP_SETTING_OTHER_SHORTCUT, enabled);
            return this;
        }

        /**
         * Stores the interval as its day count, the form that getTimedAutoScanInterval reads back.
         */
        public WaSettingEditor setTimedAutoScanInterval(AutoCleanInterval interval) {
            this.editor.putInt(KEY_WHATSAPP_SETTING_ALERT_TIME, interval.getDays());
            return this;
        }

        /**
         * Stores the limit's byte count, which getTimedAutoScanNotifySize maps back to a limit.
         */
        public WaSettingEditor setTimedAutoScanNotifySize(CacheSizeLimit limit) {
            this.editor.putLong(KEY_WHATSAPP_SETTING_ALERT_SIZE, limit.getBytes());
            return this;
        }

    }
}
