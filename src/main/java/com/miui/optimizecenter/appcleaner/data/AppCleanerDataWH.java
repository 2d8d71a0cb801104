/*
 * Process-wide singleton that maps each cleaner type to its own AppCleanDataManager, so every
 * caller asking for the same type shares one manager.
 */
package com.miui.optimizecenter.appcleaner.data;

import com.miui.optimizecenter.appcleaner.AppCleanerType;

import java.util.HashMap;

public class AppCleanerDataWH {
    private static AppCleanerDataWH sInstance;

    private HashMap<AppCleanerType, AppCleanDataManager> mAppDataManagers = new HashMap<>();

    private AppCleanerDataWH() {
        mAppDataManagers.put(AppCleanerType.APP_WECHAT, new AppCleanDataManager());
        mAppDataManagers.put(AppCleanerType.APP_QQ, new AppCleanDataManager());
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static AppCleanerDataWH getInstance() {
        if (sInstance == null) {
            sInstance = new AppCleanerDataWH();
        }
        return sInstance;
    }

    /**
     * Returns null for any type other than the two registered in the constructor.
     */
    public AppCleanDataManager getDataManager(AppCleanerType type) {
        return mAppDataManagers.get(type);
    }
}
