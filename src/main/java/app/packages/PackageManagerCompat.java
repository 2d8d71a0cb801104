/*
 * Wraps package-manager calls that are reached only through reflection. Cache sizing and cache
 * clearing go through a PackageManager. Uninstalling, package lookup and boot-state queries go
 * through the binder interface object that getPackageManagerService returns, which callers pass in
 * as an Object. Each method catches its own exceptions and reports them, so a missing method or a
 * refused call only shows up as a log line plus a false, null or no-op result.
 */
package app.packages;

import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.miui.optimizecenter.util.ReflectUtils;
import com.miui.optimizecenter.util.UserIdUtil;

public class PackageManagerCompat {

    /**
     * Nothing is returned here; the size result reaches the caller only through the observer.
     */
    public static void getPackageSize(PackageManager paramPackageManager, String paramString, IPackageStatsObserver paramIPackageStatsObserver)
    {
        // The type array selects the (String, IPackageStatsObserver) signature of
        // getPackageSizeInfo, looked up against PackageManager.class.
        Class[] arayClass = new Class[2];
        Class localClass = String.class;
        arayClass[0] = localClass;
        arayClass[1] = IPackageStatsObserver.class;
        try
        {
            ReflectUtils.invokeDeclaredMethodIn(paramPackageManager, "getPackageSizeInfo", PackageManager.class, arayClass, paramString, paramIPackageStatsObserver);
            return;
        }
        catch (Exception localException)
        {
            Log.e("PackageManagerCompat", "call getPackageSizeInfo error :" + localException.toString(), localException);
        }
    }

    public static boolean isUpgrade(Object packageManagerServicesObj)
    {
        String methodName = "isUpgrade";
        // From Android 10 (Q) the method is named isDeviceUpgrading; earlier releases use
        // isUpgrade.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            methodName = "isDeviceUpgrading";
        }
        boolean ret = false;
        try {
            // The result is unboxed inside the try, so a null result throws, is logged, and leaves
            // ret at false.
            ret = (Boolean) ReflectUtils.invokeDeclaredMethod(packageManagerServicesObj,
                    methodName, null);
        } catch (Exception e) {
            Log.e("PackageManagerCompat", "call isUpgrade error :" + e.toString(), e);
        }
        return ret;
    }

    /**
     * Cache deletion is reported only through the observer, and a failed reflective call is just
     * logged.
     */
    public static void deleteAppCache(PackageManager paramPackageManager, String paramString, IPackageDataObserver paramIPackageDataObserver)
    {
            Class[] arayClass = new Class[2];
            Class localClass = String.class;
            arayClass[0] = localClass;
            arayClass[1] = IPackageDataObserver.class;
            try {
            ReflectUtils.invokeDeclaredMethodIn(paramPackageManager, "deleteApplicationCacheFiles", PackageManager.class, arayClass, paramString, paramIPackageDataObserver);
        }
        catch (Exception e)
        {
            Log.e("PackageManagerCompat", "call deleteApplicationCacheFiles error :" + e.toString(), e);
        }
    }

    public static void deletePackageAsUser(Object packageManagerServicesObj, String paramString, int paramInt1, IPackageDeleteObserver paramIPackageDeleteObserver, int paramInt2, int paramInt3)
    {
        // Above API 25 the method takes an extra int after the package name. For example, on API
        // 26 the call is (pkg, paramInt1, observer, paramInt2, paramInt3), while on API 25 and
        // below paramInt1 is dropped.
        if (Build.VERSION.SDK_INT > 25) {
            Class[] arayClass = new Class[5];
            arayClass[0] = String.class;
            arayClass[1] = int.class;
            arayClass[2] = IPackageDeleteObserver.class;
            arayClass[3] = int.class;
            arayClass[4] = int.class;
            try {
                ReflectUtils.invokeDeclaredMethod(packageManagerServicesObj, "deletePackageAsUser", arayClass, paramString, paramInt1, paramIPackageDeleteObserver, paramInt2, paramInt3);
            }
            catch(Exception e)
            {
                Log.e("PackageManagerCompat", "call deletePackageByUseer error :" + e.toString(), e);
            }

        }
        else {
            // The four-argument form must list IPackageDeleteObserver second, or the reflective
            // lookup will not match.
            Class[] arayClass = new Class[4];

            arayClass[0] = String.class;
            arayClass[1] = IPackageDeleteObserver.class;
            arayClass[2] = int.class;
            arayClass[3] = int.class;
            try {
                ReflectUtils.invokeDeclaredMethod(packageManagerServicesObj, "deletePackageAsUser", arayClass, paramString, paramIPackageDeleteObserver, paramInt2, paramInt3);
            }
            catch (Exception e)
            {
                Log.e("PackageManagerCompat", "call deletePackageByUseer error :" + e.toString(), e);
            }

        }
    }
    public static  boolean  hasPackageInfo(Object packageManagerServicesObj, String pkg){
        // Non-owner users always get false without any lookup.
        if(!UserIdUtil.isOwner()){
            return false;
        }
        boolean hasPkg = true;
        try {
            // Queries with flags 0 and a third argument of 999. A null PackageInfo gives false,
            // and any exception also returns false rather than the initial true.
            PackageInfo  info =(PackageInfo)ReflectUtils.invokeDeclaredMethod(packageManagerServicesObj, "getPackageInfo",new Class[]{String.class,int.class,int.class},pkg,0,999);
            hasPkg = info!=null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return hasPkg;

    }

    /**
     * Gets the "package" binder from the hidden ServiceManager and turns it into an
     * IPackageManager proxy with Stub.asInterface. This is the object the other methods expect,
     * and null is returned if either step throws.
     */
    public static Object getPackageManagerService(){
        try{
            IBinder pmb = (IBinder) ReflectUtils.invokeStaticMethod(Class.forName("android.os.ServiceManager"), "getService", new Class[]{String.class}, new Object[]{"package"});

            Object packageManagerServicesObj = ReflectUtils.invokeStaticMethod(Class.forName("android.content.pm.IPackageManager$Stub"),
                    "asInterface", new Class[]{IBinder.class}, new Object[]{pmb} );

            return packageManagerServicesObj;
        }catch(Exception e){
            Log.e("PackageManagerCompat", "ReflectUtil",e);
        }
        return  null;
    }

    public static boolean isFirstBoot(Object packageManagerServicesObj){
        try {
            // A failed call also yields false, so callers cannot tell a failure apart from a
            // genuine "not first boot".
            return (boolean)ReflectUtils.invokeDeclaredMethod(packageManagerServicesObj, "isFirstBoot",null);
        } catch (Exception e) {
            Log.e("PackageManagerCompat", "call isFirstBoot error :" + e.toString(), e);
        }
        return false;
    }

}
