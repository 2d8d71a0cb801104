/*
 * Caches the installed package list and a per-package map, and drops stale data when packages or
 * the locale change. The list sits behind a SoftReference, and getInstalledPackages reloads it
 * from PackageManager whenever it has been cleared, collected or is empty. The constructor
 * registers two receivers on the application context: package events are handled on a TaskExecutor
 * thread, which clears the list and, for removals and replacements, removes that package's map
 * entry, while a locale change clears the whole map. getInstance creates one shared instance on
 * first use.
 */
package com.miui.optimizecenter.common.packages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.miui.optimizecenter.TaskExecutor;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Package 信息缓存类
 */
public class PackageInfoCache {
    public static PackageInfoCache instance;

    private final Object lock = new Object();
    private Map<String, Object> cache = new ConcurrentHashMap<>();
    private SoftReference<ArrayList<PackageInfo>> packageList;

    private PackageManager packageManager;

    public PackageInfoCache(Context context) {
        // Starts empty so the first getInstalledPackages call loads from PackageManager.
        packageList = new SoftReference<>(new ArrayList<PackageInfo>());
        Context appContext = context.getApplicationContext();
        packageManager = appContext.getPackageManager();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");

        PackageChangeReceiver packageChangeReceiver = new PackageChangeReceiver();
        appContext.registerReceiver(packageChangeReceiver, intentFilter);

        IntentFilter intentFilter2 = new IntentFilter("android.intent.action.LOCALE_CHANGED");
        LocaleChangeReceiver localeChangeReceiver = new LocaleChangeReceiver();
        appContext.registerReceiver(localeChangeReceiver, intentFilter2);
    }

    public static synchronized PackageInfoCache getInstance(Context context) {
        if (instance == null) {
            instance = new PackageInfoCache(context);
        }
        return instance;
    }

    public List<PackageInfo> getInstalledPackages() {
        synchronized (lock) {
            // An empty list also triggers a reload, so a failed or empty load is retried on every
            // call. The list returned is the cached object itself, not a copy.
            ArrayList<PackageInfo> installedPackages = packageList.get();
            if (installedPackages == null || installedPackages.isEmpty()) {
                installedPackages = new ArrayList<>();
                try {
                    installedPackages.addAll(packageManager.getInstalledPackages(0));
                } catch (Exception ignored) {
                }
                packageList = new SoftReference<>(installedPackages);
            }
            return installedPackages;
        }
    }

    private void handlePackageIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String packageName;
            // Added events skip the map removal and only clear the list.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) ||
                    intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                Uri uri = intent.getData();
                // An event without data returns before clearing the list.
                if (uri == null) {
                    return;
                }

                packageName = uri.getSchemeSpecificPart();
                cache.remove(packageName);
            }

            synchronized (lock) {
                // clear drops the referent, so the next getInstalledPackages reloads.
                packageList.clear();
            }
        }
    }

    private class LocaleChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            cache.clear();
        }
    }

    class PackageChangeReceiver extends BroadcastReceiver {
        private PackageChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, final Intent intent) {
            // Handling happens later on the executor, not inside onReceive.
            TaskExecutor.getInstance().executeLight(new Runnable() {
                @Override
                public void run() {
                    handlePackageIntent(intent);
                }
            });
        }
    }
}
