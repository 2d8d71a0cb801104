/*
 * Wraps one lazily created, shared Gson instance; the parse methods turn any exception, such as
 * malformed JSON, into null, while toJson2 lets exceptions propagate.
 */
package app.util2;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public abstract class GsonUtils {
    private static Gson gson;

    public static Object fromJson2(String json, Class clazz) {

        try {
            return getGson().fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object fromJsonType(String json, Type type) {
        try {
            return getGson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static String toJson2(Object object) {
        return getGson().toJson(object);
    }
}
