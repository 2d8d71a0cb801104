/*
 * Collects device queries used across the app: device and user-agent identifiers, low-end and
 * tablet checks, status and navigation bar sizes, and navigation and gesture settings. Several
 * checks reach hidden platform APIs through ReflectionUtils and fall back to a fixed answer when
 * reflection fails. checkNavigationBarAsync ties the navigation checks together. A background task
 * evaluates them against a weakly held activity, then on the main thread makes the navigation bar
 * translucent only when all of them pass. The low-end flag is computed once, when the object
 * initializes.
 */
package app.util2

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import app.digest.Digests
import com.miui.optimizecenter.Application
import app.identity.IdFallback
import app.identity.IdProvider
import app.flags.FeatureFlags
import app.perf.PerformanceChecks
import app.format.SizeFormatter
import java.lang.ref.WeakReference
import miui.os.Build
import app.navigation.NavigationSizes
import sysprop.SystemProperties2

object DeviceUtils {
    /**
     * Evaluated once, at object initialization. It is true if the feature flag is set,
     * getTotalMemoryMb reports 4096 or less, or the hardware check reports low end.
     */
    private val lowEndFlag: Boolean = FeatureFlags.lowEndFlag ||
        CommonUtils.getTotalMemoryMb() <= 4096 ||
        PerformanceChecks.isLowEndHardware()

    /**
     * Stays null until hasNavigationBar gets a reflective answer. Failures leave it null, so later
     * calls try again.
     */
    private var cachedNavBarFlag: Boolean? = null

    @JvmStatic
    fun checkNavigationBarAsync(activity: Activity) {
        NavBarCheckTask(activity).execute()
    }

    @JvmStatic
    fun getDeviceId(context: Context): String {
        var result: String

        // International builds use the OAID and return an empty string when it is empty or the
        // lookup throws. Other builds hex-encode the MD5 digest of the id prefix and use
        // IdFallback when that gives nothing.
        if (Build.IS_INTERNATIONAL_BUILD) {
            result = ""
            try {
                val oaid = IdProvider.getOaid(context)
                if (!TextUtils.isEmpty(oaid)) {
                    result = oaid
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            result = ""
            val idPrefix = CommonUtils.getIdPrefix(context)
            if (!TextUtils.isEmpty(idPrefix)) {
                result = SizeFormatter.toHexString(Digests.digestText(idPrefix, "MD5"))
            }
            if (TextUtils.isEmpty(result)) {
                result = IdFallback.getFallbackId(context)
            }
        }
        return result
    }

    @JvmStatic
    fun getDeviceName(): String {
        return SystemProperties2.get("ro.product.device", "unknown")
    }

    @JvmStatic
    fun getNavigationBarHeight(res: Resources, flagA: Boolean, flagB: Boolean): Int {
        var orientation = 2
        // If either flag is set, orientation value 1 is passed to NavigationSizes; otherwise 2 is
        // passed. A zero height falls back to a fixed dimension resource.
        if (flagA || flagB) {
            orientation = 1
        }
        val height: Int = NavigationSizes.getNavigationBarHeight(Application.getInstance(), orientation)
        if (height == 0) {
            return res.getDimensionPixelSize(2131165659)
        }
        return height
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context, defHeight: Int): Int {
        val resId: Int = context.getResources().getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource does not exist, and defHeight is used in that
        // case.
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId)
        }
        return defHeight
    }

    @JvmStatic
    fun getUserAgent(): String {
        var agent: String? = System.getProperty("http.agent")
        if (agent == null) {
            agent = ""
        }
        return agent
    }

