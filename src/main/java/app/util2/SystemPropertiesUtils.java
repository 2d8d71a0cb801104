/*
 * Provides one integer system-property read by reflection on android.os.SystemProperties. INSTANCE
 * with a private constructor is the only instance, though getInt itself is static.
 */
package app.util2;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class SystemPropertiesUtils {
    public static final SystemPropertiesUtils INSTANCE = new SystemPropertiesUtils();

    private SystemPropertiesUtils() {}
    

    /**
     * Calls the hidden SystemProperties.getInt by reflection. On any failure it returns def.
     */
    public static final int getInt(String key, int def) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Class<?> _String = String.class;
            Class<?> _int = Integer.TYPE;
            // The default is passed along so that the platform method also applies it. A null
            // result makes checkNotNull throw, which lands in the catch and returns def.
            Object result = ReflectionUtils.invokeStaticDeclaredMethodWithClass(cls, _int, "getInt", new Class[]{_String, _int}, key, Integer.valueOf(def));
            Intrinsics.checkNotNull(result);            
            return ((Number) result).intValue();
        } catch (Exception e) { 	
        	Log.e("SystemPropertiesUtils", "SystemPropertiesUtils getInt: ", e);
	      	return def;
        }     

    }

}
