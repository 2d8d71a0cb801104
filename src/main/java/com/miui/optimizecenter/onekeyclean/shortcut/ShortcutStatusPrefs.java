/*
 * Keeps two 0/1 shortcut status flags in the private shortcut_status_setting preferences file,
 * behind a lazily created process-wide singleton. Writes go through a StatusEditor that batches
 * puts on one SharedPreferences editor, and CommitTask commits them later.
 */
package com.miui.optimizecenter.onekeyclean.shortcut;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.optimizecenter.TaskExecutor;

public class ShortcutStatusPrefs {
    private static ShortcutStatusPrefs instance;
    private Context context;
    private SharedPreferences prefs;
    private ShortcutStatusPrefs(Context context) {
        this.context = context.getApplicationContext();
        prefs=this.context.getSharedPreferences("shortcut_status_setting",Context.MODE_PRIVATE);
    }
    public int getAlteRelStatus(){
        // Returns 0 when the flag has never been written.
        return prefs.getInt("key_clean_master_shortcut_status",0);
    }

    /**
     * Synchronized so concurrent first calls create one instance; only the first caller's context
     * is used, reduced to its application context.
     */
    public static synchronized ShortcutStatusPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ShortcutStatusPrefs(context);
        }

        return instance;
    }

    public ShortcutStatusPrefs.StatusEditor newEditor() {
        return new ShortcutStatusPrefs.StatusEditor();
    }
    public class StatusEditor {
        SharedPreferences.Editor prefsEditor;

        public StatusEditor() {
            this.prefsEditor = ShortcutStatusPrefs.this.prefs.edit();
        }

        public StatusEditor setAlteRelStatus(int isLight) {
            this.prefsEditor.putInt("key_clean_master_shortcut_status", isLight);
            return this;
        }

        public StatusEditor setOneTapStatus(int isLight) {
            this.prefsEditor.putInt("key_one_tap_shortcut_status", isLight);
            return this;
        }

        /**
         * Readers see the changes only after the CommitTask given to TaskExecutor runs commit;
         * calling apply twice schedules two commits of the same editor.
         */
        public void apply() {
            TaskExecutor.getInstance().executeLight(new CommitTask(this));
        }
    }

}
