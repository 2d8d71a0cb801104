/*
 * Reaches the platform storage manager service through reflection and exposes the calls
 * getCldFragLevel and triggerCld on it. Each returns a fixed value when the binder cannot be
 * obtained or the call fails.
 */
package app.util2;

import android.os.IBinder;
import android.util.Log;

public abstract class StorageUtil {
    public static int getCldFragLevel() {
        Object binder = getStorageManagerBinder();
        if (binder == null) return -1;
        try {
            return (Integer) ReflectionUtils.invokeDeclaredMethod(binder, "getCldFragLevel", null);
        } catch (Exception e) {
            Log.i("StorageUtil", "error:" + e.getMessage());
        }

        return -1;

    }

   public static Object getStorageManagerBinder() {
      try {
         // Looks up the service registered as mount through ServiceManager.getService and wraps it
         // with IStorageManager.Stub.asInterface. Any failure is logged and gives null.
         IBinder iBinder = (IBinder) ReflectionUtils.invokeStaticDeclaredMethod(Class.forName("android.os.ServiceManager"), "getService", new Class[]{String.class}, "mount");
         Class cls = Class.forName("android.os.storage.IStorageManager$Stub");
         return ReflectionUtils.invokeStaticDeclaredMethod(cls, "asInterface", new Class[]{IBinder.class}, iBinder);
      } catch (Exception e) {
         Log.i("StorageUtil", "error:" + e.getMessage());
      }
      return null;
   }

    public static boolean isCldSupported() {
        // Support is inferred from the -1 result, so this performs a full getCldFragLevel call.
        return getCldFragLevel() != -1;
    }

    public static int triggerCld() {
        Object storageManagerBinder = getStorageManagerBinder();
        // 2 is returned both when no binder is available and when the call throws.
        if (storageManagerBinder == null) return 2;

        try {
            return (Integer) ReflectionUtils.invokeDeclaredMethod(storageManagerBinder, "triggerCld", null);
        } catch (Exception e) {
            Log.i("StorageUtil", "error:" + e.getMessage());
            return 2;
        }
    }
}
