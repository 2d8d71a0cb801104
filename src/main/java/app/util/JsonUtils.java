/*
 * Converts between JSON and objects with one shared Gson; failed parses return null rather than
 * throwing.
 */
package app.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public abstract class JsonUtils {
    private static Gson gson;

    public static Object fromJson2(String json, Class clazz) {
        try {
            return getGson().fromJson(json, clazz);
        } catch (Exception unused) {
            return null;
        }
    }

    public static String toJson2(Object object) {
        return getGson().toJson(object);
    }

    public static Object fromJsonType(String json, Type type) {
        try {
            return getGson().fromJson(json, type);
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Created on first use under the class lock, then reused.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
