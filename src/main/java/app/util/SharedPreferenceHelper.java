/*
 * Caches one wrapper per preference-file name around SharedPreferences opened with mode 0. Reads
 * go straight to the preferences. Int and long writes are handed to a background executor, which
 * commits each one on its own thread and logs failures instead of throwing.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

import app.util2.BackgroundExecutor;

public class SharedPreferenceHelper {
    private static HashMap instances;
    private final int mode;
    private final SharedPreferences preferences;

    private SharedPreferenceHelper(Context context, String name) {
        this.mode = 0;
        this.preferences = context.getSharedPreferences(name, 0);
    }

    /**
     * Synchronized so concurrent first calls for the same name create only one instance. The cache
     * key is the name alone: the context from the first call opens the file, and contexts passed
     * later are ignored.
     */
    public static synchronized SharedPreferenceHelper getInstance(Context context, String pfName) {
        if (instances == null) {
            instances = new HashMap();
        }
        SharedPreferenceHelper instance = (SharedPreferenceHelper) instances.get(pfName);
        if (instance == null) {
            instance = new SharedPreferenceHelper(context, pfName);
            instances.put(pfName, instance);
        }
        return instance;
    }

    private void saveIntSync(String key, int value) {
        try {
            SharedPreferences.Editor edit = this.preferences.edit();
            edit.putInt(key, value);
            // commit blocks until the write is stored; it is reached only from the background task
            // that putIntAsync starts.
            edit.commit();
        } catch (Exception e) {
            Log.e("SharedPreferenceHelper", "saveInThread long:", e);
        }
    }

    private void saveLongSync(String key, long value) {
        try {
            SharedPreferences.Editor edit = this.preferences.edit();
            edit.putLong(key, value);
            edit.commit();
        } catch (Exception e) {
            Log.e("SharedPreferenceHelper", "saveInThread long:", e);
        }
    }

    public int getInt(String key, int defaultValue) {
        return this.preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }

    public void putIntAsync(String key, int value) {
        BackgroundExecutor.Dispatchers.getInstance().execute(() -> saveIntSync(key, value));
    }

    public void putLongAsync(String key, long value) {
        BackgroundExecutor.Dispatchers.getInstance().execute(() -> saveLongSync(key, value));
    }
}
