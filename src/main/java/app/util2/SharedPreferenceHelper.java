/*
 * Caches one wrapper per preference file name, reads straight from SharedPreferences and hands
 * each write to TaskExecutor, where it is committed. The first Context passed for a name opens the
 * file, and later ones are ignored. Because writes are deferred, a read right after a put may
 * still return the old value.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

import app.clean2.TaskExecutor;

public class SharedPreferenceHelper {
    /**
     * Maps each file name to its helper; created lazily and only touched while holding the class
     * lock.
     */
    private static HashMap instances;
    private final int mode;
    private final SharedPreferences preferences;

    private SharedPreferenceHelper(Context context, String name) {
        this.mode = 0;
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void commitInt(String key, int value) {
        try {
            SharedPreferences.Editor edit = this.preferences.edit();
            edit.putInt(key, value);
            // commit blocks the executor thread until the file is written; an exception is only
            // logged.
            edit.commit();
        } catch (Exception e) {
            Log.e("SharedPreferenceHelper", "saveInThread long:", e);
        }
    }

    private void commitLong(String key, long value) {
        try {
            SharedPreferences.Editor edit = this.preferences.edit();
            edit.putLong(key, value);
            edit.commit();
        } catch (Exception e) {
            Log.e("SharedPreferenceHelper", "saveInThread long:", e);
        }
    }

    /**
     * The synchronized method and the inner block both lock the class, so the check and the insert
     * are atomic and each name gets a single helper.
     */
    public static synchronized SharedPreferenceHelper getInstance(Context context, String name) {
        SharedPreferenceHelper sharedPreferenceHelper;
        synchronized (SharedPreferenceHelper.class) {
            if (instances == null) {
                instances = new HashMap();
            }
            sharedPreferenceHelper = (SharedPreferenceHelper) instances.get(name);
            if (sharedPreferenceHelper == null) {
                sharedPreferenceHelper = new SharedPreferenceHelper(context, name);
                instances.put(name, sharedPreferenceHelper);
            }
        }
        return sharedPreferenceHelper;
    }

    public int getInt(String key, int defaultValue) {
        return this.preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }

    /**
     * Returns at once; the value reaches memory and disk only when the executor runs the task.
     */
    public void putInt(final String key, final int value) {
        TaskExecutor.Companion.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                SharedPreferenceHelper.this.commitInt(key, value);
            }
        });
    }

    public void putLong(final String key, final long value) {
        TaskExecutor.Companion.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                SharedPreferenceHelper.this.commitLong(key, value);
            }
        });
    }
}
