/*
 * Resolves Android user ids through hidden UserHandle methods called by reflection. The current
 * user's id is read once when the class loads and then cached. If that read fails, the id stays 0,
 * so isOwner then reports true.
 */
package com.miui.optimizecenter.util;

import android.os.Build;
import android.os.UserHandle;

public class UserIdUtil {
    private static int currentUserId;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Integer num = (Integer) ReflectUtils.invokeStaticMethod(UserHandle.class, "myUserId", null, new Object[0]);
                if (num != null) {
                    currentUserId = num.intValue();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static int getUserId(int uid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // A failed call, including a null result that fails on unboxing, falls through to
                // return 0.
                return ((Integer) ReflectUtils.invokeStaticMethod(UserHandle.class, "getUserId", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(uid)})).intValue();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    public static int getCurrentUserId() {
        return currentUserId;
    }

    public static final boolean isOwner() {
        // These checks compare only the cached id, so their answers never change during the
        // process.
        return getCurrentUserId() == 0;
    }

    public static final boolean isUser110() {
        return getCurrentUserId() == 110;
    }

    public static final boolean isUser999() {
        return getCurrentUserId() == 999;
    }
}
