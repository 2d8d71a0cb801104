/*
 * Reads and writes the optimizer's settings, which live in three places: the app's default
 * SharedPreferences, ExtraSettings Secure and System entries, and a persist system property for
 * network access. Each getter supplies its own default when a key is absent. SharedPreferences
 * writes go through AlteRelSettingsEditor, which stages puts on one Editor until commit,
 * asyncCommit or apply is called. The ExtraSettings and system-property setters write at once.
 * getScanEngine combines the stored choice, the usable-engine JSON list and the default engine,
 * falling back to the default when the choice is not in the list.
 */
package com.miui.optimizecenter.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.miui.optimizecenter.enums.EngineSettings;
import com.miui.optimizecenter.enums.GarbageCleanupSize;
import com.miui.optimizecenter.enums.GarbageCleanupTimes;
import com.miui.optimizecenter.manager.CleanTaskManager;
import com.miui.optimizecenter.util.PackageUtils;
import com.miui.support.os.SystemPropertiesCompat;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;
import miui.provider.ExtraSettings;

import org.json.JSONArray;
import org.json.JSONException;

public class AlteRelSettings {

    private static final String PREF_KEY_FIRST_ENTER_OPTIMIZER = "key_first_use_clean_master";

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static AlteRelSettings instance;

    /**
     * Each key string is the name under which a value is persisted; renaming one leaves old stored
     * values unreachable, and the getter then returns its default.
     */
    private static final String pref_key_optimizer_memory_scan_enabled = "optimizer_scan_memory";
    private static final String pref_key_cloud_scan_enabled = "optimizer_scan_cloud";
    private static final String pref_key_scan_engine = "key_scan_engine_val";
    private static final String pref_key_garbage_cleanup_time = "key_garbage_cleanup_time_interval";
    private static final String pref_key_default_scan_engine = "key_default_scan_engine_val";
    private static final String pref_key_usable_engine_list = "key_usable_engine_list";
    private static final String pref_key_cleanup_db_auto_update_time = "key_cleanup_db_auto_update_time";
    private static final String pref_key_cleanup_db_auto_update_enabled = "key_cleanup_db_auto_update_enabled";
    /**
     * 上次使用时间
     */
    private static final String pref_key_last_using_time = "last_using_time";
    /**
     * 虚垃圾清理通知开关状态
     */
    private static final String pref_key_clean_alert_switch_state = "key_clean_alert_switch_state";
    /**
     * 垃圾清理隐藏预警文件大小
     */
    private static final String pref_key_garbage_in_danger_size = "key_garbage_danger_in_size";
    /**
     * 标记是否处于预警状态
     */
    private static final String pref_key_garbage_in_danger = "key_garbage_danger_in_flag";

    /**
     * invalid clean 悬浮通知次数统计
     */
    private static final String INVALID_CLEAN_ALERT_NOTIFICATION_COUNT = "invalidCleanAlertNotificationCount";

    /**
     * 扫描间隔是否由用户设置
     */
    private static final String PREF_KEY_IS_SCAN_TIME_INTERVAL_SET_BY_USER = "key_is_scan_time_interval_set_by_user";

    /**
     * 定时扫描是扫描到多少才提示用户清理的
     */
    public static final String pref_key_key_timed_auto_scan_notify_size = "key_timed_auto_scan_notify_size";

    /** 是否开启悬浮方式的通知 */
    private static final String pref_key_float_notification_enabled = "key_float_notification_enabled";

    /** 上次扫描的时间 */
    private static final String PREF_KEY_LAST_PLANNED_SACN_TIME = "key_last_planned_sacn_time";

    /**
     * Results of the last planned scan, stored as a count and sizes; each reads 0 until it has
     * been written.
     */
    private static final String PREF_KEY_PLANNED_NOT_USED_APP_COUNT = "key_planned_not_used_app_count";
    private static final String PREF_KEY_PLANNED_SCAN_QQ_ITEM_SIZE = "key_planned_scan_qq_item_size";
    private static final String PREF_KEY_PLANNED_SCAN_WE_CHAT_ITEM_SIZE = "key_planned_scan_we_chat_item_size";
    private static final String PREF_KEY_PLANNED_SCAN_DEEP_CLEAN_ITEM_SIZE = "key_planned_scan_deep_clean_item_size";

