/*
 * Reads the current user id once at class load through a reflective call on UserHandle; if that
 * fails the id stays 0, so isOwner reports true. getUserId instead calls UserHandle reflectively
 * each time and returns 0 on any failure.
 */
package app.util;

import android.os.UserHandle;

public abstract class UserIdUtils {
    private static int userId = 0;

    static {
        try {
            Integer num = (Integer) ReflectUtils.invokeStaticDeclaredMethod(UserHandle.class, "myUserId", null);
            if (num != null) {
                userId = num.intValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getUserId(int uid) {
        try {
            return ((Integer) ReflectUtils.invokeStaticDeclaredMethod(UserHandle.class, "getUserId", new Class[]{Integer.TYPE}, Integer.valueOf(uid))).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static final boolean isOwner() {
        // Compares the id cached at class load, not a fresh lookup.
        return getCurrentUserId() == 0;
    }

    public static final boolean isUserId110() {
        return getCurrentUserId() == 110;
    }

    public static final boolean isUserId999() {
        return getCurrentUserId() == 999;
    }

    public static int getCurrentUserId() {
        return userId;
    }
}
