package compat

import android.os.Build

/** Platform checks that features gate on. */
object CompatUtils {
    /** The duplicate-file compression service needs Android 11 or newer. */
    @JvmStatic
    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}
