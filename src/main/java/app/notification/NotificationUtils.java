/*
 * Reaches the object in a notification's "extraNotification" field by reflection and sets its
 * boolean "customizedIcon"; any failure is printed and ignored.
 */
package app.notification;

import android.app.Notification;

import com.miui.optimizecenter.util.ReflectUtils;

public class NotificationUtils {
    public static void setCustomizedIcon(Notification notification, boolean isAvalibe){
        try {
            Object extraNotification = ReflectUtils.getDeclaredField2(notification, "extraNotification");

            ReflectUtils.setDeclaredField(extraNotification,"customizedIcon",Boolean.valueOf(isAvalibe));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
