package compat

import android.os.Build

/** Platform checks that features gate on. */
object CompatUtils {
    /** The duplicate-file compression service needs Android 11 or newer. */
    @JvmStatic
    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /** The maker's own check-box style comes with its system theme, which this device lacks. */
    @JvmStatic
    fun isCustomStyle(): Boolean = false
}
