/*
 * Represents an app's data entry whose clear asks CacheUtils to clear the system cache for the
 * model's package name instead of deleting listed files.
 */
package com.miui.optimizecenter.manager.models;

import android.content.Context;

import app.util2.CacheUtils;

public final class AppDataModel extends BaseAppUselessModel {
    public synchronized void clear(Context context) {
        Context applicationContext = context.getApplicationContext();
        CacheUtils.clearSystemCache(applicationContext, getPackageName());
    }
}
