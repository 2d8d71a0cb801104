package com.miui.optimizecenter.util;

import java.lang.reflect.Method;

/**
 * Calls a method by name through reflection: on an object (searched from its class up through its
 * superclasses, or in a named class) or a static one. Exceptions go to the caller.
 */
public class ReflectUtil {

    public static Object callObjectMethod(Object receiver, String methodName, Class<?>[] parameterTypes, Object... params) throws Exception {
        return callObjectMethod(receiver, methodName, receiver.getClass(), parameterTypes, params);
    }

    public static Object callObjectMethod(Object receiver, String methodName, Class<?> receiverClass, Class<?>[] parameterTypes, Object... params) throws Exception {
        Method method = findMethod(receiverClass, methodName, parameterTypes);
        return method.invoke(receiver, params);
    }

    public static Object callStaticObjectMethod(Class<?> targetClass, String methodName, Class<?>[] parameterTypes, Object... params) throws Exception {
        Method method = findMethod(targetClass, methodName, parameterTypes);
        return method.invoke(null, params);
    }

    private static Method findMethod(Class<?> cls, String methodName, Class<?>[] parameterTypes) throws NoSuchMethodException {
        Class<?>[] types = parameterTypes == null ? new Class<?>[0] : parameterTypes;
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return cls.getMethod(methodName, types);
    }
}