    /** 是否在图片管理中确认过全选全部图片 */
    private static final String pref_key_confirm_select_all_image_in_group = "key_confirm_select_all_image_in_group";

    /** delete btn still remain cloud image option */
    private static final String pref_key_remove_cloud_image_option = "key_remove_cloud_image_option";

    /**
     * Public so other code can use the same key in the default SharedPreferences.
     */
    public static final String COFIG_KEY_LASY_SYNC_CLOUD_SETTING_TIME = "lasy_sync_cloud_setting_time";
    /**
     * 功能使用状态Key
     */
    private static final String PREF_KEY_REPORT_FUNC_USEING_STATE_TIME = "func_useing_state_report_time";

    /**
     * The package's default SharedPreferences file, the same one PreferenceManager hands to any
     * other caller in this app.
     */
    private SharedPreferences mSharedPreferences;
    private Context mContext;
    /**
     * Computed once in the constructor; decides whether setGarbageIndanger also writes the
     * ExtraSettings.System copies.
     */
    private boolean isSystemApp;

    public static AlteRelSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AlteRelSettings(context);
        }
        return instance;
    }

    public AlteRelSettings(Context context) {
        mContext = context.getApplicationContext();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Looks up this package to decide isSystemApp, so each construction does a package query;
        // getInstance avoids repeating it.
        isSystemApp = PackageUtils.isSystemApp(mContext, mContext.getPackageName());
    }

    public long getLastSyncCloudSettingsTime() {
        // Timestamps in this class default to 0 when never stored.
        return mSharedPreferences.getLong(COFIG_KEY_LASY_SYNC_CLOUD_SETTING_TIME, 0L);
    }

    public boolean getRemoveCloudImageOption() {
        // Defaults to true until setRemoveCloudImageOption stores a value.
        return mSharedPreferences.getBoolean(pref_key_remove_cloud_image_option, true);
    }

    public boolean getConfirmSelectAllImageInGroup() {
        // Also defaults to true when unset.
        return mSharedPreferences.getBoolean(pref_key_confirm_select_all_image_in_group, true);
    }

    public int getPlannedScanNotUsedAppCount() {
        return mSharedPreferences.getInt(PREF_KEY_PLANNED_NOT_USED_APP_COUNT, 0);
    }

    public long getPlannedScanQQItemSize() {
        return mSharedPreferences.getLong(PREF_KEY_PLANNED_SCAN_QQ_ITEM_SIZE, 0L);
    }

    public long getPlannedScanWeChatItemSize() {
        return mSharedPreferences.getLong(PREF_KEY_PLANNED_SCAN_WE_CHAT_ITEM_SIZE, 0L);
    }

    public long getPlannedScanSelmeVioItemSize() {
        // Paired with setPlannedScanSelmeVioItemSize, which writes the same key.
        return mSharedPreferences.getLong(PREF_KEY_PLANNED_SCAN_DEEP_CLEAN_ITEM_SIZE, 0L);
    }

    public boolean isFloatNotificationEnabled() {
        // Float notifications start disabled.
        return mSharedPreferences.getBoolean(pref_key_float_notification_enabled, false);
    }

    /**
     * 获取invalid clean 提示的悬浮通知次数
     */
    public int getInvalidCleanAlertNotificationCount() {
        return mSharedPreferences.getInt(INVALID_CLEAN_ALERT_NOTIFICATION_COUNT, 0);
    }

    public long getLastReportFuncUseStateTime() {
        return mSharedPreferences.getLong(PREF_KEY_REPORT_FUNC_USEING_STATE_TIME, 0L);
    }

    public long getLastUsingTime() {
        return mSharedPreferences.getLong(pref_key_last_using_time, 0l);
    }

    public long getLastCleanUpDBUpdateTime() {
        return mSharedPreferences.getLong(pref_key_cleanup_db_auto_update_time, 0l);
    }

    public long getLastAutoScanTime() {
        return mSharedPreferences.getLong(PREF_KEY_LAST_PLANNED_SACN_TIME, 0);
    }


    /** 是否允许联网 */
    public static void setConnectNetworkAlow(boolean connectionalAlowed) {
        if (connectionalAlowed) {
            // Stored as the string "true" or "false" in a persist property, so it survives a
            // reboot; nothing is written to SharedPreferences.
            SystemPropertiesCompat.set("persist.sys.sc_allow_conn", "true");
        } else {
            SystemPropertiesCompat.set("persist.sys.sc_allow_conn", "false");
        }
    }

    /** 是否允许联网 */
    public static boolean isConnectNetworkAlow() {
        // Reads the property set by setConnectNetworkAlow; an unset property counts as not
        // allowed.
        return SystemPropertiesCompat.getBoolean("persist.sys.sc_allow_conn", false);
    }

    public boolean isFirstUserAlteRel() {
        return mSharedPreferences.getBoolean(PREF_KEY_FIRST_ENTER_OPTIMIZER, true);
    }

    public GarbageCleanupSize getTimedAutoScanNotifySize() {
        // The default size serves both as the getLong fallback and, through fromValue, as the enum
        // returned when nothing is stored.
        long defValue = GarbageCleanupSize.getDefault().getValue();
        long value = mSharedPreferences.getLong(pref_key_key_timed_auto_scan_notify_size, defValue);
        return GarbageCleanupSize.fromValue(value);
    }

    /**
     * 是否开启定时扫描
     */
    public boolean isTimedAutoScanEnable() {
        // Reads the alert-switch key that setTimedAutoScanEnable writes; scanning is on by
        // default.
        return mSharedPreferences.getBoolean(pref_key_clean_alert_switch_state, true);
    }

    /**
     * 设置垃圾清理的安全预警
     */
    public void setGarbageIndanger(boolean switchValue, long fileSize) {
        // Written to ExtraSettings.Secure, not SharedPreferences, as two separate writes, the flag
        // first and then the size. The System copies follow only when isSystemApp is true.
        ExtraSettings.Secure.putBoolean(mContext.getContentResolver(), pref_key_garbage_in_danger, switchValue);
        ExtraSettings.Secure.putLong(mContext.getContentResolver(), pref_key_garbage_in_danger_size, fileSize);
        if (isSystemApp) {
            ExtraSettings.System.putBoolean(mContext.getContentResolver(), pref_key_garbage_in_danger, switchValue);
            ExtraSettings.System.putLong(mContext.getContentResolver(), pref_key_garbage_in_danger_size, fileSize);
        }
    }

    /**
     * 是否自动更新数据库
     */
    public boolean isAutoUpdateCleanupDBEnabled() {
        // Stored in ExtraSettings.Secure with a default of true; setAutoUpdateCleanupDBEnabled
        // writes the same entry.
        return ExtraSettings.Secure.getBoolean(mContext.getContentResolver(), pref_key_cleanup_db_auto_update_enabled,
                true);
    }

    public void setAutoUpdateCleanupDBEnabled(boolean enabled) {
        ExtraSettings.Secure.putBoolean(mContext.getContentResolver(), pref_key_cleanup_db_auto_update_enabled, enabled);
    }

    /**
     * 获取云查杀引擎: 腾讯的 or 猎豹移动的。
     * <p>
     * 注意：选出来的引擎必须是在 usableEngineList 里面!!!
     */
    public EngineSettings getScanEngine() {
        EngineSettings set = null;
        // -1 marks that no engine has been chosen and stored.
        int value = mSharedPreferences.getInt(pref_key_scan_engine, -1);
        if (value != -1) {
            EngineSettings engine = EngineSettings.fromValue(value);
            // A stored choice that is missing from the usable list is ignored. Example: stored
            // choice is the cm engine and the list JSON is ["tm"], so the method returns
            // getDefaultCloudScanEngineMode(). That fallback is not checked against the list.
            if (getUsableEngineList().contains(engine)) { // 这里很关键。
                set = engine;
            }
        }

        return set == null ? getDefaultCloudScanEngineMode() : set;
    }

    public boolean isScanTimeIntervalSetByUser() {
        return mSharedPreferences.getBoolean(PREF_KEY_IS_SCAN_TIME_INTERVAL_SET_BY_USER, false);
    }

    public boolean isMemoryScanEnable() {
        return mSharedPreferences.getBoolean(pref_key_optimizer_memory_scan_enabled, true);
    }

    public boolean isCloudScanEnable() {
        // International builds always report cloud scan as off, whatever the Secure setting holds.
        if (Build.IS_INTERNATIONAL_BUILD) {
            return false;
        }

        return ExtraSettings.Secure.getBoolean(mContext.getContentResolver(), pref_key_cloud_scan_enabled, true);
    }

    public void setCloudScanEnable(boolean enabled) {
        ExtraSettings.Secure.putBoolean(mContext.getContentResolver(), pref_key_cloud_scan_enabled, enabled);
    }

    /**
     * 获取智能扫描默认使用的查杀引擎
     */
    public EngineSettings getDefaultCloudScanEngineMode() {
        // Falls back to EngineSettings.getDefault() until saveDefaultCloudScanEngineMode has been
        // committed.
        return EngineSettings.fromValue(mSharedPreferences.getInt(pref_key_default_scan_engine, EngineSettings
                .getDefault().getValue()));
    }

    /**
     * 获取上次清理间隔时间,包含系统预置的以及用户自定义
     */
    public GarbageCleanupTimes getAutoScanTimeInterval() {
        int defValue = GarbageCleanupTimes.getDefault().getValue();
        // An unset key gives GarbageCleanupTimes.getDefault(), the same way
        // getTimedAutoScanNotifySize handles sizes.
        int value = mSharedPreferences.getInt(pref_key_garbage_cleanup_time, defValue);
        return GarbageCleanupTimes.fromValue(value);
    }

    /**
     * 获取以 JSON 保存的可用引擎列表，为空时返回默认引擎。
     */
    public List<EngineSettings> getUsableEngineList() {
        // With the empty default, new JSONArray throws JSONException, which is caught; the list
        // stays empty and the defaults below are added.
        String engines = mSharedPreferences.getString(pref_key_usable_engine_list, "");
        List<EngineSettings> usableEngineList = new ArrayList<EngineSettings>();
        JSONArray array;
        try {
            array = new JSONArray(engines);
            for (int i = 0; i < array.length(); i++) {
                String engineName = array.getString(i);
                // Only the exact strings "tm" and "cm" are recognised; other entries are skipped,
                // and duplicates add the same engine twice.
                if ("tm".equals(engineName)) {
                    usableEngineList.add(EngineSettings.BY_TENCENT);
                } else if ("cm".equals(engineName)) {
                    usableEngineList.add(EngineSettings.BY_CM);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on a parse error and on a list holding only unknown names, so ["xx"] yields both
        // engines, tm first.
        if (usableEngineList.size() == 0) { // 若为空，则注入默认值。
            usableEngineList.add(EngineSettings.BY_TENCENT);
            usableEngineList.add(EngineSettings.BY_CM);
        }
        return usableEngineList;
    }

    public AlteRelSettingsEditor edit() {
        // Each call returns a new editor with its own SharedPreferences.Editor, so staged puts
        // stay separate until that editor commits.
        return new AlteRelSettingsEditor();
    }

    public class AlteRelSettingsEditor {
        SharedPreferences.Editor mEditor;

        public AlteRelSettingsEditor() {
            mEditor = mSharedPreferences.edit();
        }

        /**
         * 当用户手动选择引擎之后
         */
        public AlteRelSettingsEditor setScanEngine(EngineSettings engine) {
            // Stores the raw enum value; getScanEngine honours it only while that engine is in the
            // usable list.
            mEditor.putInt(pref_key_scan_engine, engine.getValue());
            return this;
        }

        public AlteRelSettingsEditor setMemoryScanEnable(boolean enabled) {
            mEditor.putBoolean(pref_key_optimizer_memory_scan_enabled, enabled);
            return this;
        }

        /**
         * @param isSetByUser 标记 timeInterval 是不是用户设置的。
         */
        public AlteRelSettingsEditor setAutoScanTimeInterval(GarbageCleanupTimes timeInterval, boolean isSetByUser) {
            // The interval and its set-by-user flag are staged together, so one commit stores
            // both.
            mEditor.putInt(pref_key_garbage_cleanup_time, timeInterval.getValue());
            mEditor.putBoolean(PREF_KEY_IS_SCAN_TIME_INTERVAL_SET_BY_USER, isSetByUser);
            return this;
        }

        public AlteRelSettingsEditor setTimedAutoScanEnable(boolean enable) {
            mEditor.putBoolean(pref_key_clean_alert_switch_state, enable);
            return this;
        }

        public AlteRelSettingsEditor setTimedAutoScanNotifySize(GarbageCleanupSize size) {
            mEditor.putLong(pref_key_key_timed_auto_scan_notify_size, size.getValue());
            return this;
        }

        public AlteRelSettingsEditor setFirstUserAlteRel(boolean isFirst) {
            // isFirstUserAlteRel reads true until this stores false.
            mEditor.putBoolean(PREF_KEY_FIRST_ENTER_OPTIMIZER, isFirst);
            return this;
        }

        public AlteRelSettingsEditor setLastAutoScanTime(long lastTime) {
            mEditor.putLong(PREF_KEY_LAST_PLANNED_SACN_TIME, lastTime);
            return this;
        }

        public AlteRelSettingsEditor saveUsableEngineList(String usableEngines) {
            // Expects a JSON array of engine names such as ["tm","cm"] and stores it as given; a
            // value that fails to parse later reads as both engines.
            mEditor.putString(pref_key_usable_engine_list, usableEngines);
            return this;
        }

        public AlteRelSettingsEditor saveDefaultCloudScanEngineMode(EngineSettings mode) {
            mEditor.putInt(pref_key_default_scan_engine, mode.getValue());
            return this;
        }

        public AlteRelSettingsEditor setLastCleanUpDBUpdateTime(long lastTime) {
            mEditor.putLong(pref_key_cleanup_db_auto_update_time, lastTime);
            return this;
        }

        public AlteRelSettingsEditor setLastUsingTime(long time) {
            mEditor.putLong(pref_key_last_using_time, time);
            return this;
        }

        public AlteRelSettingsEditor setReportFuncUseStateTime(long time) {
            mEditor.putLong(PREF_KEY_REPORT_FUNC_USEING_STATE_TIME, time);
            return this;
        }

        /**
         * set invalid clean 提示的悬浮通知次数
         */
        public AlteRelSettingsEditor setInvalidCleanAlertNotificationCount(int count) {
            mEditor.putInt(INVALID_CLEAN_ALERT_NOTIFICATION_COUNT, count);
            return this;
        }

        public AlteRelSettingsEditor setFloatNotificationEnabled(boolean enable) {
            mEditor.putBoolean(pref_key_float_notification_enabled, enable);
            return this;
        }

        public AlteRelSettingsEditor setPlannedScanSelmeVioItemSize(long size) {
            mEditor.putLong(PREF_KEY_PLANNED_SCAN_DEEP_CLEAN_ITEM_SIZE, size);
            return this;
        }

        public AlteRelSettingsEditor setPlannedScanWeChatItemSize(long size) {
            mEditor.putLong(PREF_KEY_PLANNED_SCAN_WE_CHAT_ITEM_SIZE, size);
            return this;
        }

        public AlteRelSettingsEditor setPlannedScanQQItemSize(long size) {
            mEditor.putLong(PREF_KEY_PLANNED_SCAN_QQ_ITEM_SIZE, size);
            return this;
        }

        public AlteRelSettingsEditor setPlannedScanNotUsedAppCount(int count) {
            mEditor.putInt(PREF_KEY_PLANNED_NOT_USED_APP_COUNT, count);
            return this;
        }

        public AlteRelSettingsEditor setConfirmSelectAllImageInGroup(boolean isAllSelected) {
            mEditor.putBoolean(pref_key_confirm_select_all_image_in_group, isAllSelected);
            return this;
        }

        public AlteRelSettingsEditor setRemoveCloudImageOption(boolean isRemove) {
            mEditor.putBoolean(pref_key_remove_cloud_image_option, isRemove);
            return this;
        }

        public AlteRelSettingsEditor setLastSyncCoudSettingsTime(long lastTime) {
            mEditor.putLong(COFIG_KEY_LASY_SYNC_CLOUD_SETTING_TIME, lastTime);
            return this;
        }

        /**
         * 同步提交，会阻塞当前线程
         */
        public boolean commit() {
            // Blocks until the write finishes and returns the Editor's success flag.
            return mEditor.commit();
        }

        /**
         * 异步提交，不会阻塞调用线程
         */
        public void asyncCommit() {
            // Runs commit later on CleanTaskManager's executor, and its result is discarded.
            CleanTaskManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    mEditor.commit();
                }
            });
        }

        public void apply() {
            // Updates the in-memory preferences at once and writes to disk in the background,
            // returning no result.
            mEditor.apply();
        }
    }
}
