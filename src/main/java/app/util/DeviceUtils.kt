/*
 * Answers device questions for the app: navigation bar presence and height, status bar height,
 * device id, user agent, screen and build flags, and several system settings read through
 * reflection. The low-end flag is computed once, when the object is first used, and
 * hasNavigationBar caches its first non-null reflective result. checkNavigationBar runs
 * NavBarCheckTask, which evaluates four checks off the main thread. Then, on the main thread, the
 * task adds a window flag to the activity if it is still alive and every check held.
 */
package app.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.AsyncTask
import android.os.IBinder
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import app.config.BuildFlags
import app.util.digest.Digests
import app.device.PerformanceLevel
import app.identity.OaidHelper
import app.identity.UuidHelper
import app.navigation.NavigationBarHelper
import app.text.SizeFormatter
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.R
import java.lang.ref.WeakReference
import miui.os.Build
import sysprop.SystemProps

object DeviceUtils {
    /**
     * True if the build flag is set, total memory is at most 4096, or the performance check
     * reports low performance.
     */
    private val lowEndDevice: Boolean = BuildFlags.isLowEndBuild || CommonUtils.getTotalMemoryMb() <= 4096 || PerformanceLevel.isLowPerformance()
    private var cachedHasNavigationBar: Boolean? = null

    @JvmStatic
    fun checkNavigationBar(activity: Activity?) {
        NavBarCheckTask(activity).execute()
    }

    @JvmStatic
    fun getNavigationBarHeight(resources: Resources, isTouchNavigation: Boolean, isInGestureVersionThree: Boolean): Int {
        var height: Int
        // Touch navigation or gesture version three asks the helper with mode 1, and anything else
        // uses mode 2; a zero height falls back to the navigation_bar_height dimension.
        if (isTouchNavigation || isInGestureVersionThree) {
            height = NavigationBarHelper.getHeight(Application.getInstance(), 1)
        } else {
            height = NavigationBarHelper.getHeight(Application.getInstance(), 2)
        }
        if (height == 0) {
            height = resources.getDimensionPixelSize(R.dimen.navigation_bar_height)
        }
        return height
    }

    @JvmStatic
    fun getDeviceName(): String {
        return SystemProps.getString("ro.product.device", "unknown")
    }

    @JvmStatic
    fun getDeviceId(context: Context): String {
        var deviceId = ""
        // International builds use the UUID and return an empty string if it is empty or the call
        // throws. Other builds hash the IMEI with MD5, pass it through SizeFormatter.toHexString,
        // and fall back to the OAID when there is no IMEI.
        if (Build.IS_INTERNATIONAL_BUILD) {
            try {
                val uuid = UuidHelper.getUuid(context)
                if (!TextUtils.isEmpty(uuid)) {
                    deviceId = uuid
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        } else {
            val imei = CommonUtils.getImei(context)
            if (!TextUtils.isEmpty(imei)) {
                deviceId = SizeFormatter.toHexString(Digests.digestString(imei, "MD5"))
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = OaidHelper.getOaid(context)
            }
        }
        return deviceId
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context, defaultHeight: Int): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the platform has no such dimension, which selects
        // defaultHeight.
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else defaultHeight
    }

    @JvmStatic
    fun getUserAgent(): String {
        return System.getProperty("http.agent") ?: ""
    }

    @JvmStatic
    fun hasNavigationBar(context: Context): Boolean {
        cachedHasNavigationBar?.let { return it }
        return try {
            val serviceManagerClass = Class.forName("android.os.ServiceManager")
            val iBinder = ReflectUtils.invokeStaticDeclaredMethod(
                serviceManagerClass,
                "getService",
                arrayOf<Class<*>>(String::class.java), "window"
            ) as IBinder?
            val iWindowManagerStub = ReflectUtils.invokeStaticDeclaredMethod(
                Class.forName("android.view.IWindowManager\$Stub"),
                "asInterface", arrayOf<Class<*>>(IBinder::class.java), iBinder
            )
            // Before API 29 the window manager's hasNavigationBar takes no arguments; from 29 on
            // it takes a display id, read from the context's getDisplayId by reflection.
            val result = if (android.os.Build.VERSION.SDK_INT < 29) {
                ReflectUtils.invokeDeclaredMethod(
                    iWindowManagerStub,
                    Boolean::class.javaPrimitiveType!!,
                    "hasNavigationBar",
                    null
                ) as Boolean?
            } else {
                ReflectUtils.invokeDeclaredMethod(
                    iWindowManagerStub,
                    Boolean::class.javaPrimitiveType!!,
                    "hasNavigationBar",
                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!), ReflectUtils.invokePublicMethod(
                    context,
                    "getDisplayId",
                    null
                ) as Int
                ) as Boolean?
            }
            // A null result is cached as null, so later calls retry, and the !! below throws into
            // the catch.
            cachedHasNavigationBar = result
            result!!
        } catch (exception: Exception) {
            Log.e("DeviceUtils", "reflect error while get navigationbar", exception)
            // Any reflection failure is logged and answered as true, without caching.
            true
        }
    }

