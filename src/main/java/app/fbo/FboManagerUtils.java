/*
 * Decides whether FBO can run and starts it, using the meta-data of the com.miui.securitycenter
 * package, cloud settings from CleanerSettings, and a miui.fbo.FboManager instance reached by
 * reflection. The two support checks are independent: one reads a manifest flag, the other needs
 * the cloud switch open and then hands the cloud rule string to FBO_new_isSupport.
 * triggerFboUpload calls FBO_new_trigger the same way. Reflection failures are caught and printed,
 * so callers get false or a silent no-op.
 */
package app.fbo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.miui.optimizecenter.Application;

import app.util.ReflectUtils;

import cleaner.recall.CleanerSettings;

import java.lang.reflect.InvocationTargetException;

/**
 *   类描述： Fbo功能管理工具类
 **/

public abstract class FboManagerUtils {
    private static final String TAG = "FboManagerUtils";
    /**
     * Method names looked up on FboManager at runtime; a mismatch shows up only as a caught
     * NoSuchMethodException.
     */
    private static final String FBO_NEW_TRIGGER = "FBO_new_trigger";
    private static final String FBO_NEW_ISSUPPORT = "FBO_new_isSupport";
    //安全中心包名
    private static final String PKG_NAME_SECURITY_CENTER = "com.miui.securitycenter";

    /**
     * 判断安全中心是否支持Fbo功能
     * @return true 支持，false 不支持
     */
    public static boolean isSecurityCenterFboSupported(){
        boolean isFboFuncSuported = false;
        try{
            Application app = Application.getInstance();
            PackageManager packageManager = app.getPackageManager();
            //获取安全中心的ApplicationInfo
            ApplicationInfo appInfo = packageManager.getApplicationInfo(PKG_NAME_SECURITY_CENTER, PackageManager.GET_META_DATA);
            //获取安全中心是否支持Fbo功能
            Bundle bundle = appInfo.metaData;
            //null判断
            if (bundle != null){
                // Bundle.getBoolean returns false when the key is absent.
                isFboFuncSuported = bundle.getBoolean("is_support_fbo_task");
            }
            Log.i(TAG, "Fbo function is security center support " + isFboFuncSuported);
        }catch (Exception e){
            // Any exception, such as NameNotFoundException when the security center is not
            // installed, makes the check report unsupported.
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
        return isFboFuncSuported;
    }

    /**
     * 判断Fbo功能是否被云控支持
     * @return true 支持，false 不支持
     */
    public static boolean isFboCloudSupported(){
        //是否支持的标记
        boolean isFboSupported = false;
        //Fbo功能开关
        boolean isFboStateOpen = CleanerSettings.getInstance(Application.getInstance()).isFboStateOpen();

        // A closed cloud switch returns before any reflection is attempted.
        if (!isFboStateOpen){
            Log.d(TAG, "Fbo isCloud close!");
            return false;
        }
        try{
            String fboRule = CleanerSettings.getInstance(Application.getInstance()).getFboRules();
            // Null rules become an empty string so the reflected call always receives a String
            // argument.
            if (fboRule == null) {
                fboRule = "";
            }
            Log.d(TAG, "Fbo cloud rules = " + fboRule);
            //获取FboManager类,反射执行getInstance获取其实例
            Class fboManagerClass = Class.forName("miui.fbo.FboManager");
            Object fboManager = ReflectUtils.invokeStaticDeclaredMethod(fboManagerClass, "getInstance", new Class[]{Context.class}, Application.getInstance());
            // A null instance leaves the result at its default false.
            if (fboManager != null){
                //反射执行FBO_new_isSupport，传入云控规则
                isFboSupported = (Boolean) ReflectUtils.invokeDeclaredMethod(fboManager, boolean.class, FBO_NEW_ISSUPPORT, new Class[]{String.class}, fboRule);
            }
        }catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e){
            // Only the four reflection exceptions are caught here; the result then stays false.
            e.printStackTrace();
        }

        return isFboSupported;
    }

    /**
     * 调用安全中心的Fbo方法
     * @param path 上传的路径
     * @param isDeleteAll 是否超过30天
     */
    public static void triggerFboUpload(String path, boolean isDeleteAll){
        try{
            Log.d(TAG, "upLoadPath = " + path + ", isOver30Day = " + isDeleteAll);
            //获取FboManager类
            Class fboManagerClass = Class.forName("miui.fbo.FboManager");
            //执行其静态方法getInstance反射到一个FboManager类实例
            Object fboManager = ReflectUtils.invokeStaticDeclaredMethod(fboManagerClass, "getInstance", new Class[]{Context.class}, Application.getInstance());
            //反射调用FBO_new_trigger
            if (fboManager != null){
                // Arguments must match the (String, boolean) signature in order; isDeleteAll is
                // boxed for the call.
                ReflectUtils.invokeDeclaredMethodOnInstance(fboManager, FBO_NEW_TRIGGER, new Class[]{String.class, boolean.class}, path, isDeleteAll);
            }
        }catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e){
            // Failures are only printed, so the caller cannot tell whether the trigger ran.
            e.printStackTrace();
        }
    }

}
