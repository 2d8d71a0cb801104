/*
 * Wraps the device's process manager, reached by reflection, to test whether an app is locked and
 * to kill one package's processes. The init block probes once for both methods and records the
 * result for isAvailable. The two operations do not consult that flag; each catches its own
 * reflection failures instead.
 */
package ixnovia

import android.annotation.SuppressLint
import android.util.ArrayMap
import android.util.Log
import util.ReflectUtils
import java.util.ArrayList

object ProcessManagerCompat {
    private var available = false

    // Checks whether the MIUI process manager methods used here exist on this device
    init {
        try {
            val processManagerClass = Class.forName("miui.process.ProcessManager")
            // getMethod throws when a class or method is missing, so available turns true only if
            // both lookups succeed; the Method objects are not kept.
            val killMethod = processManagerClass.getMethod("kill", Class.forName("miui.process.ProcessConfig"))
            val isLockedMethod = processManagerClass.getMethod(
                "isLockedApplication",
                String::class.java, java.lang.Integer.TYPE
            )
            available = true
        } catch (ignore: Exception) {
        }
    }

    @JvmStatic
    fun isLockedApplication(packageName: String?, userId: Int): Boolean {
        return try {
            ReflectUtils.invokeStaticMethod(
                Class.forName("miui.process.ProcessManager"),
                java.lang.Boolean.TYPE,
                "isLockedApplication",
                arrayOf(String::class.java, java.lang.Integer.TYPE),
                packageName,
                userId
            ) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            // A missing class or method, or any invocation error, reads as not locked.
            false
        }
    }

    @SuppressLint("PrivateApi")
    @JvmStatic
    fun killPackage(packageName: String, userId: Int) {
        val processConfig = arrayOfNulls<Any>(1)
        val processConfigStruct = arrayOfNulls<Any>(3)
        val pkgs = ArrayMap<Int, ArrayList<String>>()
        val pkgNames = ArrayList<String>()
        pkgNames.add(packageName)
        try {
            val pcfClass = Class.forName("miui.process.ProcessConfig")
            val parameterTypes = arrayOfNulls<Class<*>>(3)
            val intType = Integer.TYPE
            parameterTypes[0] = intType
            parameterTypes[1] = intType
            parameterTypes[2] = ArrayMap::class.java
            // The one-package list is stored in the map under the KILL_LEVEL_UNKNOWN constant read
            // from the config class.
            var level: Int? = ReflectUtils.getStaticFieldValue(pcfClass, "KILL_LEVEL_UNKNOWN", intType) as Int
            pkgs[level.toInt()] = pkgNames
            // level is reused: it now holds POLICY_GARBAGE_CLEAN, which becomes the constructor's
            // first argument.
            level = ReflectUtils.getStaticFieldValue(pcfClass, "POLICY_GARBAGE_CLEAN", intType) as Int?
            val constructor = pcfClass.getConstructor(*parameterTypes)
            // ProcessConfig(policy, userId, packages by kill level)
            processConfigStruct[0] = level
            processConfigStruct[1] = userId
            processConfigStruct[2] = pkgs
            processConfig[0] = constructor.newInstance(*processConfigStruct)
            // The remove-task flag is set on the new config before it is handed to kill.
            ReflectUtils.invokeDeclaredMethodOnInstance(
                processConfig[0],
                "setRemoveTaskNeeded",
                arrayOf(java.lang.Boolean.TYPE),
                true
            )
            ReflectUtils.invokeStaticDeclaredMethod(
                Class.forName("miui.process.ProcessManager"),
                "kill",
                arrayOf(pcfClass),
                processConfig
            )
        } catch (e: Exception) {
            // Failures are only logged, so callers get no sign that the kill did not happen.
            Log.i("ProcessManagerCompat", "kill: ", e)
        }
    }

    val isAvailable: Boolean
        get() = available
}
