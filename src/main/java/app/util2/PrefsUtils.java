/*
 * Writes one key-value pair to a named SharedPreferences file on a background task, using the
 * application context captured at class load.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.miui.optimizecenter.Application;

import app.clean2.TaskExecutor;

public abstract class PrefsUtils {

    private static final Context appContext = Application.getInstance();

    static Context getContext() {
        return appContext;
    }

    public static void putPreference(String preference, int mode, String key, Object value) {
        if (preference == null || preference.isEmpty()) return;

        // The write runs later on TaskExecutor, so callers return before it is stored; commit then
        // writes synchronously on that worker thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor edit = PrefsUtils.getContext().getSharedPreferences(preference, mode).edit();
                if (value instanceof Integer) {
                    edit.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    edit.putLong(key, (Long) value);
                } else if (value instanceof String) {
                    edit.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    edit.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float) {
                    edit.putFloat(key, (Float) value);
                }

                // A value of any other type, or null, adds nothing, but the edit is still
                // committed.
                edit.commit();
            }
        });
    }

    public static void putActivityPreference(Activity activity, int mode, String key, Object value) {
        if (activity == null) return;

        // The file is named after the activity's class name relative to the app package, e.g.
        // a.b.ui.Main in package a.b gives "ui.Main".
        putPreference(activity.getLocalClassName(), mode, key, value);
    }
}
