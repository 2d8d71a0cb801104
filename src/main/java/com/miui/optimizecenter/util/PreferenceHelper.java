/*
 * Queues preference writes on the light executor so callers do not wait on disk. PreferenceWriter
 * performs the typed put and the commit. A null or empty name drops the write silently.
 */
package com.miui.optimizecenter.util;

import android.app.Activity;
import android.content.Context;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.TaskExecutor;

public class PreferenceHelper {

    static final Context appContext = Application.getInstance();

    public static void putPreference(String prefName, int prefMode, String key, Object value) {
        if (prefName == null || prefName.isEmpty()){
            return;
        }
        TaskExecutor.getInstance().executeLight(new PreferenceWriter(prefName, prefMode, value, key));
    }

    public static void putPreference(Activity activity, int prefMode, String key, Object value) {
        if (activity == null){
            return;
        }
        // The activity's local class name becomes the preferences file name, so each activity
        // writes to its own file.
        putPreference(activity.getLocalClassName(), prefMode, key, value);
    }
}
