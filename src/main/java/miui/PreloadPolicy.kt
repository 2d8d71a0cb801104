/*
 * Asks miui.content.pm.PreloadedAppPolicy, through reflection, whether a package is protected, and
 * returns false whenever that call fails.
 */
package miui

import android.content.Context
import app.util2.ReflectionUtils

object PreloadPolicy {
    @JvmStatic
    fun isProtectedDataApp(context: Context?, pkgName: String?): Boolean {
        try {
            // The third, int argument is always 0, and any exception from the lookup, invoke or
            // cast falls through to false.
            return ReflectionUtils.invokeStaticDeclaredMethodWithClass(
                Class.forName("miui.content.pm.PreloadedAppPolicy"),
                Boolean::class.javaPrimitiveType,
                "isProtectedDataApp",
                 arrayOf<Class<*>>(Context::class.java, String::class.java, Integer.TYPE),
                *arrayOf(context, pkgName, 0)
            ) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
