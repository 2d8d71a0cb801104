/*
 * Caches the calling process's user id once at class load by reflectively invoking
 * UserHandle.myUserId, and answers all user checks from that cached value. getUserIdFromUid
 * converts a uid through UserHandle.getUserId the same reflective way.
 */
package app.util2;

import android.os.UserHandle;

public abstract class UserHandleUtils {
    private static int userId;

    static {
        try {
            Object userIdObj = ReflectionUtils.invokeStaticDeclaredMethod(UserHandle.class, "myUserId", null);
            // If the call fails or returns null, userId keeps its default 0, so isOwnerUser then
            // reports true.
            if (userIdObj != null) {
                userId = ((Integer) userIdObj).intValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getUserIdFromUid(int ui) {
        try {
            Class<?>[] clzs = {Integer.TYPE};
            Object[] values = {Integer.valueOf(ui)};
            Object invokeStaticDeclaredMethod = ReflectionUtils.invokeStaticDeclaredMethod(UserHandle.class, "getUserId", clzs, values);
            return ((Integer) invokeStaticDeclaredMethod).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static final boolean isOwnerUser() {
        return getCurrentUserId() == 0;
    }

    public static int getCurrentUserId() {
        return userId;
    }

    public static final boolean isUser110() {
        return getCurrentUserId() == 110;
    }

    public static final boolean isUser999() {
        return getCurrentUserId() == 999;
    }
}
