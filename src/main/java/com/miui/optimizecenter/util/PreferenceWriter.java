/*
 * Background task that stores one key/value pair in a named SharedPreferences file, choosing the
 * put method by the value's runtime type.
 */
package com.miui.optimizecenter.util;

import android.content.SharedPreferences;

class PreferenceWriter implements Runnable{

    final String prefName;
    final int prefMode;
    final Object value;
    final String key;

    PreferenceWriter(String prefName, int prefMode, Object value, String key) {
        this.prefName = prefName;
        this.prefMode = prefMode;
        this.value = value;
        this.key = key;
    }

    @Override
    public void run() {
        SharedPreferences sharedPreferences = PreferenceHelper.appContext.getSharedPreferences(prefName, prefMode);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only Integer, Long, String, Boolean and Float are stored. Any other type, or null,
        // leaves the editor empty, and the commit then changes nothing.
        if (value instanceof Integer){
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long){
            editor.putLong(key, (Long) value);
        } else if (value instanceof String){
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean){
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float){
            editor.putFloat(key, (Float) value);
        }

        // commit writes synchronously and blocks this worker thread until the write finishes; its
        // success result is ignored.
        editor.commit();
    }
}
