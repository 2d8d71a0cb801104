/*
 * Sets the customizedIcon flag on a Notification's extraNotification object through reflection.
 * Any exception is printed and the flag is left unset.
 */
package com.miui.support.app;

import android.app.Notification;

import com.miui.optimizecenter.util.ReflectUtil;

public class NotificationCompat {
    public static void setCustomizedIcon(Notification notification, boolean customizedIcon) {
        try {
            Object extraNotification = ReflectUtil.getObjectField(notification,
                    "extraNotification");
            ReflectUtil.setObjectField(extraNotification, "customizedIcon", customizedIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
