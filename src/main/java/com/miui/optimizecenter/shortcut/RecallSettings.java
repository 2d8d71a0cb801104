/*
 * Stores shortcut recall and FBO values. All of them are kept in Settings.Secure except the item
 * show count, which lives in the private cleaner_settings SharedPreferences. Getters fall back to
 * defaults when a key is missing. Boolean flags are stored as 1 or 0 and read as true only for
 * exactly 1. The item count is written through RecallSettingsEditor, whose commitAsync() queues
 * the commit on TaskExecutor, while Secure writes go straight to the content resolver.
 * RecallStatistics records count events for the dialog and the item, told apart by event name and
 * action value.
 */
package com.miui.optimizecenter.shortcut;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import java.util.HashMap;

public class RecallSettings {
    private static RecallSettings instance;
    private Context context;
    /**
     * Holds only shortcut_item_show_count. Every other key in this class lives in Settings.Secure.
     */
    private SharedPreferences preferences;

    private RecallSettings(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("cleaner_settings", Context.MODE_PRIVATE);
    }

    public long getFboAppSize() {
        return Settings.Secure.getLong(this.context.getContentResolver(), "fbo_app_size", 5000000L);
    }

    public String getFboRules() {
        // Settings.Secure.getString has no default, so this returns null when the key is unset.
        return Settings.Secure.getString(this.context.getContentResolver(), "FBO_RULES");
    }

    public boolean isFboStateOpen() {
        // A missing key counts as open because the default is 1. Any stored value other than 1
        // reads as closed.
        return Settings.Secure.getInt(this.context.getContentResolver(), "FBO_STATE_OPEN", 1) == 1;
    }

    public String getFboUploadList() {
        return Settings.Secure.getString(this.context.getContentResolver(), "FBO_UPLOAD_LIST");
    }

    public int getShortcutItemShowCount() {
        // Starts at 0. shouldDoRecall() treats 3 as the limit.
        return this.preferences.getInt("shortcut_item_show_count", 0);
    }

    public int getShortcutRecallCount() {
        return Settings.Secure.getInt(this.context.getContentResolver(), "shortcut_recall_count", 0);
    }

    public long getShortcutRecallDialogShowTime() {
        // Returns 0 when the dialog was never shown, which makes the first interval check in
        // isRecallDue() pass at once.
        return Settings.Secure.getLong(this.context.getContentResolver(), "shortcut_recall_dialog_show_time", 0L);
    }

    public long getShortcutRecallInterval() {
        // Default of one week between dialog shows.
        return Settings.Secure.getLong(this.context.getContentResolver(), "shortcut_recall_interval", DateUtils.WEEK_IN_MILLIS);
    }

    public int getShortcutRecallMaxCount() {
        // Defaults to 2 dialog shows, after which isRecallDue() sets recall invalid.
        return Settings.Secure.getInt(this.context.getContentResolver(), "shortcut_recall_max_count", 2);
    }

    public boolean isCleanerMainShortcutRecallInvalid() {
        // Only a stored 1 counts as true, so an absent key reads as false. The same holds for the
        // next two getters.
        return Settings.Secure.getInt(this.context.getContentResolver(), "cleaner_main_shortcut_recall_invalid", 0) == 1;
    }

    public boolean isCleanerMainShortcutRecallStatus() {
        return Settings.Secure.getInt(this.context.getContentResolver(), "cleaner_main_shortcut_recall_status", 0) == 1;
    }

    public boolean isShortcutRecallInvalid() {
        return Settings.Secure.getInt(this.context.getContentResolver(), "shortcut_recall_invalid", 0) == 1;
    }

    /**
     * Only the application context of the first call is kept; later arguments are ignored.
     */
    public static RecallSettings getInstance(Context context) {
        if (instance == null) {
            instance = new RecallSettings(context);
        }
        return instance;
    }

    public void setFboAppSize(long fboAppSize) {
        Settings.Secure.putLong(this.context.getContentResolver(), "fbo_app_size", fboAppSize);
    }

    public void setFboUploadTime(long currentTime) {
        Settings.Secure.putLong(this.context.getContentResolver(), "FBO_UPLOAD_TIME", currentTime);
    }

