/*
 * Caches the installed-package list behind a soft reference and keeps a per-package map, and
 * system broadcasts invalidate both. The receivers registered on the application context do no
 * cache work themselves. Unless storage is low, they enqueue one-time WorkManager workers, which
 * look up the shared singleton through getInstance and call handlePackageChange or clearCache.
 * getInstalledPackages and handlePackageChange share one lock around the soft reference, so a
 * reload and an invalidation cannot interleave. The map relies on ConcurrentHashMap for its own
 * thread safety.
 */
package com.miui.optimizecenter.common.appcache

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.os.StatFs
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkerParameters
import work.WorkScheduler
import work.WorkType
import java.io.File
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class AppCacheManager(context: Context) {

    private val packageManager: PackageManager
    private val lock = Any()
    /**
     * Starts as an empty list, which getInstalledPackages treats like a cleared reference, so the
     * first read loads from PackageManager; the garbage collector may also drop the list under
     * memory pressure, forcing a reload.
     */
    private var installedPackagesRef: SoftReference<List<PackageInfo>> = SoftReference(mutableListOf())
    /**
     * Keyed by package name, since handlePackageChange removes entries by the broadcast's package
     * part; clearCache empties it on a locale change.
     */
    private val packageCache = ConcurrentHashMap<String, Any>()

    init {
        val appContext = context.applicationContext
        packageManager = appContext.packageManager
        val packageChangedFilter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addAction(Intent.ACTION_PACKAGE_REPLACED)
            addAction(Intent.ACTION_PACKAGE_ADDED)
            // Package broadcasts carry a package: URI, so without this scheme the filter would
            // match none of the three actions.
            addDataScheme("package")
        }
        appContext.registerReceiver(PackageChangedReceiver(), packageChangedFilter)
        val localeChangedFilter = IntentFilter(Intent.ACTION_LOCALE_CHANGED)
        appContext.registerReceiver(LocaleChangedReceiver(), localeChangedFilter)
    }

    /**
     * Removed or replaced packages drop their map entry, and every action clears the list so the
     * next getInstalledPackages call reloads it; schemeSpecificPart is empty when the broadcast
     * had no data.
     */
    private fun handlePackageChange(action: String, schemeSpecificPart: String) {
        if (action == Intent.ACTION_PACKAGE_REMOVED ||
            action == Intent.ACTION_PACKAGE_REPLACED) {
            packageCache.remove(schemeSpecificPart)
        }
        synchronized(lock) {
            installedPackagesRef.clear()
        }
    }

    fun clearCache() {
        packageCache.clear()
    }

    /** Loads the installed-package list ahead of its first reader. */
    fun initCache() {
        getInstalledPackages()
    }

    fun getInstalledPackages(): List<PackageInfo> {
        synchronized(lock) {
            val installedPackages = installedPackagesRef.get()
            // Null means the list was reclaimed or cleared; an empty list also forces a reload, so
            // an empty or failed query is retried on the next call rather than kept.
            if (installedPackages.isNullOrEmpty()) {
                val packages = mutableListOf<PackageInfo>()
                // Any PackageManager failure is swallowed, and the empty list is stored and
                // returned.
                try {
                    packages.addAll(packageManager.getInstalledPackages(0))
                } catch (_: Exception) {
                }
                installedPackagesRef = SoftReference(packages)
                return packages
            }
            return installedPackages
        }
    }

    /**
     * Compares free bytes on the data partition with LOW_STORAGE: 40 MiB (41,943,040 bytes) is
     * below 52,428,800 and gives true. If StatFs throws, the error is logged and false is
     * returned, so work is still scheduled.
     */
    fun isLowStorage(): Boolean {
        try {
            val data = Environment.getDataDirectory()
            val status = StatFs(data.path)
            return status.availableBytes < LOW_STORAGE
        } catch (e: Exception) {
            Log.e(TAG, "check storage failed : ", e)
        }
        return false
    }

    private inner class PackageChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The action and package name travel to the worker as input data; a broadcast without
            // a data URI sends an empty package name.
            val inputData = Data.Builder()
                .putString("action", intent.action!!)
                .apply {
                    if (intent.data == null) {
                        putString("pkg", "")
                    } else {
                        putString("pkg", intent.data!!.schemeSpecificPart)
                    }
                }
            // On low storage the broadcast is dropped, so both caches keep their current contents.
            if (isLowStorage()) {
                return
            }
            WorkScheduler.Companion.Builder(context).setRequestBuilder(
                when (WorkType.ONETIME) {
                    WorkType.ONETIME -> OneTimeWorkRequestBuilder<Companion.AppChangedReceiverWork>()
                    WorkType.PERIODIC -> PeriodicWorkRequestBuilder<Companion.AppChangedReceiverWork>(
                        APP_CORE_PERIODIC_WORKER_INTERVAL,
                        TimeUnit.SECONDS,
                        APP_CORE_PERIODIC_WORKER_FLEX_INTERVAL,
                        TimeUnit.SECONDS,
                    )
                }
            ).setInputData(inputData.build()).build().enqueue()
        }
    }

    private inner class LocaleChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isLowStorage()) {
                return
            }
            WorkScheduler.Companion.Builder(context).setRequestBuilder(
                when (WorkType.ONETIME) {
                    WorkType.ONETIME -> {
                        OneTimeWorkRequestBuilder<Companion.LocaleChangedReceiverWork>()
                    }
                    WorkType.PERIODIC -> PeriodicWorkRequestBuilder<Companion.LocaleChangedReceiverWork>(
                        APP_CORE_PERIODIC_WORKER_INTERVAL,
                        TimeUnit.SECONDS,
                        APP_CORE_PERIODIC_WORKER_FLEX_INTERVAL,
                        TimeUnit.SECONDS,
                    )
                }
            ).build().enqueue()
        }
    }

    companion object {

        private const val TAG = "AppCacheManager"
        private const val LOW_STORAGE: Long  = 50 * 1024 * 1024
        private const val APP_CORE_PERIODIC_WORKER_INTERVAL = 15 * 60 * 1000L
        private const val APP_CORE_PERIODIC_WORKER_FLEX_INTERVAL = 5 * 60 * 1000L

        @field:SuppressLint("StaticFIeldLeak")
        var instance: AppCacheManager? = null

        /**
         * Synchronized so that concurrent first callers, such as two workers, construct the
         * instance and register its receivers only once.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppCacheManager {
            if (instance == null) {
                instance = AppCacheManager(context)
            }
            return instance!!
        }

        class AppChangedReceiverWork(
            appContext: Context,
            params: WorkerParameters
        ) : CoroutineWorker(appContext, params) {
            override suspend fun doWork(): ListenableWorker.Result {
                // Resolves the singleton from the application context, creating it if none exists
                // yet, so the invalidation reaches the instance that readers use.
                getInstance(applicationContext).handlePackageChange(
                    inputData.getString("action") ?: "",
                    inputData.getString("pkg") ?: ""
                )
                return ListenableWorker.Result.success()
            }

            companion object
        }

        class LocaleChangedReceiverWork(
            appContext: Context,
            params: WorkerParameters
        ) : CoroutineWorker(appContext, params) {
            override suspend fun doWork(): ListenableWorker.Result {
                getInstance(applicationContext).clearCache()
                return ListenableWorker.Result.success()
            }
        }
    }

}
