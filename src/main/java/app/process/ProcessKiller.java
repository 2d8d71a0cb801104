/*
 * Wraps a process-manager API that is reached only through reflection, so this code loads even
 * where that API is absent. The static initializer sets available only after both the kill method
 * and the isLockedApplication method are found. killApp and isAppLocked do not check that flag
 * themselves; if the classes are missing, they catch the failure, print it, and then do nothing or
 * return false.
 */
package app.process;

import android.util.ArrayMap;

import com.miui.optimizecenter.util.ReflectUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ProcessKiller
{
    private static boolean available;
    static
    {
        try
        {
            Class<?> mClazz = Class.forName("miui.process.ProcessManager");
            Method methodKill = mClazz.getMethod("kill", Class.forName("miui.process.ProcessConfig"));
            Method methodLock = mClazz.getMethod("isLockedApplication", String.class, int.class);
            if (methodKill != null && methodLock != null)
                available = true;
        }
        catch (Exception ex)
        {
        }
    }

    public static boolean isAvailable()
    {
        return available;
    }

    public static void killApp(String packageName, int pid)
    {
        // Maps a kill level to the packages it applies to; here there is one entry, keyed by the
        // KILL_LEVEL_UNKNOWN constant, holding only packageName.
        ArrayMap<Integer, List<String>> packages = new ArrayMap();
        List<String> packageList = new ArrayList();
        packageList.add(packageName);

        try
        {
            Class<?> mClass = Class.forName("miui.process.ProcessConfig");
            // Constant values are read from the config class at runtime instead of being written
            // into this code, so they match whatever the device defines.
            Integer KILL_LEVEL_UNKNOWN = ReflectUtils.getStaticField(mClass, "KILL_LEVEL_UNKNOWN", int.class);
            packages.put(KILL_LEVEL_UNKNOWN, packageList);
            Integer POLICY_GARBAGE_CLEAN = ReflectUtils.getStaticField(mClass, "POLICY_GARBAGE_CLEAN", int.class);
            // The config is built from the garbage-clean policy, the pid and the package map. It
            // is also told to remove the app's task before it is passed to the static kill method.
            Object config = mClass.getConstructor(int.class, int.class, ArrayMap.class).
                    newInstance(POLICY_GARBAGE_CLEAN, pid, packages);
            ReflectUtils.invokeDeclaredMethod(config, "setRemoveTaskNeeded", new Class[] { boolean.class }, Boolean.valueOf(true));

            Class<?> mClazz = Class.forName("miui.process.ProcessManager");
            ReflectUtils.invokeStaticMethod(mClazz, "kill", new Class[] { mClass }, new Object[] { config });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static boolean isAppLocked(String packageName, int type)
    {
        try
        {
            Class<?> mClass = Class.forName("miui.process.ProcessManager");
            // type is passed through unchanged as the second int argument of the lookup.
            return ReflectUtils.invokeStaticMethodTyped(mClass, boolean.class, "isLockedApplication",
                    new Class[] { String.class, int.class }, new Object[] { packageName, type}).booleanValue();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
