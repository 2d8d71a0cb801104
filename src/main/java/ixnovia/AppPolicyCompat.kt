/*
 * Asks the device's preloaded-app policy class, reached by reflection, whether a package counts as
 * protected data, and answers false when that call cannot be made.
 */
package ixnovia

import android.content.Context
import app.util.ReflectUtils

object AppPolicyCompat {
    @JvmStatic
    fun isProtectedDataApp(context: Context?, packageName: String?): Boolean {
        return try {
            // The trailing 0 fills the int third parameter of the three-argument signature.
            ReflectUtils.invokeStaticMethod(
                Class.forName("miui.content.pm.PreloadedAppPolicy"),
                java.lang.Boolean.TYPE,
                "isProtectedDataApp",
                arrayOf(
                    Context::class.java, String::class.java,
                    Integer.TYPE
                ),
                context,
                packageName,
                0
            ) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, including the class being absent, reads as not protected.
            false
        }
    }
}
