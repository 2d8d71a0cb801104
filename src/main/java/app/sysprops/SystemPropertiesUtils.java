/*
 * Calls the hidden android.os.SystemProperties class by reflection. Each getter passes the key and
 * the caller's default to the matching static method, and returns that default if the reflective
 * call throws. The setter only prints a failure.
 */
package app.sysprops;

import com.miui.optimizecenter.util.ReflectUtils;

public class SystemPropertiesUtils {
    /**
     * The class is resolved again on every call rather than cached.
     */
    private static Class<?> getSystemPropertiesClass() throws ClassNotFoundException {
        return Class.forName("android.os.SystemProperties");
    }

    public static void setProperty(String key, String value){
        try {
            Class[] parameterTypes={String.class, String.class};
            Object[] parameterValues={key,value};
            ReflectUtils.invokeStaticMethodTyped(getSystemPropertiesClass(),String.class,"set",parameterTypes,parameterValues);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
    public static String getProperty(String key, String defaultValue){
        // Preset to the default so that a throwing call still returns it.
        String value=defaultValue;
        try {
            Class[] parameterTypes={String.class, String.class};
            Object[] parameterValues={key,defaultValue};
            value = ReflectUtils.invokeStaticMethodTyped(getSystemPropertiesClass(),String.class,"get",parameterTypes,parameterValues);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return value;
    }
    public static long getLongProperty(String key, long defaultValue) {
        long value = defaultValue;
        try {
            // The primitive long in the type array matches getLong(String, long), even though the
            // boxed default is what travels in the Object array. For example, getLongProperty("k",
            // 5) returns 5 if the call fails.
            Class[] parameterTypes={String.class, long.class};
            Object[] parameterValues={key,defaultValue};
            value = (long)ReflectUtils.invokeStaticMethodTyped(getSystemPropertiesClass(),long.class,"getLong",parameterTypes,parameterValues);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return value;
    }

    public static boolean getBooleanProperty(String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            Class[] parameterTypes={String.class, boolean.class};
            Object[] parameterValues={key,defaultValue};
            // The cast unboxes the result, so a null result throws inside the try and result keeps
            // the default.
            result=(boolean)ReflectUtils.invokeStaticMethodTyped(getSystemPropertiesClass(),boolean.class,"getBoolean",parameterTypes,parameterValues);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return result;
    }
}
