/*
 * Calls into the platform FBO manager by reflection. Each method loads miui.fbo.FboManager, gets
 * its instance with the application context, and invokes one method by name. The support check
 * first consults recall settings and passes their rules string along. Reflection failures are
 * logged and swallowed, so callers get false or nothing done.
 */
package com.miui.fbo;

import android.content.Context;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.shortcut.RecallSettings;
import com.miui.optimizecenter.util.ReflectUtils;

import java.lang.reflect.InvocationTargetException;

public class FboManagerProxy {
    @WorkerThread
    public static boolean isFboSupported()
    {
        // When the setting is off, the method returns before any reflection.
        if (!RecallSettings.getInstance(Application.getInstance()).isFboStateOpen()){
            Log.d("FboManagerUtils", "Fbo isCloud close!");
            return false;
        }
        boolean isSupport = false;
        try
        {
            String fboRules = RecallSettings.getInstance(Application.getInstance()).getFboRules();
            // Null rules become an empty string, so the reflected call always receives a non-null
            // argument.
            if (fboRules == null){
                fboRules = "";
            }
            Log.d("FboManagerUtils", "Fbo cloud rules = " + fboRules);
            Class<?> cls = Class.forName("miui.fbo.FboManager");
            Object result = ReflectUtils.invokeStaticMethod(cls, 
                    "getInstance", 
                    new Class[]{Context.class}, 
                    new Object[]{Application.getInstance()});
            // If getInstance yields null, isSupport stays false.
            if (result != null)
            {
                isSupport = ReflectUtils.invokeMethodTyped(result,
                        boolean.class,
                        "FBO_new_isSupport",
                        new Class[]{String.class}, 
                        fboRules);
            }
        }
        catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e)
        {
            // Only these four reflection exceptions are caught. After one is caught, the method
            // returns false.
            e.printStackTrace();
        }
        return isSupport;
    }

    /**
     * Nothing is returned, so the caller cannot tell a failed call from a successful one.
     */
    public static void triggerFboUpload(String upLoadPath, boolean isOver30Day)
    {
        try
        {
            Log.d("FboManagerUtils", "upLoadPath = " + upLoadPath + ", isOver30Day = " + isOver30Day);
            Class<?> cls = Class.forName("miui.fbo.FboManager");
            Object object = ReflectUtils.invokeStaticMethod(cls, "getInstance", new Class[]{Context.class}, new Object[]{Application.getInstance()});
            if (object != null) {
                ReflectUtils.invokeDeclaredMethod(object,
                        "FBO_new_trigger",
                        new Class[]{String.class, boolean.class},
                        upLoadPath,
                        isOver30Day);
            }
        }
        catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }
}
