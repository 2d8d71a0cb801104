/*
 * Models an installed app that can be matched against a search query and uninstalled. Matching
 * lowercases the query and compares it with the name, pinyin and initials. clear gets the
 * package-manager service through reflection and blocks while it issues deletePackageByUseer
 * calls, each waiting on a PackageDeleteObserver latch for up to one minute. checkInstalled and
 * clear both depend on the same reflective lookup and do nothing useful if it returns null.
 */
package com.miui.optimizecenter.manager.models

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.IPackageDeleteObserver
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import app.util.ReflectUtils
import com.miui.support.content.pm.PackageManagerCompat
import app.util.UserIdUtils
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class AppUselessModel : InstalledAppModel() {
    var userId = 0

    var firstInstallTime: Long = 0

    var key: String? = null

    var cacheSize: Long = 0

    var dataSize: Long = 0

    var pinyin: String? = null

    var initials: String? = null

    /**
     * Only checkInstalled changes this, and only when the service lookup succeeds; otherwise the
     * previous value stays.
     */
    var installed = false
        private set

    // Looks up IPackageManager through ServiceManager by reflection; null on failure
    @SuppressLint("PrivateApi")
    private fun getPackageManager(): Any? {
        return try {
            val mService =
                Class.forName("android.os.ServiceManager")
            val argsCls = arrayOf<Class<*>>(String::class.java)
            val serverName = "package"
            val o =
                ReflectUtils.invokeStaticDeclaredMethod(
                    mService,
                    "getService",
                    argsCls,
                    serverName
                )
            // If getService returns null, the cast to IBinder throws, and the catch below turns
            // that into a null result.
            val iPackageManagerClass = Class.forName("android.content.pm.IPackageManager\$Stub")
            ReflectUtils.invokeStaticDeclaredMethod(
                iPackageManagerClass,
                "asInterface",
                arrayOf<Class<*>>(IBinder::class.java),
                o as IBinder
            )
        } catch (e: Exception) {
            Log.e(TAG, "ReflectUtil", e)
            null
        }
    }

    /**
     * Pinyin matches only as a prefix, while initials match anywhere. With pinyin "weixin", the
     * query "wei" matches but "xin" does not.
     */
    private fun matchesPinyin(str: String): Boolean {
        return if (TextUtils.isEmpty(pinyin)) {
            false
        } else pinyin!!.lowercase(Locale.getDefault()).startsWith(str)
    }

    private fun matchesInitials(str: String): Boolean {
        return if (TextUtils.isEmpty(initials)) {
            false
        } else initials!!.lowercase(
            Locale.getDefault()
        ).contains(str)
    }

    /**
     * Calls on the same instance run one at a time, so a second caller may wait through both
     * one-minute timeouts of the first.
     */
    @Synchronized
    override fun clear(context: Context) {
        Log.i(TAG, "deletePackage\uff1a $packageName")
        // When the lookup fails, nothing is deleted, and only the reflection log records it.
        val pm = getPackageManager() ?: return
        if (PackageManagerCompat.hasRelativeXSpaceApp(pm, packageName)) {
            val observer1 = PackageDeleteObserver()
            PackageManagerCompat.deletePackageByUseer(
                pm,
                packageName,
                versionCode,
                observer1,
                999, 0
            )
            observer1.awaitDeletion()
            // awaitDeletion re-sets the interrupt flag, so this check catches an interrupt that
            // arrived during the wait.
            if (Thread.currentThread().isInterrupted) {
                return
            }
        }
        // This second deletion runs, for the current user id, whether or not the first one ran,
        // unless the first wait was interrupted.
        val observer2 = PackageDeleteObserver()
        PackageManagerCompat.deletePackageByUseer(
            pm,
            packageName, versionCode, observer2, UserIdUtils.getCurrentUserId(), 0
        )
        observer2.awaitDeletion()
    }

    /**
     * With name "Camera" and target "CAM", the query becomes "cam", which the name contains, so
     * this returns true. An empty name returns false even if the pinyin would match.
     */
    fun matchesQuery(target: String): Boolean {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(target)) {
            return false
        }
        val lowerCase = target.lowercase(Locale.getDefault())
        val lowerCase2 = name.lowercase(Locale.getDefault())
        return lowerCase2.contains(lowerCase)
                || matchesPinyin(lowerCase)
                || matchesInitials(lowerCase)
    }

    fun checkInstalled(str: String?) {
        val pm = getPackageManager()
        if (pm != null) {
            // This checks the str argument, not this model's packageName.
            installed = PackageManagerCompat.hasRelativeXSpaceApp(pm, str)
        }
    }

    private class PackageDeleteObserver : IPackageDeleteObserver.Stub() {
        private val mLatch = CountDownLatch(1)
        override fun packageDeleted(
            packageName: String,
            returnCode: Int
        ) {
            // returnCode is ignored, so a failed deletion releases the wait just as a success
            // does.
            mLatch.countDown()
        }

        fun awaitDeletion() {
            try {
                // The timeout result is discarded, so after one minute the caller continues as if
                // deletion had finished.
                mLatch.await(1, TimeUnit.MINUTES)
            } catch (e: InterruptedException) {
                Log.e(TAG, "uninstall app interrupted ", e)
                Thread.currentThread().interrupt()
            }
        }
    }

    companion object {
        private const val TAG = "InstalledAppModel"
    }
}