    // Asks IWindowManager through reflection; the first successful answer is cached.
    @JvmStatic
    fun hasNavigationBar(context: Context): Boolean {
        val cached = cachedNavBarFlag
        if (cached != null) {
            return cached
        }
        try {
            val smClass = Class.forName("android.os.ServiceManager")
            val getService = ReflectionUtils.invokeStaticDeclaredMethod(
                smClass, "getService",
                arrayOf<Class<*>>(String::class.java),
                Context.WINDOW_SERVICE
            )
            val wmClass = Class.forName("android.view.IWindowManager\$Stub")
            val wm = ReflectionUtils.invokeStaticDeclaredMethod(
                wmClass, "asInterface",
                arrayOf<Class<*>>(android.os.IBinder::class.java),
                getService as android.os.IBinder
            )
            try {
                val sdk = android.os.Build.VERSION.SDK_INT
                // Below SDK 29 the window manager method takes no arguments. From 29 on, it is
                // called with the context's display id.
                if (sdk < 29) {
                    val ret = ReflectionUtils.invokeDeclaredMethodOfInstance(
                        wm, java.lang.Boolean.TYPE, "hasNavigationBar", null
                    )
                    cachedNavBarFlag = ret as Boolean
                    return cachedNavBarFlag!!
                }
                val displayIdObj = ReflectionUtils.invokePublicMethod(context, "getDisplayId", null) as Int
                val ret = ReflectionUtils.invokeDeclaredMethodOfInstance(
                    wm, java.lang.Boolean.TYPE, "hasNavigationBar",
                    arrayOf<Class<*>>(java.lang.Integer.TYPE),
                    displayIdObj
                )
                cachedNavBarFlag = ret as Boolean
                return cachedNavBarFlag!!
            } catch (e: Exception) {
                Log.e("DeviceUtils", "reflect error while get navigationbar", e)
            }
        } catch (e: Exception) {
            Log.e("DeviceUtils", "reflect error while get navigationbar", e)
        }
        // Any reflection failure in either stage is logged and answered with true, and nothing is
        // cached.
        return true
    }

    @JvmStatic
    val isLhasaDevice: Boolean
        get() = "lhasa" == Build.DEVICE

    @JvmStatic
    val isLowEndDevice: Boolean
        get() = lowEndFlag

    /**
     * Mirrors isLowEndDevice.
     */
    @JvmStatic
    val isLowEndFlag: Boolean
        get() = isLowEndDevice

    @JvmStatic
    val isMultiDisplayType: Boolean
        get() {
            val type = SystemPropertiesUtils.getInt("persist.sys.muiltdisplay_type", 0)
            return type == 2
        }

    @JvmStatic
    val isTablet: Boolean
        get() = Build.IS_TABLET

    @JvmStatic
    val isTabletLayout: Boolean
        get() {
            // Only multi-display devices of type 2 can report tablet layout. For those, the low
            // four bits of screenLayout must equal 2.
            if (!isMultiDisplayType) {
                return false
            }
            val config = Configuration(Application.getInstance().getResources().getConfiguration())
            val layout = config.screenLayout
            return (layout and 15) == 2
        }

    @JvmStatic
    fun isForceFsgNavBar(context: Context): Boolean {
        // A missing class or method, or a result that is not a Boolean, makes this return false
        // without logging.
        return try {
            val settingsClass = Class.forName("android.provider.MiuiSettings\$Global")
            val result = ReflectionUtils.invokeStaticDeclaredMethod(
                settingsClass, "getBoolean",
                arrayOf<Class<*>>(ContentResolver::class.java, String::class.java),
                context.getContentResolver(),
                "force_fsg_nav_bar"
            )
            result as Boolean
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun isGestureLineHidden(context: Context): Boolean {
        // Returns true when the hide_gesture_line global setting is 0 or unset.
        return android.provider.Settings.Global.getInt(context.getContentResolver(), "hide_gesture_line", 0) == 0
    }

    @JvmStatic
    fun isGestureVersionThree(context: Context): Boolean {
        // Uses the same reflective lookup as isForceFsgNavBar, but prints the stack trace on
        // failure before returning false.
        return try {
            val settingsClass = Class.forName("android.provider.MiuiSettings\$Global")
            val result = ReflectionUtils.invokeStaticDeclaredMethod(
                settingsClass, "getBoolean",
                arrayOf<Class<*>>(ContentResolver::class.java, String::class.java),
                context.getContentResolver(),
                "use_gesture_version_three"
            )
            result as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private class NavBarCheckTask(activity: Activity) : AsyncTask<Void, Void, Boolean>() {
        /**
         * The activity is held weakly so the task does not keep a finished activity alive. If the
         * reference has been cleared, doInBackground returns false.
         */
        private val activityRef: WeakReference<Activity> = WeakReference(activity)

        override fun doInBackground(vararg params: Void?): Boolean {
            val activity = activityRef.get() ?: return false
            // True means at least one check failed. For example, a device that has a navigation
            // bar but has force_fsg_nav_bar off yields true, and the window is left unchanged.
            return !hasNavigationBar(activity) ||
                !isForceFsgNavBar(activity) ||
                !isGestureVersionThree(activity) ||
                !isGestureLineHidden(activity)
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            val activity = activityRef.get()
            // The translucent flag is added only when the activity is still alive and all four
            // checks passed.
            if (!ActivityUtils.isActivityAlive(activity) || result) return
            activity!!.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }
}
