package com.galrator.v2.rule;

import java.util.HashMap;

/**
 * Loosely typed app info held in a map. The typed getters return defaults instead of failing when
 * a key is missing.
 */
public class AppEntity {
    public static final String KEY_APP_NAME = "appName";
    public static final String KEY_IS_SYSTEM = "isSystem";
    public static final String KEY_PKG_NAME = "pkgName";
    public static final String KEY_UID = "uid";

    private final HashMap<String, Object> mAppInfoMap = new HashMap<>();

    public AppEntity() {
    }

    private String objToString(Object obj) {
        if (obj == null) {
            return null;
        }
        return obj instanceof String ? (String) obj : obj.toString();
    }

    public Object get(String key) {
        return mAppInfoMap.get(key);
    }

    public String getAppName() {
        return objToString(mAppInfoMap.get(KEY_APP_NAME));
    }

    public String getPackageName() {
        return objToString(mAppInfoMap.get(KEY_PKG_NAME));
    }

    /**
     * Returns 0 when the uid is absent or not stored as an Integer.
     */
    public int getUid() {
        int uid = 0;
        Object obj = mAppInfoMap.get(KEY_UID);
        if (obj instanceof Integer) {
            uid = (Integer)obj;
        }
        return uid;
    }

    public boolean isSystem() {
        boolean ret = false;
        Object obj = mAppInfoMap.get(KEY_IS_SYSTEM);
        if (obj != null) {
            // A missing key gives false. A non-Boolean value under this key throws
            // ClassCastException.
            ret = (boolean)obj;
        }
        return ret;
    }

    public void put(String key, Object obj) {
        mAppInfoMap.put(key, obj);
    }
}