    @JvmStatic
    fun isTabletLayout(): Boolean {
        if (!isMultiDisplay()) {
            return false
        }
        val config = Configuration(Application.getInstance().resources.configuration)
        // Only multi-display devices whose current screen size class is normal count as a tablet
        // layout.
        return (config.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL
    }

    @JvmStatic
    fun isGestureLineShown(context: Context): Boolean {
        // A missing setting reads as 0, so the gesture line is treated as shown.
        return Settings.Global.getInt(context.contentResolver, "hide_gesture_line", 0) == 0
    }

    @JvmStatic
    fun isMultiDisplay(): Boolean {
        return SystemPropertiesUtils.getInt("persist.sys.muiltdisplay_type", 0) == 2
    }

    @JvmStatic
    fun isLowEndDevice(): Boolean {
        return lowEndDevice
    }

    @JvmStatic
    fun isTablet(): Boolean {
        return Build.IS_TABLET
    }

    @JvmStatic
    fun isForceFsgNavBar(context: Context): Boolean {
        // Reads a global boolean setting through a settings class loaded by reflection; any
        // exception answers false.
        try {
            return ReflectUtils.invokeStaticDeclaredMethod(
                Class.forName("android.provider.MiuiSettings\$Global"),
                "getBoolean",
                arrayOf<Class<*>>(ContentResolver::class.java, String::class.java),
                context.contentResolver,
                "force_fsg_nav_bar"
            ) as Boolean
        } catch (exception: Exception) {
            return false
        }
    }

    @JvmStatic
    fun isGestureVersionThree(context: Context): Boolean {
        return try {
            ReflectUtils.invokeStaticDeclaredMethod(
                Class.forName("android.provider.MiuiSettings\$Global"),
                "getBoolean",
                arrayOf<Class<*>>(ContentResolver::class.java, String::class.java),
                context.contentResolver,
                "use_gesture_version_three"
            ) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun isLowEndSupported(): Boolean {
        return isLowEndDevice()
    }

    private class NavBarCheckTask(activity: Activity?) : AsyncTask<Void?, Void?, Boolean>() {
        /**
         * A weak reference lets the activity be collected while the task runs, and both callbacks
         * read it again.
         */
        private val activityRef: WeakReference<Activity?> = WeakReference(activity)
        override fun doInBackground(vararg params: Void?): Boolean {
            val activity = activityRef.get()
            // False only when the activity exists and all four checks return true; onPostExecute
            // adds the flag only in that case.
            return activity != null && (
                    !DeviceUtils.hasNavigationBar(activity) ||
                            !DeviceUtils.isForceFsgNavBar(activity) ||
                            !DeviceUtils.isGestureVersionThree(activity) ||
                            !DeviceUtils.isGestureLineShown(activity)
                    )
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            val activity = activityRef.get()
            if (!ActivityUtils.isAlive(activity)) {
                return
            }
            if (!result) {
                activity!!.window.addFlags(134217728)
            }
        }
    }

}
