package com.miui.optimizecenter.util;

/**
 * The current user: its id, whether it is the owner (0) or the second space (999).
 */
public class UserUtil {

    public static int myUserId() {
        return UserIdUtil.getCurrentUserId();
    }

    public static boolean isOwner() {
        return UserIdUtil.isOwner();
    }

    public static boolean isXspace() {
        return UserIdUtil.isUser999();
    }
}
