/*
 * Keeps screen-class flags read once at object initialization, and offers padding setters plus
 * fold-listener registration. largeScreen is true on tablets or when app.util2.DeviceUtils reports
 * a multi-display type. The register and unregister methods act only on large screens that are not
 * tablets. They reach the window manager service through reflection and log any failure rather
 * than throw it. The padding helpers all end in setPaddingScaled, which changes only start and end
 * padding.
 */
package app.util

import android.os.IBinder
import android.util.Log
import android.view.IDisplayFoldListener
import android.view.View
import com.miui.common.base.FoldChangeListener
import miui.os.Build

object PaddingDeviceUtils {
    private val isTablet = Build.IS_TABLET
    private var isInternational = Build.IS_INTERNATIONAL_BUILD
    private var largeScreen = false
    private val paddingScale = if (isTablet || isInternational) 0.4f else 0.17f

    init {
        this.largeScreen = isTablet || app.util2.DeviceUtils.isMultiDisplayType
    }

    @JvmStatic
    fun isLargeScreen(): Boolean {
        return this.largeScreen
    }

    fun isPhone(): Boolean {
        return !isTablet
    }

    fun registerFoldListener(listener: FoldChangeListener) {
        // Resolves the window service binder, converts it with IWindowManager.Stub.asInterface,
        // and invokes the named method with the listener passed as an IDisplayFoldListener.
        if (isLargeScreen() && !isTablet) {
            try {
                val serviceManagerClass = Class.forName("android.os.ServiceManager")
                ReflectUtils.invokeDeclaredMethodOnInstance(
                    ReflectUtils.invokeStaticDeclaredMethod(
                        Class.forName("android.view.IWindowManager\$Stub"), "asInterface",
                        arrayOf<Class<*>>(IBinder::class.java), ReflectUtils.invokeStaticDeclaredMethod(
                            serviceManagerClass,
                            "getService",
                            arrayOf<Class<*>>(String::class.java),
                            "window"
                        ) as IBinder) , "registerDisplayFoldListener",
                    arrayOf<Class<*>>(IDisplayFoldListener::class.java),
                    listener)
            } catch (exception: Exception) {
                Log.e(
                    "PaddingDeviceUtils",
                    "reflect error while get registerDisplayFoldListener",
                    exception)
            }
        }
    }

    fun setPadding(view: View?, leftAndRightPadding: Int) {
        setPaddingSymmetric(view, leftAndRightPadding, leftAndRightPadding)
    }

    fun setPaddingSymmetric(view: View?, startPadding: Int, endPadding: Int) {
        // A scale of 1.0 leaves both values unchanged.
        setPaddingScaled(view, startPadding, endPadding, 1.0f)
    }

    fun setPaddingScaled(view: View?, startPadding: Int, endPadding: Int, scale: Float) {
        // A null view, or a scale outside (0, 1], leaves the view untouched; scaled values
        // truncate, so 45 and 30 at 0.5 give 22 and 15.
        if (view != null && !(scale <= 0.0f) && !(scale > 1.0f)) {
            var newStart = startPadding
            var newEnd = endPadding
            if (scale != 1.0f) {
                newStart = (newStart.toFloat() * scale).toInt()
                newEnd = (newEnd.toFloat() * scale).toInt()
            }
            val top = view.paddingTop
            // Relative padding maps start and end to the layout direction, and top and bottom are
            // kept.
            view.setPaddingRelative(newStart, top, newEnd, view.paddingBottom)
        }
    }

    fun unregisterFoldListener(listener: FoldChangeListener) {
        // Same guard as registration, so unregistering on other devices does nothing.
        if (isLargeScreen() && !isTablet) {
            try {
                val serviceManagerClass = Class.forName("android.os.ServiceManager")
                ReflectUtils.invokeDeclaredMethodOnInstance(
                    ReflectUtils.invokeStaticDeclaredMethod(
                        Class.forName("android.view.IWindowManager\$Stub"), "asInterface",
                        arrayOf<Class<*>>(IBinder::class.java), ReflectUtils.invokeStaticDeclaredMethod(
                            serviceManagerClass,
                            "getService",
                            arrayOf<Class<*>>(String::class.java),
                            "window"
                        ) as IBinder) , "unregisterDisplayFoldListener",
                    arrayOf<Class<*>>(IDisplayFoldListener::class.java),
                    listener)
            } catch (exception: Exception) {
                Log.e(
                    "PaddingDeviceUtils",
                    "reflect error while get unregisterDisplayFoldListener",
                    exception)
            }
        }
    }
}
