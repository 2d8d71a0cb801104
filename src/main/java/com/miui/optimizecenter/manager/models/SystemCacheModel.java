/*
 * A system cache entry whose clear runs the base clearing and then wipes the system cache through
 * CacheUtils.
 */
package com.miui.optimizecenter.manager.models;

import android.content.Context;

import app.util2.CacheUtils;

public class SystemCacheModel extends BaseAppUselessModel {
    @Override
    public synchronized void clear(Context context) {
        super.clear(context);
        CacheUtils.clearSystemCache(context.getApplicationContext());
    }
}
