/*
 * Cancels this app's cleanup notifications and keeps a bitmask in AlteRelSettings that records
 * which of them still need a remote dismissal. Each public cancel method first cancels locally
 * through CommonUtils and then, where the build allows, passes the ids to removeNotifications.
 * removeNotifications reads the stored mask, sends a remote dismiss for each id whose bit is set,
 * clears those bits and writes the mask back only if it changed.
 */
package app.notification;

import android.content.Context;
import android.util.SparseIntArray;

import com.miui.optimizecenter.Application;

import app.util2.DeviceBuild;
import app.util.CommonUtils;
import clean.settings.AlteRelSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NotificationCanceller {
    // Maps a notification id to its bit in the stored cancel mask
    private static final SparseIntArray notificationBits;

    static {
        // Each id gets a distinct power-of-two bit. SparseIntArray.get returns 0 for unmapped ids,
        // so ids such as 6000, 8001 and 9000 never touch the mask.
        notificationBits = new SparseIntArray(5);
        notificationBits.put(7000, 1);
        notificationBits.put(3000, 4);
        notificationBits.put(2006, 8);
        notificationBits.put(2000, 16);
        notificationBits.put(2008,
                32);
    }

    public static void cancelRubbishNotification(Context context) {
        // International builds use id 6000 and keeps no mask bookkeeping.
        if (DeviceBuild.isInternationalBuild()) {
            CommonUtils.cancelNotification(context, 6000);
        } else {
            CommonUtils.cancelNotification(context, 2006);
            // The provider-based clear runs only when 2006's bit was set, and so was just cleared
            // and remotely dismissed, by removeNotifications.
            if (removeNotifications(2006).contains(2006)) {
                NotificationTool.clearNotificationsAsync(context, 2006);
            }
        }
    }

    /**
     * Cancels three ids locally and resets the general size setting. On non-international builds
     * it also clears mask bits; 8001 has no bit, so only 2000 and 7000 can be dismissed remotely.
     */
    public static void cancelCleanNotifications(Context context) {
        final int[] ids = new int[]{2000, 7000, 8001};
        CommonUtils.cancelNotifications(context, ids);
        AlteRelSettings.getInstance(context).setGeneralNotificationSize(false, 0L);
        if (!DeviceBuild.isInternationalBuild()) {
            removeNotifications(ids);
        }
    }

    /**
     * Example: stored mask 24 (bits 16 and 8) and ids {2000, 2006}. 2000 clears bit 16, leaving 8;
     * 2006 clears bit 8, leaving 0. Both ids are dismissed, returned in input order, and 0 is
     * saved. A repeated id finds its bit already cleared, so it is dismissed once. Null or empty
     * input returns an empty list without reading settings.
     */
    public static List<Integer> removeNotifications(int... idArray) {
        if (idArray == null || idArray.length == 0) {
            return Collections.emptyList();
        }

        List<Integer> removedList = new ArrayList<>(idArray.length);
        final AlteRelSettings settings = AlteRelSettings.getInstance(Application.getInstance());
        final int oldBitValue = settings.getNotificationCancelValue();
        int remainingBitValue = oldBitValue;

        for (int id : idArray) {
            int notificationBit = notificationBits.get(id);
            if (notificationBit != 0 && (remainingBitValue & notificationBit) != 0) {
                NotificationTool.dismissNotification(id);
                removedList.add(id);
                remainingBitValue = remainingBitValue & ~notificationBit;
            }
        }

        // Writes only when at least one bit was cleared, so calls that match nothing leave
        // settings untouched.
        if (remainingBitValue != oldBitValue) {
            settings.setCancelValue(remainingBitValue);
        }

        return removedList;
    }

    /**
     * 9000 has no bit in the mask, so only the local cancel happens.
     */
    public static void cancelVideoNotification(Context context) {
        CommonUtils.cancelNotification(context, 9000);
    }

    public static void cancelWeChatNotification(Context context) {
        CommonUtils.cancelNotification(context, 3000);
        AlteRelSettings.getInstance(context).setWechatNotificationSize(false, 0L);
        // Unlike the rubbish and clean paths, this mask update runs on every build, international
        // included.
        removeNotifications(new int[]{3000});
    }
}
