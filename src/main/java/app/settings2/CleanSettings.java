/*
 * Stores and reads the cleaner's options, counters and timestamps in three places: the app's
 * default SharedPreferences, secure and system settings reached through the content resolver, and
 * one persisted system property. getInstance lazily creates a shared instance. That instance holds
 * the application context, the preferences and two flags computed once in the constructor; the
 * flags decide which settings table some writes go to. Reads go straight to the backing store and
 * fall back to a default for unset keys. Preference writes go through a SettingsEditor, which
 * batches them and asks CleanDbUpdater to reschedule when a scan-related value changed, while the
 * settings-table writers store at once and catch and log exceptions rather than throw.
 */
package app.settings2;

import app.clean.CacheSizeLimit;
import app.clean.CleanInterval;
import app.clean.ProviderType;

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

import app.update.CleanDbUpdater;

import app.settings.SecureSettings;
import app.settings.SystemSettings;
import sysprop.SystemProperties2;
import app.util2.DeviceBuild;
import app.util2.PackageUtils;
import app.clean2.TaskExecutor;

public class CleanSettings {

    /**
     * Assigned once, under the class lock in getInstance; volatile so a thread that skips the lock
     * still sees a fully constructed object.
     */
    private static volatile CleanSettings instance;
    private Context context;
    private SharedPreferences preferences;
    /**
     * Set when PackageUtils.isSystemPackage reports the app's own package as a system package;
     * when true, the notification-size and danger writers also mirror their values into system
     * settings.
     */
    private boolean isMainProcess;
    /**
     * Result of PackageUtils.isAlteRelCompatible at construction; picks secure settings (true) or
     * system settings (false) for the invalid clean-alert count.
     */
    private boolean isRemoteEnabled;

    /**
     * Using the application context keeps the instance from holding on to whatever context the
     * caller passed. Both flags are fixed here and never recomputed.
     */
    public CleanSettings(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        Context appContext = this.context;
        this.isMainProcess = PackageUtils.isSystemPackage(appContext, appContext.getPackageName());
        this.isRemoteEnabled = PackageUtils.isAlteRelCompatible(this.context);
    }

    /**
     * Reads a persisted system property, so the value survives restarts and is visible outside
     * this process; false when the property is unset.
     */
    public static boolean isConnectionAllowed() {
        return SystemProperties2.INSTANCE.getBoolean("persist.sys.sc_allow_conn", false);
    }

    /**
     * Writes the literal strings true and false, which the getter parses back. Unlike the settings
     * writers below, this call is not wrapped in a try/catch.
     */
    public static void setConnectionAllowed(boolean allowed) {
        if (allowed) {
            SystemProperties2.INSTANCE.set("persist.sys.sc_allow_conn", "true");
        } else {
            SystemProperties2.INSTANCE.set("persist.sys.sc_allow_conn", "false");
        }
    }

    /**
     * These static accessors let the inner SettingsEditor reach the outer instance's context and
     * preferences.
     */
    static Context getContext(CleanSettings settings) {
        return settings.context;
    }

    static SharedPreferences getPreferences(CleanSettings settings) {
        return settings.preferences;
    }

    /**
     * Parses the domestic engine list, stored as a JSON array of names. Only the name tm is
     * recognised; other names are ignored. If nothing maps, the type for tm is added anyway, and
     * BY_MI is always appended last. Example: ["tm","x"] and ["x"] both give the tm type then
     * BY_MI, while ["tm","tm"] gives the tm type twice then BY_MI.
     */
    private List getUsableEngines() {
        String usableEngineList = this.preferences.getString("key_usable_engine_list", "");
        List scanEngineList = new ArrayList();
        try {
            if (!usableEngineList.isEmpty()) {
                JSONArray jsonArray = new JSONArray(usableEngineList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String engineName = jsonArray.getString(i);
                    if ("tm".equals(engineName)) {
                        scanEngineList.add(ProviderType.BY_TENCENT);
                    }
                }
            }
        } catch (JSONException e) {
            // On a parse failure the entries added before the bad element stay, and the method
            // still falls through to the fallback and the appended type below.
            e.printStackTrace();
        }
        if (scanEngineList.size() == 0) {
            scanEngineList.add(ProviderType.BY_TENCENT);
        }
        scanEngineList.add(ProviderType.BY_MI);
        return scanEngineList;
    }

