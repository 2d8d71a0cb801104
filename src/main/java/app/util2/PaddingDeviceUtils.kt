/*
 * Sets horizontal padding on views, optionally scaled, and registers or unregisters a display fold
 * listener with the window manager service reached by reflection. Device flags are read once from
 * Build when the object loads. The fold calls do nothing on tablets or when fold support is off,
 * and they log and swallow reflection failures.
 */
package app.util2

import android.os.IBinder
import android.util.Log
import android.view.IDisplayFoldListener
import android.view.View
import com.miui.common.base.FoldChangeListener
import miui.os.Build

object PaddingDeviceUtils {
    private val isTablet: Boolean = Build.IS_TABLET
    private val isInternational: Boolean = Build.IS_INTERNATIONAL_BUILD
    private val foldPaddingFactor: Float = if (isTablet || isInternational) 0.4f else 0.17f

    @JvmStatic
    val isFoldEnabled: Boolean = isTablet || DeviceUtils.isMultiDisplayType

    fun isPhone(): Boolean {
        return !isTablet
    }

    fun applyPadding(view: View?, padding: Int) {
        // Sets only start and end padding, both to the same value; top and bottom are kept.
        applyHorizontalPadding(view, padding, padding)
    }

    fun applyHorizontalPadding(view: View?, paddingStart: Int, paddingEnd: Int) {
        applyScaledPadding(view, paddingStart, paddingEnd, 1.0f)
    }

    fun applyScaledPadding(view: View?, paddingStart: Int, paddingEnd: Int, factor: Float) {
        if (view == null) {
            return
        }

        // A factor outside (0, 1] leaves the padding unchanged, as does a null view.
        if (factor <= 0f || factor > 1f) {
            return
        }

        // Scaling truncates toward zero, e.g. 50 at 0.17 gives 8; a factor of 1 uses the value as
        // is.
        val scaledStart =
            if (factor == 1f) paddingStart else (paddingStart * factor).toInt()
        val scaledEnd =
            if (factor == 1f) paddingEnd else (paddingEnd * factor).toInt()
        // Relative padding, so start and end swap sides in right-to-left layouts.
        view.setPaddingRelative(
            scaledStart,
            view.paddingTop,
            scaledEnd,
            view.paddingBottom,
        )
    }

    fun registerFoldListener(listener: FoldChangeListener?) {
        // Because tablets also return here, registration only proceeds on non-tablet multi-display
        // devices.
        if (!isFoldEnabled || isTablet) {
            return
        }

        // IWindowManager is reached through ServiceManager by reflection.
        try {
            // The window service binder becomes a window manager proxy, on which the register
            // method is called with the listener typed as IDisplayFoldListener; a null listener is
            // passed as is.
            ReflectionUtils.invokeDeclaredMethod(
                ReflectionUtils.invokeStaticDeclaredMethod(
                    Class.forName("android.view.IWindowManager\$Stub"),
                    "asInterface",
                    arrayOf<Class<*>?>(IBinder::class.java),
                    ReflectionUtils.invokeStaticDeclaredMethod(
                        Class.forName("android.os.ServiceManager"),
                        "getService",
                        arrayOf<Class<*>?>(String::class.java),
                        "window",
                    ) as IBinder,
                ),
                "registerDisplayFoldListener",
                arrayOf<Class<*>?>(IDisplayFoldListener::class.java), listener,
            )
        } catch (e: Exception) {
            // Errors are only logged, so callers cannot tell whether registration took effect.
            Log.e("PaddingDeviceUtils", "reflect error while get registerDisplayFoldListener", e)
        }
    }

    fun unregisterFoldListener(listener: FoldChangeListener?) {
        // Same guard and call path as registration, so both calls apply to the same devices.
        if (!isFoldEnabled || isTablet) {
            return
        }

        try {
            ReflectionUtils.invokeDeclaredMethod(
                ReflectionUtils.invokeStaticDeclaredMethod(
                    Class.forName("android.view.IWindowManager\$Stub"),
                    "asInterface",
                    arrayOf<Class<*>?>(IBinder::class.java),
                    ReflectionUtils.invokeStaticDeclaredMethod(
                        Class.forName("android.os.ServiceManager"),
                        "getService",
                        arrayOf<Class<*>?>(String::class.java),
                        "window",
                    ) as IBinder,
                ),
                "unregisterDisplayFoldListener",
                arrayOf<Class<*>?>(IDisplayFoldListener::class.java), listener,
            )
        } catch (e: Exception) {
            Log.e("PaddingDeviceUtils", "reflect error while get unregisterDisplayFoldListener", e)
        }
    }
}
