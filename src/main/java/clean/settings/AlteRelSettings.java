/*
 * Reads and writes the cleaner's settings. Most live in the app's default SharedPreferences, and
 * some are mirrored to Settings.Secure, SecureSettings and SystemSettings. Readers call getters on
 * the shared instance from getInstance. Preference writes go through a SettingsEditor from
 * newEditor, whose puts stay buffered until apply, commit or commitAsync. Setters on the outer
 * class write straight to the system stores, and each wraps its write so a failure is only logged.
 * Build checks choose which key holds the usable-engine list and whether alert checks also need
 * the notification master switch, and getScanEngine combines the stored engine, that list and the
 * default.
 */
package clean.settings;

import app.clean.CacheSizeLimit;
import app.clean.CleanInterval;
import app.clean.ProviderType;
import app.clean2.TaskExecutor;
import app.util2.DeviceBuild;
import app.util.PackageUtils;
import sysprop.SystemProperties2;
import app.settings.SecureSettings;
import app.settings.SystemSettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Settings facade for the cleaner. Most values live in the app's default SharedPreferences. Some
 * are also written to Settings.Secure, or through SecureSettings and SystemSettings, so
 * readers outside these preferences can see them.
 */
public class AlteRelSettings {
    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully built object.
     */
    private static volatile AlteRelSettings instance;
    /**
     * Holds the application context taken in the constructor, so the shared instance does not keep
     * an Activity alive.
     */
    private Context context;
    private SharedPreferences prefs;
    /**
     * Computed once at construction; when true, the paired notification setters also write copies
     * to SystemSettings.
     */
    private boolean isSystemApp;
    /**
     * Computed once from PackageUtils.isAlteRelCompatible; setInvalidCleanAlertCount uses it to
     * choose between SecureSettings and SystemSettings.
     */
    private boolean isMiuiRom;

    /**
     * Read through SystemProperties2 with false passed as the default, so an unset property counts
     * as not allowed; it is separate from the preferences.
     */
    public static boolean isConnAllowed() {
        return SystemProperties2.INSTANCE.getBoolean("persist.sys.sc_allow_conn", false);
    }

    /**
     * Stores the flag as the text "true" or "false", which isConnAllowed reads back as a boolean.
     */
    public static void setConnAllowed(boolean sc_allow_connt_val) {
        if (sc_allow_connt_val) {
            SystemProperties2.INSTANCE.set("persist.sys.sc_allow_conn", "true");
        } else {
            SystemProperties2.INSTANCE.set("persist.sys.sc_allow_conn", "false");
        }
    }

    /**
     * Wraps one SharedPreferences.Editor, and its setters return this for chaining. Preference
     * values are saved only when apply, commit or commitAsync runs, while the setters that mirror
     * to Settings.Secure write there at once.
     */
    public class SettingsEditor {
        /**
         * Created together with the SettingsEditor from the outer instance's prefs, so each
         * newEditor call gets its own pending set of changes.
         */
        SharedPreferences.Editor editor = prefs.edit();

        public SettingsEditor setPowerAcceleration(boolean powerAcceleration) {
            editor.putBoolean("key_power_acceleration_value", powerAcceleration);
            return this;
        }

        public SettingsEditor acceptPrivacy() {
            // Only ever stores true; nothing here clears the key, which isPrivacyAccepted reads
            // with false as default.
            editor.putBoolean("KEY_PRIVACY_ACCESS", true);
            return this;
        }

        public SettingsEditor setFuncUsingStateReportTime(long value) {
            editor.putLong("func_useing_state_report_time", value);
            return this;
        }

        public SettingsEditor setScanEngine(ProviderType engine) {
            // Stored as the ProviderType's integer code; getScanEngine and getDefaultScanEngine
            // turn it back with fromCode.
            editor.putInt("key_scan_engine_val", engine.getCode());
            return this;
        }

        public SettingsEditor setCleanAlertSwitchNew(boolean value) {
            // The preference put is only buffered, but the Secure write below happens now, so the
            // two stores can differ if the editor is never saved or the Secure write fails.
            editor.putBoolean("key_clean_alert_switch_state_new", value);
            try {
                // Writing Settings.Secure needs a system permission, so without it this call
                // throws; the catch keeps the failure to a log line and the chained call
                // continues.
                Settings.Secure.putInt(context.getContentResolver(), "key_clean_alert_switch_state", value ? 1 : 0);
            } catch (Exception e) {
                Log.e("AlteRelSettings", "setTimedAutoScanEnableNew", e);
            }
            return this;
        }

