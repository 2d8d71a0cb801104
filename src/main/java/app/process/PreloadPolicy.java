/*
 * Asks a class, loaded by name through reflection, whether a package is a protected preloaded data
 * app, passing 0 as the third int argument. Any failure, including the class being absent, prints
 * the stack trace and yields false.
 */
package app.process;

import android.content.Context;

import com.miui.optimizecenter.util.ReflectUtils;

public class PreloadPolicy
{
    public static boolean isPreloadProtected(Context context, String packageName)
    {
        try
        {
            Class<?> preloadPolicy = Class.forName("miui.content.pm.PreloadedAppPolicy");
            if (preloadPolicy != null)
                return ReflectUtils.invokeStaticMethodTyped(preloadPolicy, boolean.class, "isProtectedDataApp",
                    new Class[] { Context.class, String.class, int.class }, new Object[] { context, packageName, 0 }).
                    booleanValue();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
