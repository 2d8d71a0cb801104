/*
 * Wraps Java reflection for calling methods and for reading or writing fields by name. The
 * declared variants look a member up on one class only: the receiver's runtime class, or an
 * explicitly passed class for the "In" methods. They call setAccessible(true), so private members
 * work. invokePublicMethod uses getMethod instead, which finds public members including inherited
 * ones. Lookup and access failures reach the caller as checked exceptions, and exceptions thrown
 * by the invoked method arrive wrapped in InvocationTargetException.
 */
package com.miui.optimizecenter.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * returnType only fixes the generic type, and the result is an unchecked cast. A mismatch
     * therefore shows up as ClassCastException where the caller uses the value. A primitive return
     * comes back boxed, as ScreenUtils relies on with Integer.TYPE.
     */
    public static <T> T invokeMethodTyped(Object receiver, Class<T> returnType,
                                          String methodName, Class<?>[] parameterTypes, Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getDeclaredMethod does not search superclasses. A method that the receiver's runtime
        // class only inherits is not found, and the call throws NoSuchMethodException.
        Method method = receiver.getClass().getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return (T) method.invoke(receiver, params);
    }

    /**
     * 调用一个公共方法
     */
    public static Object invokePublicMethod(Object receiver, String methodName,
                                            Class<?>[] parameterTypes, Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> receiverClass = receiver.getClass();
        Method method = receiverClass.getMethod(methodName, parameterTypes);
        return method.invoke(receiver, params);
    }

    /**
     * 调用一个声明的方法
     */
    public static Object invokeDeclaredMethod(Object receiver, String methodName,
                                              Class<?>[] parameterTypes, Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> receiverClass = receiver.getClass();
        Method method = receiverClass.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(receiver, params);
    }

    /**
     * receiverClass must declare the method, and receiver must be an instance of that class for an
     * instance method to be invoked.
     */
    public static Object invokeDeclaredMethodIn(Object receiver, String methodName, Class<?> receiverClass,
                                                Class<?>[] parameterTypes, Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = receiverClass.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(receiver, params);
    }

    public static <T> T invokeStaticMethodTyped(Class<?> targetClass, Class<T> returnType,
                                                String methodName, Class<?>[] parameterTypes, Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = targetClass.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        // The receiver passed is null because the method must be static; a non-static method would
        // fail in invoke. A null parameterTypes array selects the no-argument overload.
        return (T) method.invoke(null, params);
    }

    public static Object invokeStaticMethod(Class<?> targetClass,
                                            String methodName, Class<?>[] parameterTypes, Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = targetClass.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(null, params);
    }

    /**
     * The field is looked up on the runtime class only. The value must be assignable to the
     * field's type, or set throws IllegalArgumentException.
     */
    public static void setDeclaredField(Object receiver, String fieldName, Object value) throws IllegalAccessException, NoSuchFieldException {
        Class<?> receiverClass = receiver.getClass();
        Field field = receiverClass.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(receiver, value);
    }

    public static Object getDeclaredField2(Object receiver, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Class<?> receiverClass = receiver.getClass();
        Field field = receiverClass.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(receiver);
    }

    public static Object getDeclaredFieldIn(Object receiver,
                                            Class<?> receiverClass, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field field = receiverClass.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(receiver);
    }

    /**
     * fieldType only drives the generic cast. A static field of a primitive type comes back boxed.
     */
    public static <T> T getStaticField(Class<?> targetClass,
                                       String fieldName, Class<T> fieldType) throws IllegalAccessException, NoSuchFieldException {
        Field field = targetClass.getDeclaredField(fieldName);
        field.setAccessible(true);
        return (T) field.get(null);
    }
}
