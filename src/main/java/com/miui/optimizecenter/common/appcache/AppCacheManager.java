/*
 * Caches package data for the app in two places: label, uid and package name per package in a
 * concurrent map, built on first lookup, and the installed-package list under a soft reference
 * that the garbage collector may clear. getInstance hands out one shared instance. Its constructor
 * registers two receivers that drop these caches when packages change or the locale changes.
 * Lookups by name and by ApplicationInfo fill the same map.
 */
package com.miui.optimizecenter.common.appcache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppCacheManager {

    public static AppCacheManager sInstance = null;

    /**
     * Guards every read and swap of mAppListCacheRef, which getInstalledPkgList and the package
     * receiver share.
     */
    private Object mLock = new Object();

    private PackageManager mPackageManager;

    private Map<String, AppInfo> mCache;

    private SoftReference<ArrayList<PackageInfo>> mAppListCacheRef;

    public AppCacheManager(Context context) {
        this.mCache = new ConcurrentHashMap<String, AppInfo>();
        // Starts as an empty list, which getInstalledPkgList treats like a cleared reference, so
        // the first call queries the package manager.
        this.mAppListCacheRef = new SoftReference<ArrayList<PackageInfo>>(new ArrayList<PackageInfo>());

        Context appContext = context.getApplicationContext();

        mPackageManager = appContext.getPackageManager();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry the package name in a package: URI, so without this scheme the
        // filter matches none of them.
        filter.addDataScheme("package");

        appContext.registerReceiver(new AppChangedReceiver(), filter);

        IntentFilter localeFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        appContext.registerReceiver(new LocaleChangedReceiver(), localeFilter);
    }

    public synchronized static AppCacheManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppCacheManager(context);
        }
        return sInstance;
    }

    public AppInfo getAppInfo(String pkgName) throws PackageManager.NameNotFoundException {
        AppInfo info = mCache.get(pkgName);

        if (info == null) {
            // Throws NameNotFoundException for an unknown package, and then nothing is cached.
            ApplicationInfo appInfo = mPackageManager.getApplicationInfo(pkgName, 0);

            String label = appInfo.loadLabel(mPackageManager).toString();

            info = new AppInfo();
            info.setLabel(label);
            info.setUid(appInfo.uid);
            info.setPkgName(appInfo.packageName);

            mCache.put(pkgName, info);
        }
        return info;
    }

    public AppInfo getAppInfo(ApplicationInfo appInfo) {
        String pkgName = appInfo.packageName;
        AppInfo info = mCache.get(pkgName);

        if (info == null) {
            String label = appInfo.loadLabel(mPackageManager).toString();

            info = new AppInfo();
            info.setLabel(label);
            info.setUid(appInfo.uid);
            info.setPkgName(appInfo.packageName);

            mCache.put(pkgName, info);
        }
        return info;
    }

    public List<PackageInfo> getInstalledPkgList() {
        synchronized (mLock) {
            ArrayList<PackageInfo> packageInfos = mAppListCacheRef.get();

            // A reference cleared by the collector, one cleared by the receiver, and a query that
            // returned no packages all cause a reload.
            if (packageInfos == null || packageInfos.isEmpty()) {
                packageInfos = new ArrayList<PackageInfo>();
                
                packageInfos.addAll(mPackageManager
                        .getInstalledPackages(0));

                mAppListCacheRef = new SoftReference<ArrayList<PackageInfo>>(packageInfos);
            }

            // Callers get the cached list instance itself.
            return packageInfos;
        }
    }

    private class AppChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                    || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                Uri data = intent.getData();
                if (data == null) {
                    return;
                }

                String pkgName = data.getSchemeSpecificPart();
                mCache.remove(pkgName);
            }

            // Every package event, additions included, drops the list cache. Only removals and
            // replacements evict a single AppInfo.
            synchronized (mLock) {
                mAppListCacheRef.clear();
            }
        }
    }

    private class LocaleChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Labels were loaded in the old locale, so all entries are dropped and are rebuilt on
            // the next lookup.
            mCache.clear();
        }
    }

}
