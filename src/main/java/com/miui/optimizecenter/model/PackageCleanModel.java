/*
 * Cleans a package's caches instead of files. clear ignores fileList and hands the package name to
 * SystemCacheCleaner with the application context.
 */
package com.miui.optimizecenter.model;

import android.content.Context;

import com.miui.optimizecenter.util.SystemCacheCleaner;

public class PackageCleanModel extends CleanModel {
    @Override
    public synchronized void clear(Context context) {
        SystemCacheCleaner.clearAppCaches(context.getApplicationContext(), getPackageName());
    }
}
