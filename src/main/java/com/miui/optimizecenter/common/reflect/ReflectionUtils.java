/*
 * Wraps Java reflection so that private methods and fields can be reached by name. The static
 * helpers look members up on a single class, make them accessible, then invoke or read them, and
 * pass reflection exceptions on to the caller. Reflector chains these helpers: forName or on picks
 * the class or object, callStatic, call and getFieldValue store their outcome in result, promote
 * makes that result the next target, and getResultAsBoolean reads the final value. Inside the
 * chain, failures are printed and swallowed.
 */
package com.miui.optimizecenter.common.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {

    public static Object callMethod(Object obj, String methodName, Class<?>[] paramTypes,
                                    Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> clz = obj.getClass();
        // getDeclaredMethod searches only the runtime class itself, so methods inherited from a
        // superclass throw NoSuchMethodException. paramTypes must match exactly.
        Method method = clz.getDeclaredMethod(methodName, paramTypes);
        method.setAccessible(true);
        // Any exception thrown by the invoked method arrives wrapped in InvocationTargetException.
        return method.invoke(obj, params);
    }

    public static Object callStaticMethod(Class<?> clz, String methodName, Class<?>[] paramTypes,
                                          Object... params) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = clz.getDeclaredMethod(methodName, paramTypes);
        method.setAccessible(true);
        return method.invoke(null, params);
    }

    public static Object getField(Object obj, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Class<?> clz = obj.getClass();
        // The lookup uses the runtime class alone, so a field declared in a superclass needs
        // getFieldFrom instead.
        Field field = clz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    /**
     * The caller names the declaring class, which lets fields of superclasses be read. The cast is
     * unchecked, so a wrong type fails later at the caller's assignment.
     */
    public static <T> T getFieldFrom(Class<?> clz, Object obj, String fieldName, Class<T> t) throws IllegalAccessException, NoSuchFieldException {
        Field field = clz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return (T) field.get(obj);
    }


    /**
     * Holds one step of state at a time. After a failed step, result keeps its earlier value and
     * the chain carries on.
     */
    public static class Reflector {
        private Class targetClass;
        private Object target;
        private Object result;

        /**
         * Instances come only from forName or on.
         */
        private  Reflector(){}

        public Reflector callStatic(String methodName, Class<?>[] paramTypes, Object... params){
            if(targetClass != null){
                try {
                    result = callStaticMethod(targetClass, methodName, paramTypes, params);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public static Reflector forName(String className){
            Reflector reflector = new Reflector();
            try {
                // If the class cannot be found, targetClass stays null and every later step does
                // nothing.
                reflector.targetClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Only targetClass is set here, so call and getFieldValue do nothing until promote
            // supplies a target.
            return reflector;
        }

        public static Reflector on(Object target){
            Reflector reflector = new Reflector();
            // A null target leaves both fields null, and the chain then does nothing.
            if (target != null) {
                reflector.target = target;
                reflector.targetClass = target.getClass();
            }
            return reflector;
        }

        public Reflector getFieldValue(String fieldName) {
            if(target != null){
                try {
                    result = ReflectionUtils.getField(target, fieldName);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public Reflector call(String methodName, Class<?>[] params, Object... paramValues) {
            if(target != null) {
                try {
                    result = callMethod(target, methodName, params, paramValues);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        /**
         * targetClass is not updated here. callStatic keeps using the original class, while call
         * and getFieldValue use the new target's runtime class.
         */
        public Reflector promote(){
            target = result;
            result = null;
            return this;
        }

        public boolean getResultAsBoolean(){
            if(result != null){
                // A null result gives false. A non-Boolean result throws ClassCastException.
                return (Boolean) result;
            } else {
                return false;
            }
        }
    }

}
