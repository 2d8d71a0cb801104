/*
 * Central store for cleaner settings, with each value bound to one backend. The default
 * SharedPreferences holds most flags, counters, timestamps and planned-scan sizes. Settings.Secure
 * holds the per-app garbage sizes and the notification cancel value, SecureSettings holds the
 * cloud-scan, database auto-update and notify flags, and SystemSettings serves as a mirror or
 * regional alternative. Callers get the shared instance from getInstance. Preference writes go
 * through an Editor that batches puts until commit, apply or saveAsync, while the Settings-backed
 * setters on the outer class write immediately. Engine lookups combine a stored engine id with a
 * JSON list of usable engines chosen by build type.
 */
package com.miui.optimizecenter.settings2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.cleanoptions.AutoCleanInterval;
import com.miui.optimizecenter.cleanoptions.CacheSizeLimit;
import com.miui.optimizecenter.cleanoptions.CleanEngine;
import com.miui.optimizecenter.util.PackageUtils;
import com.miui.optimizecenter.util.SystemInfo;

import app.settings.SecureSettings;
import app.settings.SystemSettings;
import app.sysprops.SystemPropertiesUtils;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Settings facade over the default SharedPreferences plus Settings.Secure, SecureSettings and
 * SystemSettings. Getters return their default when a value was never written.
 */
public class CleanSettings {
    /**
     * volatile is needed by the double-checked locking in getInstance, so other threads see a
     * fully constructed object.
     */
    private static volatile CleanSettings instance;
    private Context context;
    /**
     * Computed once from whether this package is a system app. When it is true, the notify setters
     * also write SystemSettings.
     */
    private boolean packageFlag;
    private SharedPreferences preferences;
    /**
     * Computed once at construction and consulted only by setInvalidCleanAlertCount to choose
     * between SecureSettings and SystemSettings.
     */
    private boolean regionFlag;

    /**
     * Both flags are fixed for the life of the instance, so a change in package or region status
     * is not seen until a new instance is built.
     */
    public CleanSettings(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.packageFlag = PackageUtils.isSystemApp(this.context, this.context.getPackageName());
        this.regionFlag = PackageUtils.isAlteRelSupported(this.context);
    }

    /**
     * Reads a persistent system property, and an unset property counts as not allowed.
     */
    public static boolean isConnAllowed() {
        return SystemPropertiesUtils.getBooleanProperty("persist.sys.sc_allow_conn", false);
    }

    /**
     * Parses the stored value as a JSON array of strings and maps only "cm" to BY_CM, ignoring any
     * other entry. The default empty string fails to parse, and the JSONException is caught. The
     * fallback then adds BY_CM, so the list is never empty: '["cm","x","cm"]' gives [BY_CM,
     * BY_CM], and a missing key gives [BY_CM].
     */
    @NonNull
    private List<CleanEngine> getUsableEnginesCn() {
        String json = preferences.getString("key_usable_engine_list", "");
        List<CleanEngine> result = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i ++) {
                String method = arr.getString(i);
                if ("cm".equals(method)) {
                    result.add(CleanEngine.BY_CM);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result.isEmpty()) {
            result.add(CleanEngine.BY_CM);
        }
        return result;
    }