    /**
     * International counterpart: reads the global key and maps only tm entries, with no fallback
     * and no extra type. The result can therefore be empty when the value holds no tm entry or
     * fails to parse.
     */
    private List getUsableGlobalEngines() {
        List scanEngineList = new ArrayList();
        String tmp = this.preferences.getString("key_usable_engine_list_global", "");
        try {
            JSONArray jsonArray = new JSONArray(tmp);
            for (int i = 0; i < jsonArray.length(); i++) {
                String engineName = jsonArray.getString(i);
                if ("tm".equals(engineName)) {
                    scanEngineList.add(ProviderType.BY_TENCENT);
                }
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return scanEngineList;
    }

    /**
     * Double-checked locking: the unlocked first check skips the lock once the instance exists,
     * and the second check inside the lock stops two racing threads from both constructing one.
     * The context from the first call is kept; later arguments are ignored.
     */
    public static CleanSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (CleanSettings.class) {
                if (instance == null) {
                    instance = new CleanSettings(context);
                }
            }
        }
        return instance;
    }

    /**
     * Read from secure settings rather than preferences; defaults to enabled when unset.
     * setAutoUpdateCleanupDbEnabled writes the same key.
     */
    public boolean isCleanupDbAutoUpdateEnabled() {
        return SecureSettings.getBoolean(this.context.getContentResolver(), "key_cleanup_db_auto_update_enabled", true);
    }

    public boolean isNotificationEnabled() {
        return this.preferences.getBoolean("pref_key_notification_enable_state", true);
    }

