/*
 * Maps package names to display labels and remembers them in one process-wide instance.
 * Companion.getInstance creates that instance lazily, using a double check around a lock on the
 * Companion. getAppName looks in a ConcurrentHashMap first and calls Companion.loadAppName only on
 * a miss. loadAppName special-cases the empty-folder key and otherwise asks CommonUtils for the
 * app label.
 */
package com.miui.optimizecenter.manager.models;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.util2.CommonUtils;

public final class AppNameCache {
    public static final Companion Companion = new Companion(null);
    /**
     * volatile so a thread reading it outside the lock in Companion.getInstance sees a fully built
     * instance once it is non-null.
     */
    private static volatile AppNameCache instance;
    /**
     * Allows concurrent get and put without extra locking; two threads missing the same key may
     * both load the label and put it, and the later write wins.
     */
    private final Map appNameCache = new ConcurrentHashMap();

    private AppNameCache() {
    }

    public AppNameCache(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public static final AppNameCache getInstance() {
        return Companion.getInstance();
    }

    public static final AppNameCache peekInstance() {
        return instance;
    }

    public static final void setInstance(AppNameCache appNameCache) {
        instance = appNameCache;
    }

    /**
     * Returns null for an empty or null package name. An empty cached label counts as a miss, so
     * it is loaded and stored again on each call.
     */
    public final String getAppName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        String appName = (String) appNameCache.get(packageName);
        if (TextUtils.isEmpty(appName)) {
            appName = Companion.loadAppName(context, packageName);
            appNameCache.put(packageName, appName);
        }
        return appName;
    }

    /**
     * Bypasses the cache and loads the label afresh on every call.
     */
    public static final String resolveAppName(Context context, String packageName) {
        return Companion.loadAppName(context, packageName);
    }

    public static final class Companion {
        private Companion() {
        }

        public final AppNameCache getInstance() {
            AppNameCache peekInstance = AppNameCache.peekInstance();
            if (peekInstance != null) {
                return peekInstance;
            }
            // Second check inside the lock: another thread may have created the instance between
            // the first read and taking the monitor.
            synchronized (this) {
                AppNameCache peekInstance2 = AppNameCache.peekInstance();
                if (peekInstance2 != null) {
                    return peekInstance2;
                }
                AppNameCache appNameCache = new AppNameCache(null);
                AppNameCache.setInstance(appNameCache);
                return appNameCache;
            }
        }

        public final String loadAppName(Context context, String packageName) {
            // The empty-folder pseudo package has no app label, so a string resource is returned
            // instead.
            if (TextUtils.equals(packageName, "pkg_empty_folder")) {
                return context.getResources().getString(2131820731);
            }
            return CommonUtils.getAppLabel(context, packageName).toString();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