        public SettingsEditor setTimedAutoScanNotifySize(CacheSizeLimit notifyAlertSize) {
            // Stored as a long through getMillis; getTimedAutoScanNotifySize rebuilds it with
            // fromMillis.
            editor.putLong("key_timed_auto_scan_notify_size", notifyAlertSize.getMillis());
            return this;
        }

        public SettingsEditor setWechatCleanAlertSwitch(boolean value) {
            editor.putBoolean("key_wechat_clean_alert_switch_state", value);
            try {
                // Mirrors the switch to Settings.Secure as 1 or 0, and as in
                // setCleanAlertSwitchNew a failure is only logged.
                Settings.Secure.putInt(context.getContentResolver(), "key_wechat_clean_alert_switch_state", value ? 1 : 0);
            } catch (Exception e) {
                Log.e("AlteRelSettings", "setWeChatTimedAutoScanEnable", e);
            }
            return this;
        }

        public void apply() {
            // Returns at once and writes to disk in the background, while reads from prefs in this
            // process see the new values straight away.
            editor.apply();
        }

        /**
         * Runs the blocking commit() on TaskExecutor so the caller is not held up. Its
         * success flag is discarded.
         */
        public void commitAsync() {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    editor.commit();
                }
            });
        }

        public boolean commit() {
            // Writes on the calling thread and returns whether the values reached storage.
            return editor.commit();
        }

        public SettingsEditor setDefaultScanEngine(ProviderType engine) {
            editor.putInt("key_default_scan_engine_val", engine.getCode());
            return this;
        }

        public SettingsEditor setLastNotificationTime(long lastNotifyTime) {
            editor.putLong("key_last_notification_time", lastNotifyTime);
            return this;
        }

        /**
         * The key is chosen by DeviceBuild.isInternationalBuild(), the same check getUsableEngines uses to
         * pick where to read. A list written under one variant is never read under the other. The
         * readers expect a JSON array of strings.
         */
        public SettingsEditor setUsableEngines(String engineTypeUsedStrs) {
            if (DeviceBuild.isInternationalBuild()) {
                editor.putString("key_usable_engine_list_global", engineTypeUsedStrs);
            } else {
                editor.putString("key_usable_engine_list", engineTypeUsedStrs);
            }
            return this;
        }

        public SettingsEditor setVideoCleanAlertSwitch(boolean value) {
            editor.putBoolean("pref_key_video_clean_alert_switch_state", value);
            try {
                // Mirrors the switch to Settings.Secure as 1 or 0; a failure leaves only the
                // buffered preference value.
                Settings.Secure.putInt(context.getContentResolver(), "pref_key_video_clean_alert_switch_state", value ? 1 : 0);
            } catch (Exception e) {
                Log.e("AlteRelSettings", "seVideoCleanTimedAutoScanEnable", e);
            }
            return this;
        }

        public SettingsEditor setCleanupTimeInterval(CleanInterval interval, boolean userSet) {
            // Stores only the day count, which getCleanupTimeInterval maps back with
            // CleanInterval.fromDays; the second key records whether the user chose the interval.
            editor.putInt("key_garbage_cleanup_time_interval", interval.getDays());
            editor.putBoolean("key_is_scan_time_interval_set_by_user", userSet);
            return this;
        }

        public SettingsEditor setNotificationPrioritySizeCn(int value) {
            editor.putInt("notification_priority_size_cn", value);
            return this;
        }

        public SettingsEditor setWechatVideoEnter(boolean value) {
            editor.putBoolean("pref_key_wechat_video_enter", value);
            return this;
        }

        public SettingsEditor setWechatFirstEnter(boolean value) {
            editor.putBoolean("pref_key_wechat_first_enter", value);
            return this;
        }

        public SettingsEditor setFirstUseAlteRel(boolean value) {
            editor.putBoolean("key_first_use_clean_master", value);
            return this;
        }

        public SettingsEditor setFloatNotificationEnabled(boolean value) {
            editor.putBoolean("key_float_notification_enabled", value);
            return this;
        }

        public SettingsEditor setNotificationPrioritySizeGlobal(int value) {
            editor.putInt("notification_priority_size_global", value);
            return this;
        }

        public SettingsEditor setInvalidCleanAlertCount(int value) {
            // Writes only the preference copy; the outer setInvalidCleanAlertCount writes a key of
            // the same name to a system settings store instead.
            editor.putInt("invalidCleanAlertNotificationCount", value);
            return this;
        }

        public SettingsEditor setFirstEnterCleanSetting(boolean value) {
            editor.putBoolean("is_first_enter_clean_setting", value);
            return this;
        }

        public SettingsEditor setLastPlannedScanTime(long value) {
            editor.putLong("key_last_planned_sacn_time", value);
            return this;
        }

        public SettingsEditor setCleanupDbAutoUpdateTime(long value) {
            editor.putLong("key_cleanup_db_auto_update_time", value);
            return this;
        }

        public SettingsEditor setLastLowSpaceNotificationTime(long value) {
            editor.putLong("key_last_low_space_notification_time", value);
            return this;
        }

        public SettingsEditor setLastUsingTime(long value) {
            editor.putLong("last_using_time", value);
            return this;
        }

        public SettingsEditor setMemoryScanEnabled(boolean value) {
            editor.putBoolean("optimizer_scan_memory", value);
            return this;
        }

        public SettingsEditor setPlannedSelmeVioItemSize(long size) {
            editor.putLong("key_planned_scan_deep_clean_item_size", size);
            return this;
        }

        public SettingsEditor setPlannedNotUsedAppCount(int size) {
            editor.putInt("key_planned_not_used_app_count", size);
            return this;
        }

        public SettingsEditor setPlannedQqItemSize(long size) {
            editor.putLong("key_planned_scan_qq_item_size", size);
            return this;
        }

        public SettingsEditor setPlannedVideoItemSize(long size) {
            editor.putLong("key_planned_scan_video_item_size", size);
            return this;
        }

        public SettingsEditor setPlannedWeChatItemSize(long size) {
            editor.putLong("key_planned_scan_we_chat_item_size", size);
            return this;
        }
    }

    /**
     * Public, so callers can build instances other than the shared one from getInstance; each
     * reads the same default preferences.
     */
    public AlteRelSettings(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.isSystemApp = PackageUtils.isSystemApp(this.context, this.context.getPackageName());
        this.isMiuiRom = PackageUtils.isAlteRelCompatible(this.context);
    }

    /**
     * Reads the non-global list. Each "tm" entry adds that engine and other strings are skipped.
     * If nothing matched, the "tm" engine is added anyway, and the second constant is always
     * appended. Example: an absent key or ["x"] gives two entries; ["tm","tm"] gives three, with
     * the "tm" engine twice.
     */
    private List readUsableEngines() {
        String result = this.prefs.getString("key_usable_engine_list", "");
        List<ProviderType> usableEngines = new ArrayList();
        try {
            // Skips parsing when the stored value is the empty default, which new JSONArray would
            // reject.
            if (!result.isEmpty()) {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    if ("tm".equals(array.getString(i))) {
                        usableEngines.add(ProviderType.BY_TENCENT);
                    }
                }
            }
        } catch (JSONException e) {
            // Text that is not a JSON array matches nothing here, so the fallback below applies.
            e.printStackTrace();
        }
        // Fallback so that a missing, empty or unmatched list still offers the "tm" engine.
        if (usableEngines.size() == 0) {
            usableEngines.add(ProviderType.BY_TENCENT);
        }
        usableEngines.add(ProviderType.BY_MI);
        return usableEngines;
    }

    /**
     * Unlike readUsableEngines, this has no empty check and no fallback. An absent key makes new
     * JSONArray("") throw, so the result is an empty list, and only "tm" entries ever add an
     * engine.
     */
    private List readUsableEnginesGlobal() {
        List<ProviderType> usableEngines = new ArrayList();
        String result = this.prefs.getString("key_usable_engine_list_global", "");
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                if ("tm".equals(array.getString(i))) {
                    usableEngines.add(ProviderType.BY_TENCENT);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return usableEngines;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one. Only the first
     * caller's context is used.
     */
    public static AlteRelSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (AlteRelSettings.class) {
                if (instance == null) {
                    instance = new AlteRelSettings(context);
                }
            }
        }
        return instance;
    }

    public boolean isCleanupDbAutoUpdateEnabled() {
        // Returns true when the key has never been written.
        return SecureSettings.getBoolean(this.context.getContentResolver(), "key_cleanup_db_auto_update_enabled", true);
    }

    public boolean isNotificationEnabled() {
        // Master switch with true as default; the alert checks below consult it only on
        // international builds.
        return this.prefs.getBoolean("pref_key_notification_enable_state", true);
    }

    /**
     * Always false on international builds as reported by Build.IS_INTERNATIONAL_BUILD; otherwise
     * read from SecureSettings with true as default.
     */
    public boolean isCloudScanEnabled() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        return SecureSettings.getBoolean(this.context.getContentResolver(), "optimizer_scan_cloud", true);
    }

    public boolean hasCleanAlertSwitch() {
        // Tests only whether the key exists in prefs, whatever its value.
        return this.prefs.contains("key_clean_alert_switch_state");
    }

    public boolean isFirstEnterCleanSetting() {
        return this.prefs.getBoolean("is_first_enter_clean_setting", true);
    }

    public boolean isWechatVideoEnter() {
        return this.prefs.getBoolean("pref_key_wechat_video_enter", true);
    }

    public boolean isWechatFirstEnter() {
        return this.prefs.getBoolean("pref_key_wechat_first_enter", true);
    }

    public boolean isFirstUseAlteRel() {
        return this.prefs.getBoolean("key_first_use_clean_master", true);
    }

    public boolean isFloatNotificationEnabled() {
        return this.prefs.getBoolean("key_float_notification_enabled", false);
    }

    public boolean isMemoryScanEnabled() {
        return this.prefs.getBoolean("optimizer_scan_memory", true);
    }

    /**
     * On international builds both the master switch (default true) and the alert switch (default
     * false) must be on; elsewhere the alert switch alone decides. Example: master off and switch
     * on gives false on international builds and true elsewhere.
     */
    public boolean isCleanAlertOn() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return isNotificationEnabled() && isCleanAlertSwitchNew();
        } else {
            return isCleanAlertSwitchNew();
        }
    }

    public boolean isPowerAccelerationEnabled() {
        return this.prefs.getBoolean("key_power_acceleration_value", false);
    }

    public boolean isCleanAlertSwitch() {
        return this.prefs.getBoolean("key_clean_alert_switch_state", false);
    }

    public boolean isCleanAlertSwitchNew() {
        // Reads only the preference copy; the Settings.Secure value written next to it is never
        // read back here.
        return this.prefs.getBoolean("key_clean_alert_switch_state_new", false);
    }

    public boolean isVideoCleanAlertSwitch() {
        return this.prefs.getBoolean("pref_key_video_clean_alert_switch_state", false);
    }

    /**
     * Same rule as isCleanAlertOn, applied to the video switch.
     */
    public boolean isVideoCleanAlertOn() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return isNotificationEnabled() && isVideoCleanAlertSwitch();
        } else {
            return isVideoCleanAlertSwitch();
        }
    }

    /**
     * Same rule as isCleanAlertOn, applied to this alert switch.
     */
    public boolean isWechatCleanAlertOn() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return isNotificationEnabled() && isWechatCleanAlertSwitch();
        } else {
            return isWechatCleanAlertSwitch();
        }
    }

    public boolean isWechatCleanAlertSwitch() {
        return this.prefs.getBoolean("key_wechat_clean_alert_switch_state", false);
    }

    /**
     * Writes only to SecureSettings, with no preference copy; isCleanupDbAutoUpdateEnabled reads
     * from the same place.
     */
    public void setCleanupDbAutoUpdateEnabled(boolean autoUpdateCleanupDbEnable) {
        try {
            SecureSettings.putBoolean(context.getContentResolver(), "key_cleanup_db_auto_update_enabled", autoUpdateCleanupDbEnable);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setAutoUpdateCleanupDBEnabled", e);
        }
    }

    /**
     * getNotificationCancelValue reads this back and gives 0 if the write never succeeded.
     */
    public void setCancelValue(int value) {
        try {
            Settings.Secure.putInt(context.getContentResolver(), "key_notification_cancel_value", value);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setCancelValue", e);
        }
    }

    public void setCloudScanEnabled(boolean cloudScanEnable) {
        try {
            SecureSettings.putBoolean(context.getContentResolver(), "optimizer_scan_cloud", cloudScanEnable);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setCloudScanEnable", e);
        }
    }

    /**
     * This and the other Settings.Secure garbage-size setters have no matching getter in this
     * class.
     */
    public void setSelmeVioGarbage(long selmevio) {
        try {
            Settings.Secure.putLong(context.getContentResolver(), "key_garbage_selmevio_size", selmevio);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setSelmeVioGarbage", e);
        }
    }

    public void setFboData(String fboData) {
        try {
            SecureSettings.putString(context.getContentResolver(), "KEY_FBO_DATA", fboData);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setFboData", e);
        }
    }

    /**
     * Flag and size share one try block, so if an early write throws, the later ones are skipped
     * and a store can hold a flag without its matching size. The SystemSettings copies are written
     * only when the app is a system app.
     */
    public void setGarbageInDanger(boolean inDanger, long size) {
        try {
            SecureSettings.putBoolean(this.context.getContentResolver(), "key_garbage_danger_in_flag", inDanger);
            SecureSettings.putLong(this.context.getContentResolver(), "key_garbage_danger_in_size", size);
            if (this.isSystemApp) {
                SystemSettings.putBoolean(this.context.getContentResolver(), "key_garbage_danger_in_flag", inDanger);
                SystemSettings.putLong(this.context.getContentResolver(), "key_garbage_danger_in_size", size);
            }
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setGarbageIndanger", e);
        }
    }

    /**
     * Same paired write as setGarbageInDanger: SecureSettings always, SystemSettings too for a
     * system app.
     */
    public void setGeneralNotificationSize(boolean need, long size) {
        try {
            SecureSettings.putBoolean(this.context.getContentResolver(), "key_notificaiton_general_clean_need", need);
            SecureSettings.putLong(this.context.getContentResolver(), "key_notificaiton_general_clean_size", size);
            if (this.isSystemApp) {
                SystemSettings.putBoolean(this.context.getContentResolver(), "key_notificaiton_general_clean_need", need);
                SystemSettings.putLong(this.context.getContentResolver(), "key_notificaiton_general_clean_size", size);
            }
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setGeneralNotificationSize", e);
        }
    }

    public void setInstalledAppCount(long count) {
        try {
            Settings.Secure.putLong(context.getContentResolver(), "key_garbage_installed_app_count", count);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setInstalledAppCount", e);
        }
    }

    public SettingsEditor newEditor() {
        return new SettingsEditor();
    }

    /**
     * The store is chosen by the flag computed at construction, and this class never reads the
     * value back.
     */
    public void setInvalidCleanAlertCount(int count) {
        try {
            if (this.isMiuiRom) {
                SecureSettings.putInt(context.getContentResolver(), "invalidCleanAlertNotificationCount", count);
            } else {
                SystemSettings.putInt(context.getContentResolver(), "invalidCleanAlertNotificationCount", count);
            }
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setInvalidCleanAlertNotificationCountSC", e);
        }
    }

    public CleanInterval getCleanupTimeInterval() {
        // Used when the key is absent, so a fresh install gets CleanInterval's fallback interval.
        int fallbackDays = CleanInterval.getFallback().getDays();
        return CleanInterval.fromDays(this.prefs.getInt("key_garbage_cleanup_time_interval", fallbackDays));
    }

    public void setMultiVideoGarbage(long size) {
        try {
            Settings.Secure.putLong(context.getContentResolver(), "key_garbage_multi_video_size", size);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setMultiVideoGarbage", e);
        }
    }

    public int getNotificationCancelValue() {
        return Settings.Secure.getInt(context.getContentResolver(), "key_notification_cancel_value", 0);
    }

    public void setNormalGarbage(long normalGarbageSize) {
        try {
            Settings.Secure.putLong(context.getContentResolver(), "key_garbage_normal_size", normalGarbageSize);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setNormalGarbage", e);
        }
    }

    public ProviderType getDefaultScanEngine() {
        // When the key is unset, the default ProviderType's code is read and converted back, so
        // fromCode always receives a code.
        return ProviderType.fromCode(this.prefs.getInt("key_default_scan_engine_val", ProviderType.getDefault().getCode()));
    }

    public void setNotUsedAppCount(long count) {
        try {
            Settings.Secure.putLong(context.getContentResolver(), "key_garbage_not_used_app_count", count);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setNotUsedAppCount", e);
        }
    }

    public void setQqGarbage(long qqGarbageSize) {
        try {
            Settings.Secure.putLong(context.getContentResolver(), "key_garbage_qq_size", qqGarbageSize);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setQQGarbage", e);
        }
    }

    public void setWeChatGarbage(long weChatGargabeSize) {
        try {
            Settings.Secure.putLong(context.getContentResolver(), "key_garbage_wechat_size", weChatGargabeSize);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setWeChatGarbage", e);
        }
    }

    public String getFboData() {
        return SecureSettings.getStringOrDefault(this.context.getContentResolver(), "KEY_FBO_DATA", "");
    }

    /**
     * Same paired write as setGarbageInDanger, with the SystemSettings copies made only for a
     * system app.
     */
    public void setWechatNotificationSize(boolean needed, long size) {
        try {
            SecureSettings.putBoolean(this.context.getContentResolver(), "key_notification_wechat_size_need", needed);
            SecureSettings.putLong(this.context.getContentResolver(), "key_notification_wechat_size", size);
            if (this.isSystemApp) {
                SystemSettings.putBoolean(this.context.getContentResolver(), "key_notification_wechat_size_need", needed);
                SystemSettings.putLong(this.context.getContentResolver(), "key_notification_wechat_size", size);
            }
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setWechatNotificationSize", e);
        }
    }

    public long getLastPlannedScanTime() {
        // Returns 0 when the key was never set, the same default every time getter here uses.
        return this.prefs.getLong("key_last_planned_sacn_time", 0);
    }

    public long getCleanupDbAutoUpdateTime() {
        return this.prefs.getLong("key_cleanup_db_auto_update_time", 0);
    }

    public long getLastLowSpaceNotificationTime() {
        return this.prefs.getLong("key_last_low_space_notification_time", 0);
    }

    public long getLastNotificationTime() {
        return this.prefs.getLong("key_last_notification_time", 0);
    }

    public long getFuncUsingStateReportTime() {
        return this.prefs.getLong("func_useing_state_report_time", 0);
    }

    public long getLastUsingTime() {
        return this.prefs.getLong("last_using_time", 0);
    }

    public int getNeedUpdateAppCount() {
        // Read-only: this class never writes this key, and 0 comes back when it is absent.
        return Settings.Secure.getInt(context.getContentResolver(), "com.xiaomi.market.need_update_app_count", 0);
    }

    public long getPlannedSelmeVioItemSize() {
        return this.prefs.getLong("key_planned_scan_deep_clean_item_size", 0);
    }

    public int getPlannedNotUsedAppCount() {
        return this.prefs.getInt("key_planned_not_used_app_count", 0);
    }

    public long getPlannedQqItemSize() {
        return this.prefs.getLong("key_planned_scan_qq_item_size", 0);
    }

    public long getPlannedVideoItemSize() {
        return this.prefs.getLong("key_planned_scan_video_item_size", 0);
    }

    public long getPlannedWeChatItemSize() {
        return this.prefs.getLong("key_planned_scan_we_chat_item_size", 0);
    }

    public boolean isPrivacyAccepted() {
        return this.prefs.getBoolean("KEY_PRIVACY_ACCESS", false);
    }

    /**
     * -1 marks a value that was never set. A stored engine is kept only while getUsableEngines
     * still lists it; otherwise, or when unset, getDefaultScanEngine decides. Example: on a global
     * build with no saved list the usable list is empty, so any stored code is dropped and the
     * default is returned.
     */
    public ProviderType getScanEngine() {
        ProviderType engine = null;
        int engineCode = this.prefs.getInt("key_scan_engine_val", -1);
        if (engineCode != -1) {
            engine = ProviderType.fromCode(engineCode);
            if (!getUsableEngines().contains(engine)) {
                engine = null;
            }
        }
        if (engine == null) {
            engine = getDefaultScanEngine();
        }
        return engine;
    }

    public CacheSizeLimit getTimedAutoScanNotifySize() {
        // The long literal is the default handed to fromMillis when nothing was saved.
        return CacheSizeLimit.fromMillis(this.prefs.getLong("key_timed_auto_scan_notify_size", 3000000000000L));
    }

    /**
     * The source key is chosen by DeviceBuild.isInternationalBuild(), matching
     * SettingsEditor.setUsableEngines.
     */
    public List getUsableEngines() {
        if (DeviceBuild.isInternationalBuild()) {
            return readUsableEnginesGlobal();
        }
        return readUsableEngines();
    }
}
