/*
 * Holds loosely typed app information in a string-keyed map and reads it back through typed
 * getters that tolerate absent values.
 */
package com.galrator.v2.rule;

import java.util.HashMap;

public class AppEntity {
    public static final String KEY_APP_NAME = "appName";
    public static final String KEY_IS_SYSTEM = "isSystem";
    public static final String KEY_PKG_NAME = "pkgName";
    public static final String KEY_UID = "uid";

    /**
     * Keys are normally the KEY_ constants, but put accepts any key and value, and get returns
     * values unconverted.
     */
    private final HashMap<String, Object> mAppInfoMap = new HashMap<>();

    public AppEntity() {
    }

    private String objToString(Object value) {
        if (value == null) {
            return null;
        }
        // Non-string values are converted with toString, and an absent key gives null.
        return value instanceof String ? (String) value : value.toString();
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

    public int getUid() {
        int uid = 0;
        Object value = mAppInfoMap.get(KEY_UID);
        // A missing uid, or one stored as a non-Integer, reads as 0.
        if (value instanceof Integer) {
            uid = (Integer)value;
        }
        return uid;
    }

    public boolean isSystem() {
        boolean ret = false;
        Object value = mAppInfoMap.get(KEY_IS_SYSTEM);
        // An absent flag reads as false.
        if (value != null) {
            ret = (boolean)value;
        }
        return ret;
    }

    public void put(String key, Object value) {
        mAppInfoMap.put(key, value);
    }
}
