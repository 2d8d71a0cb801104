/*
 * Reflection helpers that look up a method or field by name, make it accessible, and then invoke
 * it, read it or write it. Every entry point returns null or does nothing when the target instance
 * or class is null. Declared lookups search only the given class or the runtime class, not
 * superclasses, while invokePublicMethod uses getMethod, which also finds inherited public
 * methods. invokeDeclaredMethod rethrows any failure without declaring it, so callers must catch
 * Exception to see reflective errors.
 */
package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class ReflectUtils {

    public static final ReflectUtils INSTANCE = new ReflectUtils();

    private ReflectUtils() {}

    /**
     * Example: invokeDeclaredMethod(intent, Integer.TYPE, "getMiuiFlags", null) looks up a
     * no-argument method on the intent's runtime class and returns its int boxed as an Integer.
     */
    public static final Object invokeDeclaredMethod(Object instance, Class<?> returnType, String methodName, Class<?>[] parameterTypes, Object... values) {
        try {
            if (instance == null) {
                return null;
            }
            Class<?> cls = instance.getClass();
            Method declaredMethod;
            // A null parameterTypes means a method with no parameters.
            if (parameterTypes == null) {
                declaredMethod = cls.getDeclaredMethod(methodName);
            } else {
                declaredMethod = cls.getDeclaredMethod(methodName, Arrays.copyOf(parameterTypes, parameterTypes.length));
            }
            if (declaredMethod == null) {
                return null;
            }
            declaredMethod.setAccessible(true);
            // values must not be null because the array is copied before invoke. Exceptions thrown
            // by the called method itself arrive wrapped in InvocationTargetException.
            return declaredMethod.invoke(instance, Arrays.copyOf(values, values.length));
        } catch (Throwable t) {
            // Checked exceptions such as NoSuchMethodException escape undeclared, which is why
            // ScreenUtils.hasMiuiFlagSet catches Exception and then tests its type.
            throw sneakyThrow(t);
        }
    }

    public static final Object invokeMethodOnClass(Object instance, String methodName, Class<?> clazz, Class<?>[] parameterTypes, Object... values) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method declaredMethod;
        if (instance == null) {
            return null;
        }
        if (parameterTypes == null) {
            // The lookup uses clazz rather than the instance's class, so a method declared in a
            // superclass can be reached. instance must be of that class, or invoke throws
            // IllegalArgumentException.
            declaredMethod = clazz.getDeclaredMethod(methodName);
        } else {
            declaredMethod = clazz.getDeclaredMethod(methodName, Arrays.copyOf(parameterTypes, parameterTypes.length));
        }
        if (declaredMethod == null) {
            return null;
        }
        declaredMethod.setAccessible(true);
        return declaredMethod.invoke(instance, Arrays.copyOf(values, values.length));
    }

    public static final Object invokeDeclaredMethodOnInstance(Object instance, String methodName, Class<?>[] parameterTypes, Object... values) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method declaredMethod;
        if (instance == null) {
            return null;
        }
        Class<?> cls = instance.getClass();
        if (parameterTypes == null) {
            declaredMethod = cls.getDeclaredMethod(methodName);
        } else {
            declaredMethod = cls.getDeclaredMethod(methodName, Arrays.copyOf(parameterTypes, parameterTypes.length));
        }
        if (declaredMethod == null) {
            return null;
        }
        declaredMethod.setAccessible(true);
        return declaredMethod.invoke(instance, Arrays.copyOf(values, values.length));
    }

    public static final Object invokePublicMethod(Object instance, String methodName, Class<?>[] parameterTypes, Object... values) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (instance == null) {
            return null;
        }
        Class<?> cls = instance.getClass();
        // getMethod finds public methods, including inherited ones; an empty Class array asks for
        // no parameters.
        Method method = parameterTypes == null ? cls.getMethod(methodName, new Class[0]) : cls.getMethod(methodName, Arrays.copyOf(parameterTypes, parameterTypes.length));
        if (method == null) {
            return null;
        }
        return method.invoke(instance, Arrays.copyOf(values, values.length));
    }

    public static final Object invokeStaticMethod(Class<?> clazz, Class<?> returnType, String methodName, Class<?>[] parameterTypes, Object... values) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method declaredMethod;
        if (clazz == null) {
            return null;
        }
        if (parameterTypes == null) {
            declaredMethod = clazz.getDeclaredMethod(methodName);
        } else {
            declaredMethod = clazz.getDeclaredMethod(methodName, Arrays.copyOf(parameterTypes, parameterTypes.length));
        }
        if (declaredMethod == null) {
            return null;
        }
        declaredMethod.setAccessible(true);
        // A null receiver is passed because the method is expected to be static; a non-static
        // method makes invoke throw.
        return declaredMethod.invoke(null, Arrays.copyOf(values, values.length));
    }

    public static final Object invokeStaticDeclaredMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object... values) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method declaredMethod;
        if (clazz == null) {
            return null;
        }
        if (parameterTypes == null) {
            declaredMethod = clazz.getDeclaredMethod(methodName);
        } else {
            declaredMethod = clazz.getDeclaredMethod(methodName, Arrays.copyOf(parameterTypes, parameterTypes.length));
        }
        if (declaredMethod == null) {
            return null;
        }
        declaredMethod.setAccessible(true);
        return declaredMethod.invoke(null, Arrays.copyOf(values, values.length));
    }

    public static final Object getDeclaredFieldValue(Object instance, Class<?> clazz, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        if (clazz == null) {
            return null;
        }
        // The field is read as declared on clazz, so superclass fields can be reached; a null
        // instance works only for static fields.
        Field classField = clazz.getDeclaredField(fieldName);
        classField.setAccessible(true);
        return classField.get(instance);
    }

    public static final Object getFieldValue(Object instance, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        if (instance == null) {
            return null;
        }
        // Only the runtime class is searched, so a field inherited from a superclass raises
        // NoSuchFieldException.
        Field field = instance.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(instance);
    }

    public static final Object getStaticFieldValue(Class<?> clazz, String fieldName, Class<?> fieldType) throws IllegalAccessException, NoSuchFieldException {
        if (clazz == null) {
            return null;
        }
        Field classField = clazz.getDeclaredField(fieldName);
        classField.setAccessible(true);
        return classField.get(null);
    }

    public static final void setFieldValue(Object instance, String fieldName, Object value) throws IllegalAccessException, NoSuchFieldException {
        if (instance == null) {
            return;
        }
        Field classField = instance.getClass().getDeclaredField(fieldName);
        classField.setAccessible(true);
        // set unboxes wrapper values for primitive fields and throws IllegalArgumentException on a
        // type mismatch.
        classField.set(instance, value);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged; the return type
        // only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