    @NonNull
    private List<CleanEngine> getUsableEnginesGlobal() {
        List<CleanEngine> useEngines = new ArrayList<>();
        String json = preferences.getString("key_usable_engine_list_global", "");
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                String el = arr.getString(i);
                if ("cm".equals(el)) {
                    useEngines.add(CleanEngine.BY_CM);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (useEngines.size() == 0) {
            useEngines.add(CleanEngine.BY_CM);
        }
        return useEngines;
    }

    /**
     * Selects by SystemInfo.isInternationalBuild. Editor.setUsableEngineList uses the same test,
     * so the list is read from the key it was written to.
     */
    public List<CleanEngine> getUsableEngines() {
        if (SystemInfo.isInternationalBuild()) {
            return getUsableEnginesGlobal();
        }
        return getUsableEnginesCn();
    }

    public boolean isCleanupDbAutoUpdate() {
        return SecureSettings.getBoolean(context.getContentResolver(), "key_cleanup_db_auto_update_enabled", true);
    }

    public boolean isNotificationEnabled() {
        return preferences.getBoolean("pref_key_notification_enable_state", true);
    }

    /**
     * International builds report cloud scan as off whatever was stored. Elsewhere a missing value
     * defaults to on.
     */
    public boolean isCloudScanEnabled() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }
        return SecureSettings.getBoolean(context.getContentResolver(), "optimizer_scan_cloud", true);
    }

    public boolean isFirstUseAlteRel() {
        return preferences.getBoolean("key_first_use_clean_master", true);
    }

    public boolean isFloatNotificationEnabled() {
        return preferences.getBoolean("key_float_notification_enabled", false);
    }

    public boolean isGarbageDangerIn() {
        return SecureSettings.getBoolean(context.getContentResolver(), "key_garbage_danger_in_flag", false);
    }

    public boolean isScanMemory() {
        return preferences.getBoolean("optimizer_scan_memory", true);
    }

    /**
     * International builds need both the master notification flag and the clean-alert switch,
     * while other builds check the switch alone. For example, if notifications are off and the
     * switch is on, the result is false on international builds and true elsewhere.
     */
    public boolean isCleanAlertEnabled() {
        if (Build.IS_INTERNATIONAL_BUILD) {
            return isNotificationEnabled() && isCleanAlertSwitchOn();
        } else {
            return isCleanAlertSwitchOn();
        }
    }

    public boolean isPowerAccelerationOn() {
        return preferences.getBoolean("key_power_acceleration_value", false);
    }

    public boolean isScanIntervalSetByUser() {
        return preferences.getBoolean("key_is_scan_time_interval_set_by_user", false);
    }

    public boolean isCleanAlertSwitchOn() {
        return preferences.getBoolean("key_clean_alert_switch_state", true);
    }

    public int getAvailableApkNotificationCount() {
        return preferences.getInt("key_available_apk_notification_count", 3);
    }

    public int getAvailableImageNotificationCount() {
        return preferences.getInt("key_available_image_notification_count", 3);
    }

    public void setGarbageNormalSize(long size) {
        Settings.Secure.putLong(context.getContentResolver(), "key_garbage_normal_size", size);
    }

    public int getNotificationPrioritySizeCn() {
        return preferences.getInt("notification_priority_size_cn", 32);
    }

    public void setGarbageQqSize(long size) {
        Settings.Secure.putLong(context.getContentResolver(), "key_garbage_qq_size", size);
    }

    public void setGarbageWechatSize(long size) {
        Settings.Secure.putLong(context.getContentResolver(), "key_garbage_wechat_size", size);
    }

    public int getNotificationPrioritySizeGlobal() {
        return preferences.getInt("notification_priority_size_global", 0);
    }

    /**
     * Reads the preference that Editor.setInvalidCleanAlertCount writes, not the Settings stores
     * written by the outer setter of the same name.
     */
    public int getInvalidCleanAlertCount() {
        return preferences.getInt("invalidCleanAlertNotificationCount", 0);
    }

    public long getLastApkNotificationTime() {
        return preferences.getLong("key_last_apk_notification_time", 0);
    }

    public long getLastPlannedScanTime() {
        return preferences.getLong("key_last_planned_sacn_time", 0);
    }

    public long getCleanupDbAutoUpdateTime() {
        return preferences.getLong("key_cleanup_db_auto_update_time", 0);
    }

    public long getLastImageNotificationTime() {
        return preferences.getLong("key_last_image_notification_time", 0);
    }

    public long getLastLowSpaceNotificationTime() {
        return preferences.getLong("key_last_low_space_notification_time", 0);
    }

    public long getLastNotificationTime() {
        return preferences.getLong("key_last_notification_time", 0);
    }

    public long getFuncUsingStateReportTime() {
        return preferences.getLong("func_useing_state_report_time", 0);
    }

    public long getLastUsingTime() {
        return preferences.getLong("last_using_time", 0);
    }

    /**
     * Reads a secure setting written by another package, and returns 0 when it is absent.
     */
    public int getNeedUpdateAppCount() {
        return Settings.Secure.getInt(context.getContentResolver(), "com.xiaomi.market.need_update_app_count", 0);
    }

    public long getPlannedScanSelmeVioSize() {
        return preferences.getLong("key_planned_scan_deep_clean_item_size", 0);
    }

    public int getPlannedNotUsedAppCount() {
        return preferences.getInt("key_planned_not_used_app_count", 0);
    }

    public long getPlannedScanQqSize() {
        return preferences.getLong("key_planned_scan_qq_item_size", 0);
    }

    public long getPlannedScanVideoSize() {
        return preferences.getLong("key_planned_scan_video_item_size", 0);
    }

    public long getPlannedScanWeChatSize() {
        return preferences.getLong("key_planned_scan_we_chat_item_size", 0);
    }

    /**
     * -1 marks an unset engine. A stored id is turned into an engine with fromId and kept only if
     * it appears in getUsableEngines. Otherwise, or when unset, the default engine is returned, so
     * a stored id that maps to anything outside the usable list, null included, falls back to
     * getDefaultScanEngine.
     */
    public CleanEngine getScanEngine() {
        int engineValue = preferences.getInt("key_scan_engine_val", -1);
        CleanEngine result = null;
        if (engineValue != -1) {
            result = CleanEngine.fromId(engineValue);
            List<CleanEngine> usables = getUsableEngines();
            result = usables.contains(result) ? result : null;
        }
        return result != null ? result : getDefaultScanEngine();
    }

    /**
     * The value is stored as raw bytes by Editor.setTimedAutoScanNotifySize. An unset key passes 0
     * to fromBytes.
     */
    @NonNull
    public CacheSizeLimit getTimedAutoScanNotifySize() {
        return CacheSizeLimit.fromBytes(preferences.getLong("key_timed_auto_scan_notify_size", 0));
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two racing threads from both constructing. The
     * context of the first call wins.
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
     * Stores the flag as the strings "true" or "false", which isConnAllowed reads back as a
     * boolean property.
     */
    public static void setConnAllowed(boolean isAllowed) {
        if (isAllowed) {
            SystemPropertiesUtils.setProperty("persist.sys.sc_allow_conn", "true");
        } else {
            SystemPropertiesUtils.setProperty("persist.sys.sc_allow_conn", "false");
        }
    }

    /**
     * Always writes SecureSettings. When packageFlag is set, both values are also mirrored into
     * SystemSettings. setWhatsappCleanNotify, setWechatSizeNotify and setGarbageDangerIn follow
     * the same pattern.
     */
    public void setGeneralCleanNotify(boolean isNeed, long generalCleanSize) {
        SecureSettings.putBoolean(this.context.getContentResolver(), "key_notificaiton_general_clean_need", isNeed);
        SecureSettings.putLong(this.context.getContentResolver(), "key_notificaiton_general_clean_size", generalCleanSize);
        if (this.packageFlag) {
            SystemSettings.putBoolean(this.context.getContentResolver(), "key_notificaiton_general_clean_need", isNeed);
            SystemSettings.putLong(this.context.getContentResolver(), "key_notificaiton_general_clean_size", generalCleanSize);
        }
    }

    public void setWhatsappCleanNotify(boolean isNeed, long whatsappCleanSize) {
        SecureSettings.putBoolean(this.context.getContentResolver(), "key_notification_whatsapp_clean_need", isNeed);
        SecureSettings.putLong(this.context.getContentResolver(), "key_notificaiton_whatsapp_clean_size", whatsappCleanSize);
        if (this.packageFlag) {
            SystemSettings.putBoolean(this.context.getContentResolver(), "key_notification_whatsapp_clean_need", isNeed);
            SystemSettings.putLong(this.context.getContentResolver(), "key_notificaiton_whatsapp_clean_size", whatsappCleanSize);
        }
    }

    public void setGarbageNotUsedAppCount(long size) {
        Settings.Secure.putLong(context.getContentResolver(), "key_garbage_not_used_app_count", size);
    }

    public void setGarbageWhatsappSize(long size) {
        Settings.Secure.putLong(context.getContentResolver(), "key_garbage_whatsapp_size", size);
    }

    public int getNotificationCancelValue() {
        return Settings.Secure.getInt(context.getContentResolver(), "key_notification_cancel_value", 0);
    }

    /**
     * When no default has been saved, falls back to the id of CleanEngine.getDefault(), which is
     * then converted back through fromId.
     */
    public CleanEngine getDefaultScanEngine() {
        return CleanEngine.fromId(this.preferences.getInt("key_default_scan_engine_val", CleanEngine.getDefault().getId()));
    }

    public String getFboData() {
        return SecureSettings.getStringOrDefault(context.getContentResolver(), "KEY_FBO_DATA", "");
    }

    public void setWechatSizeNotify(boolean isNeed, long wechatSize) {
        SecureSettings.putBoolean(this.context.getContentResolver(), "key_notification_wechat_size_need", isNeed);
        SecureSettings.putLong(this.context.getContentResolver(), "key_notification_wechat_size", wechatSize);
        if (this.packageFlag) {
            SystemSettings.putBoolean(this.context.getContentResolver(), "key_notification_wechat_size_need", isNeed);
            SystemSettings.putLong(this.context.getContentResolver(), "key_notification_wechat_size", wechatSize);
        }
    }

    public void setGarbageFacebookSize(long size) {
        Settings.Secure.putLong(context.getContentResolver(), "key_garbage_facebook_size", size);
    }

    public void setGarbageMultiVideoSize(long size) {
        Settings.Secure.putLong(context.getContentResolver(), "key_garbage_multi_video_size", size);
    }

    public void setGarbageDangerIn(boolean isOn, long size) {
        SecureSettings.putBoolean(this.context.getContentResolver(), "key_garbage_danger_in_flag", isOn);
        SecureSettings.putLong(this.context.getContentResolver(), "key_garbage_danger_in_size", size);
        if (this.packageFlag) {
            SystemSettings.putBoolean(this.context.getContentResolver(), "key_garbage_danger_in_flag", isOn);
            SystemSettings.putLong(this.context.getContentResolver(), "key_garbage_danger_in_size", size);
        }
    }

    /**
     * regionFlag picks the store: SecureSettings when set, SystemSettings otherwise. The Editor
     * method with the same name writes the preference instead.
     */
    public void setInvalidCleanAlertCount(int count) {
        if (this.regionFlag) {
            SecureSettings.putInt(this.context.getContentResolver(), "invalidCleanAlertNotificationCount", count);
        } else {
            SystemSettings.putInt(this.context.getContentResolver(), "invalidCleanAlertNotificationCount", count);
        }
    }

    public void setGarbageInstalledAppCount(long size) {
        Settings.Secure.putLong(context.getContentResolver(), "key_garbage_installed_app_count", size);
    }

    public void setCloudScanEnabled(boolean isCloudScanEnabled) {
        SecureSettings.putBoolean(this.context.getContentResolver(), "optimizer_scan_cloud", isCloudScanEnabled);
    }

    public void setNotificationCancelValue(int value) {
        Settings.Secure.putInt(context.getContentResolver(), "key_notification_cancel_value", value);
    }

    /**
     * Stored as a day count. When unset, the recommended interval's days are used, so the result
     * is that interval.
     */
    public AutoCleanInterval getCleanupTimeInterval() {
        int defaultDuration = AutoCleanInterval.getRecommended().getDays();
        return AutoCleanInterval.fromDays(this.preferences.getInt("key_garbage_cleanup_time_interval", defaultDuration));
    }

    public void setGarbageSelmeVioSize(long size) {
        Settings.Secure.putLong(context.getContentResolver(), "key_garbage_selmevio_size", size);
    }

    public void setCleanupDbAutoUpdate(boolean isCleanupDbAutoUpdate) {
        SecureSettings.putBoolean(this.context.getContentResolver(), "key_cleanup_db_auto_update_enabled", isCleanupDbAutoUpdate);
    }

    public void setFboData(String fboData) {
        SecureSettings.putString(this.context.getContentResolver(), "KEY_FBO_DATA", fboData);
    }

    public CleanSettings.Editor edit() {
        return new Editor();
    }

    /**
     * Wraps one SharedPreferences.Editor taken when the Editor is built. Setters stage values and
     * return this for chaining, and nothing reaches the preferences until commit, apply or
     * saveAsync. A few setters, such as setCleanAlertSwitch, also write a Settings store
     * immediately.
     */
    public class Editor {
        SharedPreferences.Editor editor;

        public Editor() {
            editor = CleanSettings.this.preferences.edit();
        }

        /**
         * Also records whether the user chose the interval, which isScanIntervalSetByUser later
         * returns.
         */
        public CleanSettings.Editor setCleanupTimeInterval(AutoCleanInterval timeInterval, boolean isSet) {
            editor.putInt("key_garbage_cleanup_time_interval", timeInterval.getDays());
            editor.putBoolean("key_is_scan_time_interval_set_by_user", isSet);
            return this;
        }

        public CleanSettings.Editor setScanEngine(CleanEngine engine) {
            editor.putInt("key_scan_engine_val", engine.getId());
            return this;
        }

        public CleanSettings.Editor setNotificationPrioritySizeCn(int size) {
            editor.putInt("notification_priority_size_cn", size);
            return this;
        }

        public CleanSettings.Editor setNotificationPrioritySizeGlobal(int size) {
            editor.putInt("notification_priority_size_global", size);
            return this;
        }

        public CleanSettings.Editor setInvalidCleanAlertCount(int count) {
            editor.putInt("invalidCleanAlertNotificationCount", count);
            return this;
        }

        /**
         * The preference is only staged, but the Settings.Secure copy is written at once as 1 for
         * on and 0 for off. That copy persists even if this Editor is never committed.
         */
        public CleanSettings.Editor setCleanAlertSwitch(boolean isSwitchOn) {
            editor.putBoolean("key_clean_alert_switch_state", isSwitchOn);
            Settings.Secure.putInt(CleanSettings.this.context.getContentResolver(), "key_clean_alert_switch_state", !isSwitchOn ? 0 : 1);
            return this;
        }

        public CleanSettings.Editor setLastUsingTime(long lastUsingTime) {
            editor.putLong("last_using_time", lastUsingTime);
            return this;
        }

        public CleanSettings.Editor setPlannedScanSelmeVioSize(long size) {
            editor.putLong("key_planned_scan_deep_clean_item_size", size);
            return this;
        }

        public CleanSettings.Editor setPlannedScanImageSize(long size) {
            editor.putLong("key_planned_scan_image_item_size", size);
            return this;
        }

        public CleanSettings.Editor setPlannedScanQqSize(long size) {
            editor.putLong("key_planned_scan_qq_item_size", size);
            return this;
        }

        public CleanSettings.Editor setPlannedScanVideoSize(long size) {
            editor.putLong("key_planned_scan_video_item_size", size);
            return this;
        }

        public CleanSettings.Editor setPlannedScanWeChatSize(long size) {
            editor.putLong("key_planned_scan_we_chat_item_size", size);
            return this;
        }

        public CleanSettings.Editor setFuncUsingStateReportTime(long time) {
            editor.putLong("func_useing_state_report_time", time);
            return this;
        }

        public CleanSettings.Editor setFirstUseAlteRel(boolean isFirstUse) {
            editor.putBoolean("key_first_use_clean_master", isFirstUse);
            return this;
        }

        public CleanSettings.Editor setLastPlannedScanTime(long time) {
            editor.putLong("key_last_planned_sacn_time", time);
            return this;
        }

        public CleanSettings.Editor setScanMemory(boolean isScanMemory) {
            editor.putBoolean("optimizer_scan_memory", isScanMemory);
            return this;
        }

        public CleanSettings.Editor setLastImageNotificationTime(long time) {
            editor.putLong("key_last_image_notification_time", time);
            return this;
        }

        public CleanSettings.Editor setNotificationEnabled(boolean isNotificationEnabled) {
            editor.putBoolean("pref_key_notification_enable_state", isNotificationEnabled);
            return this;
        }

        public CleanSettings.Editor setLastApkNotificationTime(long time) {
            editor.putLong("key_last_apk_notification_time", time);
            return this;
        }

        public CleanSettings.Editor setFloatNotificationEnabled(boolean isFloatNotificationEnabled) {
            editor.putBoolean("key_float_notification_enabled", isFloatNotificationEnabled);
            return this;
        }

        public CleanSettings.Editor setCleanupDbAutoUpdateTime(long autoUpdateTime) {
            editor.putLong("key_cleanup_db_auto_update_time", autoUpdateTime);
            return this;
        }

        public CleanSettings.Editor setPowerAcceleration(boolean value) {
            editor.putBoolean("key_power_acceleration_value", value);
            return this;
        }

        public CleanSettings.Editor setLastLowSpaceNotificationTime(long time) {
            editor.putLong("key_last_low_space_notification_time", time);
            return this;
        }

        /**
         * Persists the limit as its byte count, the form getTimedAutoScanNotifySize converts back
         * with fromBytes.
         */
        public CleanSettings.Editor setTimedAutoScanNotifySize(CacheSizeLimit size) {
            editor.putLong("key_timed_auto_scan_notify_size", size.getBytes());
            return this;
        }

        public CleanSettings.Editor setAvailableImageNotificationCount(int count) {
            editor.putInt("key_available_image_notification_count", count);
            return this;
        }

        /**
         * Writes synchronously on the calling thread and returns whether the write succeeded.
         */
        public boolean commit() {
            return editor.commit();
        }

        public CleanSettings.Editor setPlannedNotUsedAppCount(int count) {
            editor.putInt("key_planned_not_used_app_count", count);
            return this;
        }

        public CleanSettings.Editor setLastNotificationTime(long time) {
            editor.putLong("key_last_notification_time", time);
            return this;
        }

        /**
         * Hands the commit to the executor's light pool through SettingsEditorCommitTask. The
         * caller returns immediately and never sees whether the commit succeeded.
         */
        public void saveAsync() {
            TaskExecutor.getInstance().executeLight(new SettingsEditorCommitTask(this));
        }

        /**
         * The key is chosen by build type at write time, mirroring the split in getUsableEngines.
         */
        public CleanSettings.Editor setUsableEngineList(String json) {
            if (SystemInfo.isInternationalBuild()) {
                editor.putString("key_usable_engine_list_global", json);
            } else {
                editor.putString("key_usable_engine_list", json);
            }
            return this;
        }

        public CleanSettings.Editor setDefaultScanEngine(CleanEngine engine) {
            editor.putInt("key_default_scan_engine_val", engine.getId());
            return this;
        }

        public CleanSettings.Editor setAvailableApkNotificationCount(int count) {
            editor.putInt("key_available_apk_notification_count", count);
            return this;
        }

        /**
         * Queues an asynchronous disk write with no result, unlike commit.
         */
        public void apply() {
            editor.apply();
        }
    }
}
