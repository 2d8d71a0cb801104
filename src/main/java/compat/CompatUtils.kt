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

    /** The MIUI 12 look (UI version code 10 and up), whose settings rows are dropdowns. */
    @JvmStatic
    fun isMiui12(): Boolean = android.os.SystemProperties.getInt("ro.miui.ui.version.code", 0) >= 10

    /** Settings rows can be dropdowns on the MIUI 12 look; elsewhere they open choice dialogs. */
    @JvmStatic
    fun supportsDropDown(): Boolean = isMiui12()

    /** Free-form (small) windows come with the maker's free-form manager. */
    @JvmStatic
    fun isFreeFormSupported(): Boolean = runCatching { Class.forName("miui.app.MiuiFreeFormManager") }.isSuccess
}
