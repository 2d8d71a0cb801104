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
     * Writes one value into the preferences file named str, off the calling thread, so the
     * blocking commit stays off the caller. A null or empty file name is ignored. A value of any
     * other type, or null, writes nothing, but the commit still runs.
     */
    public static void putPreference(String str, int i, final String key, final Object value) {
        if (str == null || str.isEmpty()) {
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor edit = PreferenceUtils.getContext().getSharedPreferences(str, i).edit();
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

    public static void putActivityPreference(Activity activity, int i, String str, Object obj) {
        if (activity == null) {
            return;
        }
        // Each activity gets its own preferences file, named after its local class name.
        putPreference(activity.getLocalClassName(), i, str, obj);
    }
}
