/*
 * Stores the cleaner's shortcut-recall settings and related values in two places: a private
 * SharedPreferences file for per-app values, and Settings.Secure for values read and written
 * through the system content resolver. A single instance serves every caller and is created lazily
 * from the first caller's application context. Each Secure writer catches and logs any exception,
 * so a failed write keeps the old value and the caller gets no signal. Secure readers fall back to
 * a fixed default when a key is absent. Boolean flags are stored as 1 or 0 and read back as true
 * only when the stored value is exactly 1.
 */
package cleaner.recall;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import java.util.HashMap;

import app.util2.BackgroundExecutor;

public class CleanerSettings {
    /**
     * Volatile so the double-checked lock in getInstance sees a fully built instance without
     * taking the lock on every call.
     */
    private static volatile CleanerSettings instance;
    /**
     * Holds the application context rather than the caller's, so the static instance does not keep
     * an activity alive.
     */
    private Context context;
    private SharedPreferences prefs;

    /**
     * Batches SharedPreferences writes: get one from beginEdit, chain the setters, then call
     * commit once. Nothing is saved until commit runs.
     */
    public class SettingsEditor {
        SharedPreferences.Editor editor;

        /**
         * Each editor takes its own Editor from the outer preferences, so separate editors do not
         * share pending edits.
         */
        SettingsEditor() {
            this.editor = CleanerSettings.this.prefs.edit();
        }