    /**
     * International builds always report false whatever is stored; otherwise the secure setting
     * decides, defaulting to true.
     */
    public boolean isCloudScanEnabled() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        return SecureSettings.getBoolean(this.context.getContentResolver(), "optimizer_scan_cloud", true);
    }

    /**
     * Checks only whether the key exists, not its value.
     */
    public boolean hasCleanAlertSwitch() {
        return this.preferences.contains("key_clean_alert_switch_state");
    }

    public boolean isFirstEnterCleanSetting() {
        return this.preferences.getBoolean("is_first_enter_clean_setting", true);
    }

    public boolean isWechatVideoEnter() {
        return this.preferences.getBoolean("pref_key_wechat_video_enter", true);
    }

    public boolean isWechatFirstEnter() {
        return this.preferences.getBoolean("pref_key_wechat_first_enter", true);
    }

    public boolean isFirstUseAlteRel() {
        return this.preferences.getBoolean("key_first_use_clean_master", true);
    }

    public boolean isFloatNotificationEnabled() {
        return this.preferences.getBoolean("key_float_notification_enabled", false);
    }

    public boolean isMemoryScanEnabled() {
        return this.preferences.getBoolean("optimizer_scan_memory", true);
    }

    /**
     * On international builds the alert also needs the general notification switch; elsewhere only
     * the new alert switch counts. Example: international build, notifications on, switch off
     * gives false.
     */
    public boolean isCleanAlertEnabled() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return isNotificationEnabled() && isCleanAlertSwitchNew();
        }
        return isCleanAlertSwitchNew();
    }

    public boolean isPowerAccelerationEnabled() {
        return this.preferences.getBoolean("key_power_acceleration_value", false);
    }

    public boolean isCleanAlertSwitchOn() {
        return this.preferences.getBoolean("key_clean_alert_switch_state", false);
    }

    /**
     * Reads the key with the _new suffix, which SettingsEditor.setCleanAlertSwitchNew writes;
     * isCleanAlertSwitchOn reads the key without the suffix.
     */
    public boolean isCleanAlertSwitchNew() {
        return this.preferences.getBoolean("key_clean_alert_switch_state_new", false);
    }

    public boolean isVideoCleanAlertEnabled() {
        return this.preferences.getBoolean("pref_key_video_clean_alert_switch_state", false);
    }

    /**
     * Same rule as isCleanAlertEnabled, applied to the video switch.
     */
    public boolean isVideoCleanAlertOn() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return isNotificationEnabled() && isVideoCleanAlertEnabled();
        }
        return isVideoCleanAlertEnabled();
    }

    /**
     * Same rule as isCleanAlertEnabled, applied to the wechat switch.
     */
    public boolean isWechatCleanAlertEnabled() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return isNotificationEnabled() && isWechatCleanAlertOn();
        }
        return isWechatCleanAlertOn();
    }

    public boolean isWechatCleanAlertOn() {
        return this.preferences.getBoolean("key_wechat_clean_alert_switch_state", false);
    }

    /**
     * Writes the secure flag first, then reschedules the updater. If the write throws, the
     * reschedule is skipped and the error is only logged.
     */
    public void setAutoUpdateCleanupDbEnabled(boolean enable) {
        try {
            SecureSettings.putBoolean(context.getContentResolver(), "key_cleanup_db_auto_update_enabled", enable);
            CleanDbUpdater.scheduleUpdate(context);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setAutoUpdateCleanupDBEnabled", e);
        }
    }

    /**
     * Secure-settings writes throw SecurityException when the app lacks permission to change them.
     * This writer and the others below catch it and log it, so callers cannot tell whether a value
     * was stored.
     */
    public void setNotificationCancelValue(int value) {
        try {
            Settings.Secure.putInt(this.context.getContentResolver(), "key_notification_cancel_value", value);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setCancelValue", e);
        }
    }

    /**
     * Same write-then-reschedule order as setAutoUpdateCleanupDbEnabled; isCloudScanEnabled
     * ignores this value on international builds.
     */
    public void setCloudScanEnabled(boolean enable) {
        try {
            SecureSettings.putBoolean(context.getContentResolver(), "optimizer_scan_cloud", enable);
            CleanDbUpdater.scheduleUpdate(context);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setCloudScanEnable", e);
        }
    }

    public void setSelmeVioGarbage(long size) {
        try {
            Settings.Secure.putLong(this.context.getContentResolver(), "key_garbage_selmevio_size", size);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setSelmeVioGarbage", e);
        }
    }

    public void setFboData(String data) {
        try {
            SecureSettings.putString(this.context.getContentResolver(), "KEY_FBO_DATA", data);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setFboData", e);
        }
    }

    /**
     * Writes flag and size to secure settings and, when isMainProcess is true, mirrors both into
     * system settings. All four writes share one try, so a failure skips every write after it in
     * the sequence.
     */
    public void setGarbageInDanger(boolean need, long size) {
        try {
            SecureSettings.putBoolean(this.context.getContentResolver(), "key_garbage_danger_in_flag", need);
            SecureSettings.putLong(this.context.getContentResolver(), "key_garbage_danger_in_size", size);
            if (this.isMainProcess) {
                SystemSettings.putBoolean(this.context.getContentResolver(), "key_garbage_danger_in_flag", need);
                SystemSettings.putLong(this.context.getContentResolver(), "key_garbage_danger_in_size", size);
            }
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setGarbageIndanger", e);
        }
    }

    /**
     * Same secure-then-system sequence as setGarbageInDanger, applied to the general notification
     * flag and size.
     */
    public void setGeneralNotificationSize(boolean need, long size) {
        try {
            SecureSettings.putBoolean(this.context.getContentResolver(), "key_notificaiton_general_clean_need", need);
            SecureSettings.putLong(this.context.getContentResolver(), "key_notificaiton_general_clean_size", size);
            if (this.isMainProcess) {
                SystemSettings.putBoolean(this.context.getContentResolver(), "key_notificaiton_general_clean_need", need);
                SystemSettings.putLong(this.context.getContentResolver(), "key_notificaiton_general_clean_size", size);
            }
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setGeneralNotificationSize", e);
        }
    }

    public void setInstalledAppCount(long count) {
        try {
            Settings.Secure.putLong(this.context.getContentResolver(), "key_garbage_installed_app_count", count);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setInstalledAppCount", e);
        }
    }

    /**
     * Each call returns a new editor with its own pending writes and change flag; nothing is
     * stored until apply, commit or commitAsync runs.
     */
    public CleanSettings.SettingsEditor createEditor() {
        return new CleanSettings.SettingsEditor();
    }

    /**
     * isRemoteEnabled picks the table: secure settings when true, system settings otherwise.
     * SettingsEditor.setInvalidCleanAlertCount writes the same key name into preferences, which is
     * a separate store.
     */
    public void setInvalidCleanAlertNotificationCount(int count) {
        try {
            if (this.isRemoteEnabled) {
                SecureSettings.putInt(this.context.getContentResolver(), "invalidCleanAlertNotificationCount", count);
            } else {
                SystemSettings.putInt(this.context.getContentResolver(), "invalidCleanAlertNotificationCount", count);
            }
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setInvalidCleanAlertNotificationCountSC", e);
        }
    }

    /**
     * Falls back to CleanInterval's default value when the key is unset.
     */
    public CleanInterval getCleanupTimeInterval() {
        int val = CleanInterval.getDefault().getDays();
        // Stored as a day count; setCleanupTimeInterval writes period.getDays(), so the value
        // round-trips through fromDays.
        return CleanInterval.fromDays(this.preferences.getInt("key_garbage_cleanup_time_interval", val));
    }

    public void setMultiVideoGarbage(long size) {
        try {
            Settings.Secure.putLong(this.context.getContentResolver(), "key_garbage_multi_video_size", size);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setMultiVideoGarbage", e);
        }
    }

    /**
     * Reads the value setNotificationCancelValue writes; 0 when unset.
     */
    public int getNotificationCancelValue() {
        return Settings.Secure.getInt(this.context.getContentResolver(), "key_notification_cancel_value", 0);
    }

    public void setNormalGarbage(long size) {
        try {
            Settings.Secure.putLong(this.context.getContentResolver(), "key_garbage_normal_size", size);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setNormalGarbage", e);
        }
    }

    /**
     * Stored as a ProviderType code; an unset key falls back to the code of
     * ProviderType.getDefault().
     */
    public ProviderType getDefaultProviderType() {
        return ProviderType.fromCode(this.preferences.getInt("key_default_scan_engine_val", ProviderType.getDefault().getCode()));
    }

    public void setNotUsedAppCount(long count) {
        try {
            Settings.Secure.putLong(this.context.getContentResolver(), "key_garbage_not_used_app_count", count);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setNotUsedAppCount", e);
        }
    }

    public void setQqGarbage(long size) {
        try {
            Settings.Secure.putLong(this.context.getContentResolver(), "key_garbage_qq_size", size);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setQQGarbage", e);
        }
    }

    public void setWechatGarbage(long size) {
        try {
            Settings.Secure.putLong(this.context.getContentResolver(), "key_garbage_wechat_size", size);
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setWeChatGarbage", e);
        }
    }

    public String getFboData() {
        return SecureSettings.getStringOrDefault(this.context.getContentResolver(), "KEY_FBO_DATA", "");
    }

    /**
     * Same secure-then-system sequence as setGarbageInDanger, applied to the wechat notification
     * flag and size.
     */
    public void setWechatNotificationSize(boolean need, long size) {
        try {
            SecureSettings.putBoolean(this.context.getContentResolver(), "key_notification_wechat_size_need", need);
            SecureSettings.putLong(this.context.getContentResolver(), "key_notification_wechat_size", size);
            if (this.isMainProcess) {
                SystemSettings.putBoolean(this.context.getContentResolver(), "key_notification_wechat_size_need", need);
                SystemSettings.putLong(this.context.getContentResolver(), "key_notification_wechat_size", size);
            }
        } catch (Exception e) {
            Log.e("AlteRelSettings", "setWechatNotificationSize", e);
        }
    }

    /**
     * Like the other timestamp getters below, returns 0 when the key has never been written.
     */
    public long getLastPlannedScanTime() {
        return this.preferences.getLong("key_last_planned_sacn_time", 0L);
    }

    public long getCleanupDbAutoUpdateTime() {
        return this.preferences.getLong("key_cleanup_db_auto_update_time", 0L);
    }

    public long getLastLowSpaceNotificationTime() {
        return this.preferences.getLong("key_last_low_space_notification_time", 0L);
    }

    public long getLastNotificationTime() {
        return this.preferences.getLong("key_last_notification_time", 0L);
    }

    public long getFuncUsingStateReportTime() {
        return this.preferences.getLong("func_useing_state_report_time", 0L);
    }

    public long getLastUsingTime() {
        return this.preferences.getLong("last_using_time", 0L);
    }

    public long getTopStorageReportTime() {
        return this.preferences.getLong("key_top_storage_report_time", 0L);
    }

    /**
     * Stamps the top-storage report with the current time.
     */
    public void updateTopStorageReportTime() {
        // apply updates the in-memory preferences at once and persists them in the background, so
        // getTopStorageReportTime sees the new value immediately.
        this.preferences.edit().putLong("key_top_storage_report_time", System.currentTimeMillis()).apply();
    }

    public int getMarketNeedUpdateAppCount() {
        // Reads a secure setting this class never writes; 0 when absent.
        return Settings.Secure.getInt(this.context.getContentResolver(), "com.xiaomi.market.need_update_app_count", 0);
    }

    public long getPlannedSelmeVioItemSize() {
        return preferences.getLong("key_planned_scan_deep_clean_item_size", 0L);
    }

    public int getPlannedNotUsedAppCount() {
        return this.preferences.getInt("key_planned_not_used_app_count", 0);
    }

    public long getPlannedQqItemSize() {
        return this.preferences.getLong("key_planned_scan_qq_item_size", 0L);
    }

    public long getPlannedVideoItemSize() {
        return this.preferences.getLong("key_planned_scan_video_item_size", 0L);
    }

    public long getPlannedWeChatItemSize() {
        return this.preferences.getLong("key_planned_scan_we_chat_item_size", 0L);
    }

    public boolean hasPrivacyAccess() {
        return this.preferences.getBoolean("KEY_PRIVACY_ACCESS", false);
    }

    /**
     * A stored code is used only while its type is in the current usable engine list. Otherwise,
     * or when the key is unset (-1), the default type is returned. Example: when DeviceBuild
     * reports an international build, the global list holds only the tm type or nothing, so a
     * stored code for any other type is rejected and getDefaultProviderType answers.
     */
    public ProviderType getProviderType() {
        int val = this.preferences.getInt("key_scan_engine_val", -1);
        ProviderType result = null;
        if (val != -1) {
            result = ProviderType.fromCode(val);
            if (!getUsableEngineList().contains(result)) {
                result = null;
            }
        }
        if (result == null) {
            result = getDefaultProviderType();
        }
        return result;
    }

    /**
     * setTimedAutoScanNotifySize stores size.getMillis(), and this getter turns that value back
     * into a limit with fromMillis.
     */
    public CacheSizeLimit getTimedAutoScanNotifySize() {
        // When the key is unset, this long default goes through CacheSizeLimit.fromMillis.
        return CacheSizeLimit.fromMillis(preferences.getLong("key_timed_auto_scan_notify_size", 3000000000000L));
    }

    /**
     * Uses the same DeviceBuild check as SettingsEditor.setUsableEngineList, so on one device the
     * reader and the writer use the same key.
     */
    public List getUsableEngineList() {
        return DeviceBuild.isInternationalBuild()
                ? getUsableGlobalEngines()
                : getUsableEngines();
    }

    /**
     * Batches preference writes until apply, commit or commitAsync. dataChanged is set only by
     * setProviderType, setCleanAlertSwitchNew, setTimedAutoScanNotifySize, setCleanupTimeInterval
     * and setMemoryScanEnabled, and triggers an updater reschedule when saved.
     */
    public class SettingsEditor {

        /**
         * All setters queue into this one preferences editor.
         */
        SharedPreferences.Editor editor;
        private boolean dataChanged;

        public SettingsEditor() {
            this.editor = CleanSettings.getPreferences(CleanSettings.this).edit();
        }

        public CleanSettings.SettingsEditor setPowerAccelerationEnabled(boolean enabled) {
            editor.putBoolean("key_power_acceleration_value", enabled);
            return this;
        }

        /**
         * Only ever stores true; the editor has no way to clear this flag.
         */
        public CleanSettings.SettingsEditor setPrivacyAccess() {
            editor.putBoolean("KEY_PRIVACY_ACCESS", true);
            return this;
        }

        public CleanSettings.SettingsEditor setFuncUsingStateReportTime(long report_time) {
            editor.putLong("func_useing_state_report_time", report_time);
            return this;
        }

        /**
         * getProviderType honours this code only while the type is in the usable engine list.
         */
        public CleanSettings.SettingsEditor setProviderType(ProviderType engine) {
            editor.putInt("key_scan_engine_val", engine.getCode());
            dataChanged = true;
            return this;
        }

        /**
         * The preference waits for apply or commit, but the secure setting is written at once
         * under the key without the _new suffix. It therefore changes even if this editor is never
         * saved, and a failed secure write is logged while the preference stays queued.
         */
        public CleanSettings.SettingsEditor setCleanAlertSwitchNew(boolean enabled) {
            editor.putBoolean("key_clean_alert_switch_state_new", enabled);
            try {
                Settings.Secure.putInt(getContext(CleanSettings.this).getContentResolver(), "key_clean_alert_switch_state", enabled ? 1 : 0);
            } catch (Exception e) {
                Log.e("AlteRelSettings", "setTimedAutoScanEnableNew", e);
            }
            dataChanged = true;
            return this;
        }

        public CleanSettings.SettingsEditor setTimedAutoScanNotifySize(CacheSizeLimit size) {
            editor.putLong("key_timed_auto_scan_notify_size", size.getMillis());
            dataChanged = true;
            return this;
        }

        /**
         * Queues the preference and writes the secure setting at once. It does not set
         * dataChanged, so saving it never reschedules the updater.
         */
        public CleanSettings.SettingsEditor setWechatCleanAlertSwitch(boolean enabled) {
            editor.putBoolean("key_wechat_clean_alert_switch_state", enabled);
            try {
                Settings.Secure.putInt(getContext(CleanSettings.this).getContentResolver(), "key_wechat_clean_alert_switch_state", enabled ? 1 : 0);
                return this;
            } catch (Exception e) {
                Log.e("AlteRelSettings", "setWeChatTimedAutoScanEnable", e);
                return this;
            }
        }

        /**
         * The flag is cleared before rescheduling, so a second apply with no new flagged change
         * does not reschedule again.
         */
        public void apply() {
            editor.apply();
            if (dataChanged) {
                dataChanged = false;
                CleanDbUpdater.scheduleUpdate(CleanSettings.getContext(CleanSettings.this));
            }
        }

        /**
         * The flag is read and cleared on the caller's thread. The background task reschedules for
         * the changes made up to this call, and a later save of this editor does not reschedule
         * for them again.
         */
        public void commitAsync() {
            final boolean changed = dataChanged;
            dataChanged = false;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SettingsEditor.this.editor.commit();
                    if (changed) {
                        CleanDbUpdater.scheduleUpdate(CleanSettings.getContext(CleanSettings.this));
                    }
                }
            });
        }

        /**
         * Writes synchronously and returns the result of editor.commit(). The reschedule runs
         * whenever the flag was set, whether or not the commit succeeded.
         */
        public boolean commit() {
            boolean isSuccess = editor.commit();
            if (dataChanged) {
                dataChanged = false;
                CleanDbUpdater.scheduleUpdate(CleanSettings.getContext(CleanSettings.this));
            }
            return isSuccess;
        }

        /**
         * Unlike setProviderType, this does not set dataChanged.
         */
        public CleanSettings.SettingsEditor setDefaultProviderType(ProviderType engine) {
            editor.putInt("key_default_scan_engine_val", engine.getCode());
            return this;
        }

        public CleanSettings.SettingsEditor setLastNotificationTime(long notifyTime) {
            editor.putLong("key_last_notification_time", notifyTime);
            return this;
        }

        /**
         * The string should be a JSON array of engine names, since the getters parse it that way.
         */
        public CleanSettings.SettingsEditor setUsableEngineList(String engineList) {
            if (DeviceBuild.isInternationalBuild()) {
                editor.putString("key_usable_engine_list_global", engineList);
                return this;
            }

            this.editor.putString("key_usable_engine_list", engineList);
            return this;
        }

        /**
         * Same immediate secure write as setWechatCleanAlertSwitch, for the video switch; it does
         * not reschedule the updater.
         */
        public CleanSettings.SettingsEditor setVideoCleanAlertSwitch(boolean enabled) {
            editor.putBoolean("pref_key_video_clean_alert_switch_state", enabled);
            try {
                Settings.Secure.putInt(getContext(CleanSettings.this).getContentResolver(), "pref_key_video_clean_alert_switch_state", enabled ? 1 : 0);
                return this;
            } catch (Exception e) {
                Log.e("AlteRelSettings", "seVideoCleanTimedAutoScanEnable", e);
                return this;
            }
        }

        /**
         * Stores the interval as days together with whether the user chose it, and flags the
         * change for an updater reschedule.
         */
        public CleanSettings.SettingsEditor setCleanupTimeInterval(CleanInterval period, boolean fromUser) {
            editor.putInt("key_garbage_cleanup_time_interval", period.getDays());
            editor.putBoolean("key_is_scan_time_interval_set_by_user", fromUser);
            dataChanged = true;
            return this;
        }

        public CleanSettings.SettingsEditor setNotificationPrioritySizeCn(int size) {
            editor.putInt("notification_priority_size_cn", size);
            return this;
        }

        public CleanSettings.SettingsEditor setWechatVideoEnter(boolean enabled) {
            editor.putBoolean("pref_key_wechat_video_enter", enabled);
            return this;
        }

        public CleanSettings.SettingsEditor setWechatFirstEnter(boolean enabled) {
            editor.putBoolean("pref_key_wechat_first_enter", enabled);
            return this;
        }

        public CleanSettings.SettingsEditor setFirstUseAlteRel(boolean fromUser) {
            editor.putBoolean("key_first_use_clean_master", fromUser);
            return this;
        }

        public CleanSettings.SettingsEditor setFloatNotificationEnabled(boolean enabled) {
            editor.putBoolean("key_float_notification_enabled", enabled);
            return this;
        }

        public CleanSettings.SettingsEditor setNotificationPriorityGlobal(int size) {
            editor.putInt("notification_priority_size_global", size);
            return this;
        }

        /**
         * Writes to preferences, whereas the outer setInvalidCleanAlertNotificationCount writes to
         * secure or system settings.
         */
        public CleanSettings.SettingsEditor setInvalidCleanAlertCount(int count) {
            editor.putInt("invalidCleanAlertNotificationCount", count);
            return this;
        }

        public CleanSettings.SettingsEditor setFirstEnterCleanSetting(boolean first) {
            editor.putBoolean("is_first_enter_clean_setting", first);
            return this;
        }

        public CleanSettings.SettingsEditor setLastPlannedScanTime(long time) {
            editor.putLong("key_last_planned_sacn_time", time);
            return this;
        }

        public CleanSettings.SettingsEditor setCleanupDbAutoUpdateTime(long time) {
            editor.putLong("key_cleanup_db_auto_update_time", time);
            return this;
        }

        public CleanSettings.SettingsEditor setLastLowSpaceNotificationTime(long time) {
            editor.putLong("key_last_low_space_notification_time", time);
            return this;
        }

        public CleanSettings.SettingsEditor setLastUsingTime(long time) {
            editor.putLong("last_using_time", time);
            return this;
        }

        /**
         * isMemoryScanEnabled reads this key and defaults to true when it has never been written.
         */
        public CleanSettings.SettingsEditor setMemoryScanEnabled(boolean enabled) {
            editor.putBoolean("optimizer_scan_memory", enabled);
            dataChanged = true;
            return this;
        }

        /**
         * This and the other planned setters are read back by the matching getPlanned getters,
         * which return 0 when a key is unset.
         */
        public CleanSettings.SettingsEditor setPlannedSelmeVioItemSize(long size) {
            editor.putLong("key_planned_scan_deep_clean_item_size", size);
            return this;
        }

        public CleanSettings.SettingsEditor setPlannedNotUsedAppCount(int count) {
            editor.putInt("key_planned_not_used_app_count", count);
            return this;
        }

        public CleanSettings.SettingsEditor setPlannedQqItemSize(long size) {
            editor.putLong("key_planned_scan_qq_item_size", size);
            return this;
        }

        public CleanSettings.SettingsEditor setPlannedVideoItemSize(long size) {
            editor.putLong("key_planned_scan_video_item_size", size);
            return this;
        }

        public CleanSettings.SettingsEditor setPlannedWeChatItemSize(long size) {
            editor.putLong("key_planned_scan_we_chat_item_size", size);
            return this;
        }
    }
}
