/*
 * Reaches two static methods of miui.process.ProcessManager by reflection: one asks whether a
 * package is locked for a user, and the other kills a package's processes. The init block checks
 * once, when the object is first used, that both methods exist and records the outcome in
 * sAvailable. Neither call reads that flag. Each catches its own failure and then returns false or
 * only logs.
 */
package miui

import android.util.ArrayMap
import android.util.Log
import app.util2.ReflectionUtils

object ProcessManagerCompat {
    /**
     * Becomes true only when init resolves both ProcessManager methods.
     */
    private var sAvailable = false
    fun isAvailable(): Boolean {
        return sAvailable
    }

    @JvmStatic
    fun isLockedApplication(packageName: String?, userId: Int): Boolean {
        try {
            return ReflectionUtils.invokeStaticDeclaredMethodWithClass(
                Class.forName("miui.process.ProcessManager"),
                Boolean::class.javaPrimitiveType,
                "isLockedApplication",
                arrayOf<Class<*>>(String::class.java, Integer.TYPE),
                *arrayOf<Any?>(packageName, userId)
            ) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    @JvmStatic
    fun killPackage(packageName: String, userId: Int) {
        // Holds the single ProcessConfig argument for kill, so it can be spread into the vararg
        // call.
        val process = arrayOfNulls<Any>(1)
        val args = arrayOfNulls<Any>(3)
        val killList: ArrayMap<Int, List<String>> = ArrayMap()
        val pkgsNgNw: MutableList<String> = ArrayList()
        pkgsNgNw.add(packageName)
        try {
            val ProcessConfig = Class.forName("miui.process.ProcessConfig")
            val argTypes = arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, ArrayMap::class.java)
            val KILL_LEVEL_UNKNOWN = ReflectionUtils.getStaticFieldValue(
                ProcessConfig,
                "KILL_LEVEL_UNKNOWN",
                Integer.TYPE
            ) as Int
            // Maps the level read from ProcessConfig.KILL_LEVEL_UNKNOWN to a one-element list
            // holding packageName.
            killList[KILL_LEVEL_UNKNOWN] = pkgsNgNw
            val POLICY_GARBAGE_CLEAN = ReflectionUtils.getStaticFieldValue(
                ProcessConfig,
                "POLICY_GARBAGE_CLEAN",
                Integer.TYPE
            ) as Int?
            val config = ProcessConfig.getConstructor(*argTypes)
            // The (int, int, ArrayMap) constructor takes the policy, the user id and killList, in
            // that order.
            args[0] = POLICY_GARBAGE_CLEAN
            args[1] = userId
            args[2] = killList
            process[0] = config.newInstance(*args)
            // Runs on the same instance that is passed to kill below, so the flag set to true is
            // already in place when kill runs.
            ReflectionUtils.invokeDeclaredMethod(
                process[0]!!,
                "setRemoveTaskNeeded",
                 arrayOf<Class<*>>(Boolean::class.java),
                true
            )
            ReflectionUtils.invokeStaticDeclaredMethod(
                Class.forName("miui.process.ProcessManager"),
                "kill",
                 arrayOf<Class<*>>(ProcessConfig),
                *process
            )
        } catch (e: Exception) {
            // A missing class, field or method is logged at info level and swallowed, so the
            // caller gets no sign that nothing was killed.
            Log.i("ProcessManagerCompat", "kill: ", e)
        }
    }

    init {
        try {
            // getMethod finds only public methods, and throws if either one is missing, which
            // leaves sAvailable false.
            val clazz = Class.forName("miui.process.ProcessManager")
            clazz.getMethod("kill", Class.forName("miui.process.ProcessConfig"))
            clazz.getMethod(
                "isLockedApplication",
                String::class.java, Integer.TYPE
            )
            sAvailable = true
        } catch (ignored: Exception) {
        }
    }
}
