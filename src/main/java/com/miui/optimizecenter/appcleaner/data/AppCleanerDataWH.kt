/*
 * Keeps one process-wide registry that maps each app cleaner type to its own AppCleanDataManager.
 * getInstance creates the single instance lazily under a lock, and the init block fills in WeChat
 * and QQ entries, so getDataManager returns null for any other type.
 */
package com.miui.optimizecenter.appcleaner.data

import com.miui.optimizecenter.appcleaner.AppCleanerType
import java.util.HashMap

class AppCleanerDataWH private constructor() {
    private val mAppDataManagers: HashMap<AppCleanerType, AppCleanDataManager>

    fun getDataManager(type: AppCleanerType): AppCleanDataManager? {
        return mAppDataManagers[type]
    }

    companion object {
        private var sInstance: AppCleanerDataWH? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): AppCleanerDataWH? {
            if (sInstance == null) {
                sInstance = AppCleanerDataWH()
            }
            return sInstance
        }
    }

    init {
        mAppDataManagers = HashMap<AppCleanerType, AppCleanDataManager>()
        mAppDataManagers[AppCleanerType.APP_WECHAT] = AppCleanDataManager()
        mAppDataManagers[AppCleanerType.APP_QQ] = AppCleanDataManager()
    }
}
