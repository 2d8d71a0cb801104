package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.util2.BackgroundExecutor;

import com.miui.optimizecenter.Application;

public abstract class PreferenceUtils {
    private static final Context appContext = Application.getInstance();

    static Context getContext() {
        return appContext;
    }

    /**
     * Writes one value into the preferences file named name, off the calling thread, so the
     * blocking commit stays off the caller. A null or empty file name is ignored. A value of any
     * other type, or null, writes nothing, but the commit still runs.
     */
    public static void putPreference(String name, int mode, final String key, final Object value) {
        if (name == null || name.isEmpty()) {
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor edit = PreferenceUtils.getContext().getSharedPreferences(name, mode).edit();
                if (value instanceof Integer) {
                    edit.putInt(key, ((Integer) value).intValue());
                } else if (value instanceof Long) {
                    edit.putLong(key, ((Long) value).longValue());
                } else if (value instanceof String) {
                    edit.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    edit.putBoolean(key, ((Boolean) value).booleanValue());
                } else if (value instanceof Float) {
                    edit.putFloat(key, ((Float) value).floatValue());
                }
                edit.commit();
            }
        });
    }

    public static void putActivityPreference(Activity activity, int mode, String key, Object value) {
        if (activity == null) {
            return;
        }
        // Each activity gets its own preferences file, named after its local class name.
        putPreference(activity.getLocalClassName(), mode, key, value);
    }
}
