/*
 * Reads and writes app-clean preferences in the default SharedPreferences. These cover the scan
 * engine for each card type, the usable engine list, last auto-scan and notification times, and
 * the WeChat timed-scan interval and size threshold. One process-wide instance is created on the
 * first getInstance call. Reads go straight to preferences, while writes go through an editor from
 * edit() that buffers changes until commit or asyncCommit. The two WeChat keys come from string
 * resources, and literal fallback keys are read only when a read under the resource key throws.
 */
package com.miui.optimizecenter.appcleaner;

import app.clean.CacheSizeLimit;
import app.clean.CleanInterval;
import app.clean.ProviderType;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.miui.alterel.R;

import app.clean2.TaskExecutor;

public class AppCleanCnSettings {
    private static final String PREF_KEY_APP_CLEAN_SCAN_ENGINE = "key_app_clean_current_engine";
    private static final String PREF_KEY_APP_CLEAN_USABLE_ENGINE_LIST = "key_app_clean_usable_engine_list";
    private static final String PREF_KEY_APP_LAST_AUTO_SCAN_TIME = "key_app_last_auto_scan_time";
    private static final String PREF_KEY_QQ_CLEAN_SCAN_ENGINE = "key_qq_clean_current_engine";
    private static final String PREF_KEY_QQ_LAST_NOTIFY_TIME = "key_qq_last_notify_time";
    private static final String PREF_KEY_WECHAT_LAST_NOTIFY_TIME = "key_wechat_last_notify_time";
    //用于微信定时清理提醒
    private String PREF_KEY_WECHAT_TIMED_AUTO_SCAN_INTERVAL;
    private String PREF_KEY_WECHAT_TIMED_AUTO_SCAN_NOTIFY_SIZE;
    private static String PREF_KEY_WECHAT_TIMED_AUTO_SCAN_NOTIFY_SIZE1 =
            "wechat_auto_scan_size";
    private static String PREF_KEY_WECHAT_TIMED_AUTO_SCAN_INTERVAL1 =
            "wechat_auto_scan_time_interval";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AppCleanCnSettings instance;
    private Context context;
    private SharedPreferences mSharedPreferences;

    private AppCleanCnSettings(Context context) {
        // Holding the application context keeps the singleton from pinning the Activity that made
        // the first call. The contexts passed on later calls are ignored.
        this.context = context.getApplicationContext();
        this.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        PREF_KEY_WECHAT_TIMED_AUTO_SCAN_NOTIFY_SIZE =
                context.getString(R.string.wechat_auto_scan_size_key);
        PREF_KEY_WECHAT_TIMED_AUTO_SCAN_INTERVAL =
                context.getString(R.string.wechat_auto_scan_time_interval_key);
    }

