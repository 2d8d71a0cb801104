/*
 * Reads and writes fields and calls methods by name through Java reflection, reaching private
 * members. Each helper returns null, or does nothing, when its instance or class argument is null,
 * then looks the member up and, except in invokePublicMethod, calls setAccessible(true) before
 * use. getFieldValueFromClass and invokeDeclaredMethodOfClass search a given class, so members
 * declared in a superclass are reachable, while getFieldValue, setFieldValue, invokeDeclaredMethod
 * and invokeDeclaredMethodOfInstance search only what the runtime class itself declares. Failures
 * surface as reflection exceptions, declared on every public helper except
 * invokeDeclaredMethodOfInstance.
 */
package app.util2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class ReflectionUtils {
    public static final ReflectionUtils INSTANCE = new ReflectionUtils();

    private ReflectionUtils() {
    }

    /**
     * A field inherited from a superclass is not found here and throws NoSuchFieldException.
     */
    public static final Object getFieldValue(Object instance, String name) throws IllegalAccessException, NoSuchFieldException {
        if (instance == null) {
            return null;
        }
        Field declaredField = instance.getClass().getDeclaredField(name);
        declaredField.setAccessible(true);
        return declaredField.get(instance);
    }

    /**
     * instance may be null only when the field is static; otherwise Field.get throws
     * NullPointerException. PackageUtils passes Activity as clazz to reach a field that an
     * Activity subclass inherits.
     */
    public static final Object getFieldValueFromClass(Object instance, Class clazz, String name) throws IllegalAccessException, NoSuchFieldException {
        if (clazz == null) {
            return null;
        }
        Field declaredField = clazz.getDeclaredField(name);
        declaredField.setAccessible(true);
        return declaredField.get(instance);
    }

    /**
     * Passes null as the receiver, so the field must be static.
     */
    public static final Object getStaticFieldValue(Class clazz, String name, Class desireType) throws IllegalAccessException, NoSuchFieldException {
        if (clazz == null) {
            return null;
        }
        Field declaredField = clazz.getDeclaredField(name);
        declaredField.setAccessible(true);
        return declaredField.get(null);
    }

    /**
     * A null parameterTypes selects the no-argument overload; args must be non-null, and an empty
     * varargs call passes an empty array. Exceptions thrown by the target arrive wrapped in
     * InvocationTargetException.
     */
    public static final Object invokeDeclaredMethod(Object instance, String name, Class[] parameterTypes, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (instance == null) {
            return null;
        }
        Class<?> cls = instance.getClass();
        Method declaredMethod = parameterTypes == null ? cls.getDeclaredMethod(name, new Class[0]) : cls.getDeclaredMethod(name, Arrays.copyOf(parameterTypes, parameterTypes.length));
        if (declaredMethod == null) {
            return null;
        }
        declaredMethod.setAccessible(true);
        return declaredMethod.invoke(instance, Arrays.copyOf(args, args.length));
    }

    /**
     * The method is looked up on clazz rather than on the runtime class, so it can reach a method
     * declared in a superclass. clazz must be non-null whenever instance is.
     */
    public static final Object invokeDeclaredMethodOfClass(Object instance, String name, Class clazz, Class[] parameterTypes, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (instance == null) {
            return null;
        }
        Method declaredMethod = parameterTypes == null ? clazz.getDeclaredMethod(name, new Class[0]) : clazz.getDeclaredMethod(name, Arrays.copyOf(parameterTypes, parameterTypes.length));
        if (declaredMethod == null) {
            return null;
        }
        declaredMethod.setAccessible(true);
        return declaredMethod.invoke(instance, Arrays.copyOf(args, args.length));
    }

    /**
     * Any Throwable from lookup or invocation, including an InvocationTargetException wrapping the
     * target's own failure, leaves unchanged, so callers can only catch checked types that the
     * compiler cannot see being thrown.
     */
    public static final Object invokeDeclaredMethodOfInstance(Object instance, Class clazz, String name, Class[] parameterTypes, Object... args) {
        try {
            if (instance == null) {
                return null;
            }
            Class<?> cls = instance.getClass();
            Method declaredMethod = parameterTypes == null ? cls.getDeclaredMethod(name, new Class[0]) : cls.getDeclaredMethod(name, Arrays.copyOf(parameterTypes, parameterTypes.length));
            if (declaredMethod == null) {
                return null;
            }
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(instance, Arrays.copyOf(args, args.length));
        } catch (Throwable th) {
            // Rethrows the reflection exceptions without declaring them.
            throw sneakyThrow(th);
        }
    }

    /**
     * getMethod finds only public methods, inherited ones included, so no setAccessible call is
     * made.
     */
    public static final Object invokePublicMethod(Object instance, String name, Class[] parameterTypes, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (instance == null) {
            return null;
        }
        Class<?> cls = instance.getClass();
        Method method = parameterTypes == null ? cls.getMethod(name, new Class[0]) : cls.getMethod(name, Arrays.copyOf(parameterTypes, parameterTypes.length));
        if (method == null) {
            return null;
        }
        return method.invoke(instance, Arrays.copyOf(args, args.length));
    }

    /**
     * Invokes with a null receiver, so the method must be static.
     */
    public static final Object invokeStaticDeclaredMethod(Class clazz, String name, Class[] parameterTypes, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (clazz == null) {
            return null;
        }
        Method declaredMethod = parameterTypes == null ? clazz.getDeclaredMethod(name, new Class[0]) : clazz.getDeclaredMethod(name, Arrays.copyOf(parameterTypes, parameterTypes.length));
        if (declaredMethod == null) {
            return null;
        }
        declaredMethod.setAccessible(true);
        return declaredMethod.invoke(null, Arrays.copyOf(args, args.length));
    }

    /**
     * Looks name up among the methods declared on clazz and invokes it with a null receiver.
     */
    public static final Object invokeStaticDeclaredMethodWithClass(Class clazz, Class clazz2, String name, Class[] parameterTypes, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (clazz == null) {
            return null;
        }
        Method declaredMethod = parameterTypes == null ? clazz.getDeclaredMethod(name, new Class[0]) : clazz.getDeclaredMethod(name, Arrays.copyOf(parameterTypes, parameterTypes.length));
        if (declaredMethod == null) {
            return null;
        }
        declaredMethod.setAccessible(true);
        return declaredMethod.invoke(null, Arrays.copyOf(args, args.length));
    }

    /**
     * A null instance is silently ignored; a value of the wrong type makes Field.set throw
     * IllegalArgumentException.
     */
    public static final void setFieldValue(Object instance, String name, Object value) throws IllegalAccessException, NoSuchFieldException {
        if (instance == null) {
            return;
        }
        Field declaredField = instance.getClass().getDeclaredField(name);
        declaredField.setAccessible(true);
        declaredField.set(instance, value);
    }

    /**
     * The cast to T is erased, so the original Throwable is thrown unchanged; the RuntimeException
     * return type lets callers write throw so the compiler treats the path as ending.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