        // Commits the pending edits on a background thread.
        public void commit() {
            // The commit runs later on another thread, so a read made right after commit may still
            // return the old value.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    SettingsEditor.this.editor.commit();
                }
            });
        }

        public SettingsEditor setShortcutItemShowCount(int count) {
            this.editor.putInt("shortcut_item_show_count", count);
            return this;
        }
    }

    /**
     * Each method sends one count event that names the recall surface and the user's action.
     * Dialog events and item events use separate event names, so "cancel" and "show" appear under
     * both.
     */
    public static abstract class RecallStats {
        public static void recordRecallDialogAdd() {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("action", "add");
            AlteRelStatHelper.recordCountEvent("cleaner", "recall_dialog", hashMap);
        }

        public static void recordRecallDialogCancel() {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("action", "cancel");
            AlteRelStatHelper.recordCountEvent("cleaner", "recall_dialog", hashMap);
        }

        public static void recordRecallDialogShow() {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("action", "show");
            AlteRelStatHelper.recordCountEvent("cleaner", "recall_dialog", hashMap);
        }

        public static void recordRecallItemCancel() {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("action", "cancel");
            AlteRelStatHelper.recordCountEvent("cleaner", "recall_item", hashMap);
        }

        public static void recordRecallItemCreate() {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("action", "create");
            AlteRelStatHelper.recordCountEvent("cleaner", "recall_item", hashMap);
        }

        public static void recordRecallItemShow() {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("action", "show");
            AlteRelStatHelper.recordCountEvent("cleaner", "recall_item", hashMap);
        }
    }

    private CleanerSettings(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("cleaner_settings", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's application context is kept; contexts passed on later calls are ignored.
     */
    public static CleanerSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (CleanerSettings.class) {
                if (instance == null) {
                    instance = new CleanerSettings(context);
                }
            }
        }
        return instance;
    }

    /**
     * Written to Settings.Secure rather than the preferences file. getShortcutRecallDialogShowTime
     * reads it back, and shouldShowRecallDialog compares the elapsed time with the recall
     * interval.
     */
    public void setRecallDialogShowTime(long time) {
        try {
            Settings.Secure.putLong(this.context.getContentResolver(), "shortcut_recall_dialog_show_time", time);
        } catch (Exception e) {
            Log.e("CleanerSettings", "setShortcutRecallDialogShowTime", e);
        }
    }

    public void markTopInstalledStorage() {
        // Stores the current wall-clock time, not a size. apply writes asynchronously, and
        // getTopInstalledStorage returns 0 until this method has run once.
        this.prefs.edit().putLong("KEY_TOP_INSTALLED_STORAGE", System.currentTimeMillis()).apply();
    }

    public void setUninstallAppNotificationTime(long time) {
        long storedTime;
        try {
            // -1 selects the default of one day
            if (time == -1) {
                // Every other value, including 0 and negatives other than -1, is stored unchanged.
                storedTime = DateUtils.DAY_IN_MILLIS;
            } else {
                storedTime = time;
            }
            Settings.Secure.putLong(this.context.getContentResolver(), "unInstallAppNotificationTime", storedTime);
        } catch (Exception e) {
            Log.e("CleanerSettings", "setUninstallAppNotificationTime", e);
        }
    }

    /**
     * Returns a fresh editor on each call; its edits are lost unless commit is called.
     */
    public SettingsEditor beginEdit() {
        return new SettingsEditor();
    }

    public long getFboAppSize() {
        // Falls back to 5000000 when the key is missing or is not a number.
        return Settings.Secure.getLong(context.getContentResolver(), "fbo_app_size", 5000000L);
    }

    public String getFboRules() {
        // Returns null when the key has never been written.
        return Settings.Secure.getString(context.getContentResolver(), "FBO_RULES");
    }

    public boolean isFboStateOpen() {
        // Defaults to 1, so the state reads as open until some other value is stored. For example,
        // setFboStateOpen(2) makes this return false.
        return Settings.Secure.getInt(context.getContentResolver(), "FBO_STATE_OPEN", 1) == 1;
    }

    public String getFboUploadList() {
        return Settings.Secure.getString(context.getContentResolver(), "FBO_UPLOAD_LIST");
    }

    public long getFboUploadTime(long defValue) {
        // The caller chooses the value returned for a missing key.
        return Settings.Secure.getLong(context.getContentResolver(), "FBO_UPLOAD_TIME", defValue);
    }

    public int getShortcutItemShowCount() {
        // Read from the preferences file, so the value is per app and is written only through
        // SettingsEditor.
        return prefs.getInt("shortcut_item_show_count", 0);
    }

    public int getShortcutRecallCount() {
        return Settings.Secure.getInt(context.getContentResolver(), "shortcut_recall_count", 0);
    }

    public long getShortcutRecallDialogShowTime() {
        // The default of 0 means a never-shown dialog always passes the interval check, because
        // now minus 0 exceeds any positive interval.
        return Settings.Secure.getLong(context.getContentResolver(), "shortcut_recall_dialog_show_time", 0L);
    }

    public long getShortcutRecallInterval() {
        // Defaults to one week in milliseconds.
        return Settings.Secure.getLong(context.getContentResolver(), "shortcut_recall_interval", DateUtils.WEEK_IN_MILLIS);
    }

    public int getShortcutRecallMaxCount() {
        // Defaults to 2 shows, after which shouldShowRecallDialog marks the recall invalid.
        return Settings.Secure.getInt(context.getContentResolver(), "shortcut_recall_max_count", 2);
    }

    public long getTopInstalledStorage() {
        return prefs.getLong("KEY_TOP_INSTALLED_STORAGE", 0L);
    }

    public boolean isCleanerMainRecallInvalid() {
        return Settings.Secure.getInt(context.getContentResolver(), "cleaner_main_shortcut_recall_invalid", 0) == 1;
    }

    public boolean isCleanerMainRecallStatus() {
        return Settings.Secure.getInt(context.getContentResolver(), "cleaner_main_shortcut_recall_status", 0) == 1;
    }

    public boolean isShortcutRecallInvalid() {
        return Settings.Secure.getInt(context.getContentResolver(), "shortcut_recall_invalid", 0) == 1;
    }

    /**
     * Passing true stores 1 in the invalid flag, which marks this recall invalid; false stores 0.
     */
    public void setCleanerDcRecallInvalid(boolean valid) {
        try {
            int value = 1;
            if (!valid) {
                value = 0;
            }
            Settings.Secure.putInt(this.context.getContentResolver(), "cleaner_dc_shortcut_recall_invalid", value);
        } catch (Exception e) {
            Log.e("CleanerSettings", "setCleanerDcRecallInvalid", e);
        }
    }

    public void setCleanerMainRecallInvalid(boolean valid) {
        try {
            int value = 1;
            if (!valid) {
                value = 0;
            }
            Settings.Secure.putInt(this.context.getContentResolver(), "cleaner_main_shortcut_recall_invalid", value);
        } catch (Exception e) {
            Log.e("CleanerSettings", "setCleanerMainRecallInvalid", e);
        }
    }

    public void setFboAppSize(long size) {
        try {
            Settings.Secure.putLong(context.getContentResolver(), "fbo_app_size", size);
        } catch (Exception e) {
            Log.e("CleanerSettings", "setFboAppSize", e);
        }
    }

    public void setFboRules(String rules) {
        try {
            Settings.Secure.putString(context.getContentResolver(), "FBO_RULES", rules);
        } catch (Exception e) {
            Log.e("CleanerSettings", "setFboRules", e);
        }
    }

    /**
     * Stores the raw int; isFboStateOpen reads only 1 as open.
     */
    public void setFboStateOpen(int open) {
        try {
            Settings.Secure.putInt(context.getContentResolver(), "FBO_STATE_OPEN", open);
        } catch (Exception e) {
            Log.e("CleanerSettings", "setFboStateOpen", e);
        }
    }

    public void setFboUploadList(String list) {
        try {
            Settings.Secure.putString(context.getContentResolver(), "FBO_UPLOAD_LIST", list);
        } catch (Exception e) {
            Log.e("CleanerSettings", "setFboUploadList", e);
        }
    }

    public void setFboUploadTime(long time) {
        try {
            Settings.Secure.putLong(context.getContentResolver(), "FBO_UPLOAD_TIME", time);
        } catch (Exception e) {
            Log.e("CleanerSettings", "setFboUploadTime", e);
        }
    }

    public void setRecallInvalid(boolean valid) {
        try {
            int value = 1;
            if (!valid) {
                value = 0;
            }
            Settings.Secure.putInt(this.context.getContentResolver(), "shortcut_recall_invalid", value);
        } catch (Exception e) {
            Log.e("CleanerSettings", "setRecallInvalid", e);
        }
    }

    /**
     * Overwrites the stored count. ShortcutRecallDialog increments it by reading the current value
     * and writing it back plus one.
     */
    public void setShortcutRecallCount(int count) {
        try {
            Settings.Secure.putInt(context.getContentResolver(), "shortcut_recall_count", count);
        } catch (Exception e) {
            Log.e("CleanerSettings", "setShortcutRecallCount", e);
        }
    }
}
