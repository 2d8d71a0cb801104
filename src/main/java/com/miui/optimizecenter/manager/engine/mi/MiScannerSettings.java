/*
 * Holds one string of cloud scan rules in a private SharedPreferences file, reached through a
 * lazily created singleton. Writes go through an Editor that wraps the platform editor:
 * saveCloudRuleData returns the Editor so a call can chain into commit, which writes on the
 * calling thread, or into asyncCommit, which posts the write to TaskExecutor.
 */
package com.miui.optimizecenter.manager.engine.mi;

import android.content.SharedPreferences;

import com.miui.optimizecenter.Application;

import app.clean2.TaskExecutor;

public class MiScannerSettings {
    private static final String SP_FILE_NAME_RULE = "scan_rule_file";
    private static final String PREF_KEY_RULE_CLOUD = "mi_scan_rule_cloud";

    private static MiScannerSettings sInstance;
    private SharedPreferences mSharedPreferences;

    private MiScannerSettings() {
        mSharedPreferences = Application.getInstance().getSharedPreferences(SP_FILE_NAME_RULE, Application.MODE_PRIVATE);
    }

    /**
     * Synchronized so that threads calling at the same time share one instance.
     */
    public static synchronized MiScannerSettings getsInstance() {
        if (sInstance == null) {
            sInstance = new MiScannerSettings();
        }
        return sInstance;
    }

    public MiScannerSettings.Editor editor() {
        // Each call wraps a new platform editor; nothing is stored until commit or asyncCommit
        // runs on it.
        return new MiScannerSettings.Editor(mSharedPreferences.edit());
    }

    public String getCloudRuleStr() {
        // Returns an empty string when no rule data has been saved.
        return mSharedPreferences.getString(PREF_KEY_RULE_CLOUD, "");
    }

    public static class Editor {
        private SharedPreferences.Editor editor;

        public Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public void asyncCommit() {
            // Commits on an executor thread so the caller does not block on the disk write, and
            // the success result is dropped.
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    editor.commit();
                }
            });
        }

        public boolean commit() {
            return editor.commit();
        }

        public MiScannerSettings.Editor saveCloudRuleData(String ruleData) {
            editor.putString(PREF_KEY_RULE_CLOUD, ruleData);
            return this;
        }
    }

}
