/*
 * Shares one lazily created Gson instance for JSON conversion. The fromJson variants turn any
 * parse or type error into null, so a null result can mean bad input or a literal JSON null.
 */
package com.miui.optimizecenter.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {

    private static Gson gson;

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public synchronized static Gson getGson(){
        if (gson == null){
            gson = new Gson();
        }
        return gson;
    }

    public static <T > String toJson2(T src) {
        return getGson().toJson(src);
    }

    public static <T> T fromJson3(String json, Class<T> classOfT) {
        try {
            return getGson().fromJson(json, classOfT);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson2(String json, Type typeOfT) {
        try {
            return getGson().fromJson(json, typeOfT);
        } catch (Exception e) {
            return null;
        }
    }
}
