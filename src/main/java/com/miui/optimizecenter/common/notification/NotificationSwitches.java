/*
 * Tracks, as bits of one int kept in CleanSettings, which of five notification ids have been
 * shown, and clears those marks when the related notification is dismissed. markNotificationShown
 * sets the bit for an id; consumeNotificationIds clears the bits of the given ids, cancels them
 * through NotificationHelper2 and returns the ids whose bit was set. The updateNotification
 * methods cancel notifications through AndroidUtils and, on most paths, consume the marks, so an
 * id is reported as consumed only if it was marked since the last consume.
 */
package com.miui.optimizecenter.common.notification;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.SystemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationSwitches {
    // 通知ID和保存的标记位的映射关系
    private static final SparseIntArray notificationBits = new SparseIntArray(5);

    static {
        // SparseIntArray.get returns 0 for ids not listed here, and 0 is treated as no bit.
        notificationBits.put(7000, 1);
        notificationBits.put(3000, 4);
        notificationBits.put(2006, 8);
        notificationBits.put(2000, 16);
        notificationBits.put(2008, 32);
    }

    /**
     * 标记某个通知已经展示
     */
    public static void markNotificationShown(int notificationId) {
        // Example: 8001 is unmapped, so marking it does nothing.
        int bit = notificationBits.get(notificationId);
        if (bit == 0) {
            return;
        }

        CleanSettings settings = CleanSettings.getInstance(Application.getInstance());
        int notificationCancelValue = settings.getNotificationCancelValue();
        settings.setNotificationCancelValue(notificationCancelValue | bit);
    }

    public static void updateNotification2000(Context context) {
        if (SystemInfo.isInternationalBuild()) {
            AndroidUtils.cancelNotification(context, 2000);
        } else {
            AndroidUtils.cancelNotification(context, 2008);

            // Hides 2008 through NotificationHelper2 only when its mark was set.
            List<Integer> consumeNotificationIds = consumeNotificationIds(new int[]{2008});
            if (consumeNotificationIds.contains(2008)) {
                NotificationHelper2.hideNotifications(context, new int[]{2008});
            }
        }
    }

    public static void updateNotification2007(Context context) {
        AndroidUtils.cancelNotification(context, 2007);
    }

    public static void updateNotification2000Cleanup(Context context) {
        int[] ids = {
                2000,
                7000,
                8001,
        };
        // 8001 has no bit, so only 2000 and 7000 can be consumed; with a stored value of 17 both
        // are cleared and the value becomes 0.
        AndroidUtils.cancelNotifications(context, ids);

        CleanSettings.getInstance(context).setGeneralCleanNotify(false, 0L);

        if (!SystemInfo.isInternationalBuild()) {
            // 这里获取了被标记的值，但是并不检查是否已读
            consumeNotificationIds(ids);
        }
    }

    public static void updateNotification9000(Context context) {
        AndroidUtils.cancelNotification(context, 9000);
    }

    public static void updateNotification3000(Context context) {
        AndroidUtils.cancelNotification(context, 3000);
        CleanSettings settings = CleanSettings.getInstance(context);
        settings.setWechatSizeNotify(false, 0L);

        // 这里获取了被标记的值，但是并不检查是否已读
        consumeNotificationIds(new int[]{3000});
    }

    /**
     * 清空多个通知状态
     *
     * @param notificationIds
     * @return 确实被清除标记的通知 ID
     */
    @NonNull
    public static List<Integer> consumeNotificationIds(int... notificationIds) {
        // The returned empty list is immutable.
        if ((notificationIds == null) || (notificationIds.length == 0)) return Collections.emptyList();

        List<Integer> consumedNotificationIds = new ArrayList<>(notificationIds.length);

        CleanSettings settings = CleanSettings.getInstance(Application.getInstance());
        int notificationCancelValue = settings.getNotificationCancelValue();
        int oldNotificationCancelValue = notificationCancelValue;
        for (int notificationId : notificationIds) {
            int bit = notificationBits.get(notificationId);
            // A repeated id is consumed once, since its bit is cleared after the first match.
            if (bit != 0 && (notificationCancelValue & bit) != 0) {
                NotificationHelper2.cancelNotification(notificationId);
                consumedNotificationIds.add(notificationId);
                notificationCancelValue &= ~bit;
            }
        }
        // Saves only when some bit was actually cleared.
        if (notificationCancelValue != oldNotificationCancelValue) {
            settings.setNotificationCancelValue(notificationCancelValue);
        }
        return consumedNotificationIds;
    }

    public static void updateNotification2006(Context context) {
        if (SystemInfo.isInternationalBuild()) {
            // International builds cancel 6000 instead of 2006 and leave the marks as they are.
            AndroidUtils.cancelNotification(context, 6000);
        } else {
            AndroidUtils.cancelNotification(context, 2006);

            List<Integer> consumeNotificationIds = consumeNotificationIds(new int[]{2006});
            if (consumeNotificationIds.contains(2006)) {
                NotificationHelper2.hideNotifications(context, new int[]{2006});
            }
        }
    }
}