    @NonNull
    private List<ProviderType> getAppCleanEngineSettingsCn() {
        // An empty stored string makes the JSONArray constructor throw. That exception is caught,
        // so a missing list falls through to the default below.
        String json = this.mSharedPreferences.getString(PREF_KEY_APP_CLEAN_USABLE_ENGINE_LIST, "");
        List<ProviderType> engines = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                String name = jsonArray.getString(i);
                // Only "tm" and "mi" are recognised. Other names are skipped and duplicates are
                // kept, so ["mi","x","mi"] gives [BY_MI, BY_MI].
                if ("tm".equals(name)) {
                    engines.add(ProviderType.BY_TENCENT);
                } else if ("mi".equals(name)) {
                    engines.add(ProviderType.BY_MI);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing, malformed or all-unknown list yields both engines, with BY_TENCENT first.
        if (engines.size() == 0) {
            engines.add(ProviderType.BY_TENCENT);
            engines.add(ProviderType.BY_MI);
        }
        return engines;
    }

    public static AppCleanCnSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (AppCleanCnSettings.class) {
                if (instance == null) {
                    instance = new AppCleanCnSettings(context);
                }
            }
        }
        return instance;
    }

    public AppCleanSettingsEditor edit() {
        return new AppCleanSettingsEditor();
    }

    /**
     * Card type 8192 reads the app key and 16384 reads the QQ key; any other type keeps code -1.
     * The result is BY_TENCENT unless the stored code maps to a known engine that is also in the
     * usable list. For example, 16384 with BY_MI stored but a usable list of ["tm"] returns
     * BY_TENCENT.
     */
    public ProviderType getAppCleanScanEngine(int cardType) {
        int engineCode = -1;
        ProviderType engine;
        ProviderType storedEngine = null;
        if (cardType == 8192) {
            engineCode = this.mSharedPreferences.getInt(PREF_KEY_APP_CLEAN_SCAN_ENGINE, -1);
        } else if (cardType == 16384) {
            engineCode = this.mSharedPreferences.getInt(PREF_KEY_QQ_CLEAN_SCAN_ENGINE, -1);
        }
        if (!(engineCode == -1 || (engine = ProviderType.fromCode(engineCode)) == null)) {
            storedEngine = engine;
        }
        // The usable list is read and parsed again on every call rather than cached.
        if (storedEngine == null || !getAppCleanUsableEngineList().contains(storedEngine)) {
            engine = null;
        } else {
            engine = storedEngine;
        }
        if (engine == null) {
            return ProviderType.BY_TENCENT;
        }
        return engine;
    }

    public List<ProviderType> getAppCleanUsableEngineList() {
        return getAppCleanEngineSettingsCn();
    }

    public long getAppLastAutoScanTime() {
        return this.mSharedPreferences.getLong(PREF_KEY_APP_LAST_AUTO_SCAN_TIME, 0);
    }

    public long getQQLastNotifyTime() {
        return this.mSharedPreferences.getLong(PREF_KEY_QQ_LAST_NOTIFY_TIME, 0);
    }

    public long getWeChatLastNotifyTime() {
        return this.mSharedPreferences.getLong(PREF_KEY_WECHAT_LAST_NOTIFY_TIME, 0);
    }

    public CleanInterval getWechatAutoScanTimeInterval() {
        // The default's day count is passed as the getInt default, so a missing key yields the
        // default interval. The catch handles getInt throwing, which SharedPreferences does when
        // the key holds a non-int value.
        int days = CleanInterval.getDefault().getDays();
        try {
            days = this.mSharedPreferences.getInt(PREF_KEY_WECHAT_TIMED_AUTO_SCAN_INTERVAL, days);
        } catch (Exception e) {
            days = this.mSharedPreferences.getInt(PREF_KEY_WECHAT_TIMED_AUTO_SCAN_INTERVAL1, days);
        }
        return CleanInterval.fromDays(days);
    }

    /**
     * Uses the same fallback between the two keys. The default is 3000000000000L, and the result
     * is the CacheSizeLimit offered for this storage that has that size.
     */
    @NonNull
    public CacheSizeLimit getWechatTimedAutoScanNotifySize() {
        long size;
        try {
            size = this.mSharedPreferences.getLong(PREF_KEY_WECHAT_TIMED_AUTO_SCAN_NOTIFY_SIZE, 3000000000000L);
        } catch (Exception e) {
            size = this.mSharedPreferences.getLong(PREF_KEY_WECHAT_TIMED_AUTO_SCAN_NOTIFY_SIZE1, 3000000000000L);
        }
        return CacheSizeLimit.fromMillis(size);
    }

    public boolean isContainWechatAutoScanTimeInterval() {
        try {
            // Reports presence under the resource key. The literal key is checked only if that
            // call throws, not when the key is merely absent.
            return this.mSharedPreferences.contains(PREF_KEY_WECHAT_TIMED_AUTO_SCAN_INTERVAL);
        } catch (Exception e) {
            return this.mSharedPreferences.contains(PREF_KEY_WECHAT_TIMED_AUTO_SCAN_INTERVAL1);
        }
    }

    public boolean isContainWechatTimedAutoScanNotifySize() {
        try {
            return this.mSharedPreferences.contains(PREF_KEY_WECHAT_TIMED_AUTO_SCAN_NOTIFY_SIZE);
        } catch (Exception e) {
            return this.mSharedPreferences.contains(PREF_KEY_WECHAT_TIMED_AUTO_SCAN_NOTIFY_SIZE1);
        }
    }

    public class AppCleanSettingsEditor {
        /**
         * Each edit() call creates a fresh Editor, so changes held by one editor object are not
         * seen elsewhere until committed.
         */
        private SharedPreferences.Editor mEditor = AppCleanCnSettings.this.mSharedPreferences.edit();

        public void asyncCommit() {
            // The commit runs on the TaskExecutor instead of the caller's thread, and its success
            // flag is discarded. Callers that need the result use commit().
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AppCleanSettingsEditor.this.mEditor.commit();
                }
            });
        }

        public boolean commit() {
            return this.mEditor.commit();
        }

        public AppCleanSettingsEditor setAppLastAutoScanTime(long time) {
            this.mEditor.putLong(PREF_KEY_APP_LAST_AUTO_SCAN_TIME, time);
            return this;
        }

        /**
         * Only card types 8192 and 16384 are stored; any other type leaves the editor unchanged.
         * getAppCleanScanEngine later maps the written code back through ProviderType.fromCode.
         */
        public AppCleanSettingsEditor setAppScanEngine(ProviderType engine, int cardType) {
            if (cardType == 8192) {
                this.mEditor.putInt(PREF_KEY_APP_CLEAN_SCAN_ENGINE, engine.getCode());
            } else if (cardType == 16384) {
                this.mEditor.putInt(PREF_KEY_QQ_CLEAN_SCAN_ENGINE, engine.getCode());
            }
            return this;
        }

        public AppCleanSettingsEditor setQQLastNotifyTime(long time) {
            this.mEditor.putLong(PREF_KEY_QQ_LAST_NOTIFY_TIME, time);
            return this;
        }

        public AppCleanSettingsEditor setWeChatLastNotifyTime(long time) {
            this.mEditor.putLong(PREF_KEY_WECHAT_LAST_NOTIFY_TIME, time);
            return this;
        }

        public AppCleanSettingsEditor setWechatAutoScanTimeInterval(CleanInterval period) {
            // Stored as an int count of days under the resource key only, which is the first key
            // getWechatAutoScanTimeInterval reads.
            this.mEditor.putInt(PREF_KEY_WECHAT_TIMED_AUTO_SCAN_INTERVAL, period.getDays());
            return this;
        }

        public AppCleanSettingsEditor setWechatTimedAutoScanNotifySize(CacheSizeLimit size) {
            // Written as a long under the resource key, the type getWechatTimedAutoScanNotifySize
            // reads with getLong.
            this.mEditor.putLong(PREF_KEY_WECHAT_TIMED_AUTO_SCAN_NOTIFY_SIZE, size.getMillis());
            return this;
        }
    }
}
