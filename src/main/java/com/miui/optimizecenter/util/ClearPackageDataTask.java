/*
 * Runnable holding a package manager and package name that, when run, passes the package to
 * PackageManagerCompat.deleteAppCache with no observer; SystemCacheCleaner posts one per package.
 */
package com.miui.optimizecenter.util;

import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;

import app.packages.PackageManagerCompat;

class ClearPackageDataTask implements Runnable
{
    final PackageManager packageManager;
    final String packageName;
    
    ClearPackageDataTask(final PackageManager packageManager, final String packageName) {
        this.packageManager = packageManager;
        this.packageName = packageName;
    }
    
    @Override
    public void run() {
        PackageManagerCompat.deleteAppCache(this.packageManager, this.packageName, (IPackageDataObserver)null);
    }
}