    public void setShortcutRecallDialogShowTime(long time) {
        Settings.Secure.putLong(this.context.getContentResolver(), "shortcut_recall_dialog_show_time", time);
    }

    public void setFboUploadList(String uploadList) {
        Settings.Secure.putString(this.context.getContentResolver(), "FBO_UPLOAD_LIST", uploadList);
    }

    public void setCleanerMainShortcutRecallStatus(boolean status) {
        // Writes 1 or 0, matching the getter's test for exactly 1.
        Settings.Secure.putInt(this.context.getContentResolver(), "cleaner_main_shortcut_recall_status", status ? 1 : 0);
    }

    public void setShortcutRecallInvalid(boolean invalid) {
        Settings.Secure.putInt(this.context.getContentResolver(), "shortcut_recall_invalid", invalid ? 1 : 0);
    }

    public void setCleanerMainShortcutRecallInvalid(boolean invalid) {
        Settings.Secure.putInt(this.context.getContentResolver(), "cleaner_main_shortcut_recall_invalid", invalid ? 1 : 0);
    }

    public void setFboRules(String rules) {
        Settings.Secure.putString(this.context.getContentResolver(), "FBO_RULES", rules);
    }

    public void setShortcutRecallCount(int count) {
        Settings.Secure.putInt(this.context.getContentResolver(), "shortcut_recall_count", count);
    }

    public long getFboUploadTime(long defaultTime) {
        // The caller supplies the default here, unlike the other getters.
        return Settings.Secure.getLong(this.context.getContentResolver(), "FBO_UPLOAD_TIME", defaultTime);
    }

    public void setFboStateOpen(int state) {
        // Stores the raw int, so any value other than 1 makes isFboStateOpen() return false.
        Settings.Secure.putInt(this.context.getContentResolver(), "FBO_STATE_OPEN", state);
    }

    /**
     * Each method builds a one-entry action map and records a count event in the cleaner category.
     * The event names recall_dialog and recall_item separate the two prompts, and the cancel
     * action is used by both.
     */
    public static class RecallStatistics {
        public static void logRecallDialogAdd() {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "add");
            AlteRelStatHelper.recordCountEvent("cleaner", "recall_dialog", params);
        }

        public static void logRecallDialogCancel() {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "cancel");
            AlteRelStatHelper.recordCountEvent("cleaner", "recall_dialog", params);
        }

        public static void logRecallDialogShow() {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "show");
            AlteRelStatHelper.recordCountEvent("cleaner", "recall_dialog", params);
        }

        public static void logRecallItemCancel() {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "cancel");
            AlteRelStatHelper.recordCountEvent("cleaner", "recall_item", params);
        }

        public static void logRecallItemCreate() {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "create");
            AlteRelStatHelper.recordCountEvent("cleaner", "recall_item", params);
        }

        public static void logRecallItemShow() {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "show");
            AlteRelStatHelper.recordCountEvent("cleaner", "recall_item", params);
        }
    }

    public void setCleanerDcShortcutRecallInvalid(boolean invalid) {
        // This class has no getter for this flag. RecallHelper.createShortcut() and
        // RecallServiceConnection set it invalid.
        Settings.Secure.putInt(this.context.getContentResolver(), "cleaner_dc_shortcut_recall_invalid", invalid ? 1 : 0);
    }

    public RecallSettingsEditor edit() {
        // Each call starts a fresh SharedPreferences.Editor, so edits made through separate edit()
        // calls never share pending changes.
        return new RecallSettingsEditor();
    }

    public class RecallSettingsEditor {
        /**
         * Created from the outer preferences when the editor is constructed. EditorCommitTask
         * reads this field directly to commit.
         */
        SharedPreferences.Editor editor = RecallSettings.this.preferences.edit();

        public RecallSettingsEditor setShortcutItemShowCount(int value) {
            this.editor.putInt("shortcut_item_show_count", value);
            return this;
        }

        public void commitAsync() {
            // Returns before the commit runs. The value reaches SharedPreferences only when
            // TaskExecutor runs the task.
            TaskExecutor.getInstance().executeLight(new EditorCommitTask(this));
        }
    }
}
