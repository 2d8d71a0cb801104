/*
 * Turns NotificationData entries into system notifications and keeps them in line with the status
 * bar style setting. The "status_bar_notification_style" value is read lazily into
 * notificationStyle, and shouldUseCustomView uses it to choose between a custom RemoteViews layout
 * and the standard title, text and action. showNotification and postNotification both post an
 * entry and append it to pendingNotifications; when the setting changes, the observer calls
 * refresh and then refreshNotifications, which keeps only entries whose ids are still active and
 * posts them again with the new style. It also builds the foreground service notification, lists
 * active notification ids through reflection and adds an immutability flag to PendingIntent flags.
 */
package com.miui.optimizecenter.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.common.notification.compat.NotificationFlagHelper;
import com.miui.optimizecenter.util.ReflectUtils;

import app.notification.NotificationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通知栏样式优化帮助类
 */
public class NotificationHelper {

    /**
     * Grows by one entry per post, including re-posts; only cleanupNotifications trims it.
     */
    private static List<NotificationData> pendingNotifications = new ArrayList<>();
    //经典通知栏样式
    private static int notificationStyle = -2;
    /**
     * Bound to the main looper, so onChange and the re-posting it triggers run on the main thread;
     * registered lazily by shouldUseCustomView.
     */
    private static ContentObserver styleObserver = new NotificationStyleObserver(new Handler(Looper.getMainLooper()));

    static void refresh(Context context) {
        loadNotificationStyle(context);
    }

    /**
     * Always ensures the entry's own channel before posting.
     */
    public static void show(Context context, NotificationData data) {
        showNotification(context, data, true);
    }

    /**
     * Reaches the hidden notification service through NotificationManager.getService and asks for
     * this package's active notifications; the result keeps ids posted under this package or
     * "com.miui.securitycenter". Never returns null: a failed reflective call, a null array or an
     * empty array all give an empty array.
     */
    @NonNull
    public static int[] getActiveNotificationIds(Context context) {
        try {
            String myPkgName = context.getPackageName();
            Object iNotificationManager =
                    ReflectUtils.invokeStaticMethod(NotificationManager.class, "getService", null, new Object[0]);

            StatusBarNotification[] activeNotifications;

            // API 30 and up use the attribution variant, passing a null attribution tag as the
            // second argument.
            if (Build.VERSION.SDK_INT >= 30) {
                activeNotifications = (StatusBarNotification[]) ReflectUtils.invokeDeclaredMethod(iNotificationManager,
                        "getActiveNotificationsWithAttribution",
                        new Class[]{String.class, String.class},
                        myPkgName, null);
            } else {
                activeNotifications = (StatusBarNotification[]) ReflectUtils.invokeDeclaredMethod(iNotificationManager,
                        "getActiveNotifications",
                        new Class[]{String.class},
                        myPkgName);
            }

            if (activeNotifications != null && activeNotifications.length > 0) {
                List<Integer> tempIds = new ArrayList<>();
                for (StatusBarNotification statusBarNotification : activeNotifications) {
                    if (statusBarNotification != null) {
                        String pkgName = statusBarNotification.getPackageName();
                        if (TextUtils.equals(pkgName, myPkgName) || TextUtils.equals(pkgName, "com.miui.securitycenter")) {
                            tempIds.add(statusBarNotification.getId());
                        }
                    }
                }
                int[] notificationIds = new int[tempIds.size()];
                for (int i = 0; i < tempIds.size(); i ++) {
                    notificationIds[i] = tempIds.get(i);
                }
                Log.i("NotificationHelper", "getActiveNotificationIds=" + Arrays.toString(notificationIds));
                return notificationIds;
            }
        } catch (Exception e) {
            Log.i("NotificationHelper", "getActiveNotificationIds e:" + e.getMessage());
        }

        Log.i("NotificationHelper", "getActiveNotificationIds empty");
        return new int[0];
    }

    private static void loadNotificationStyle(Context context) {
        try {
            notificationStyle = Settings.System.getInt(context.getContentResolver(), "status_bar_notification_style");
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting is stored as -1 rather than left at -2, so shouldUseCustomView
            // does not reload or register again.
            notificationStyle = -1;
            e.printStackTrace();
        }
        Log.d("TAG", "mClassicalNotificationStyle = " + notificationStyle);
    }

    static void refreshNotifications() {
        cleanupNotifications();
    }

    /**
     * Uses the shared channel with "com.miui.cleaner.service" as its name, so on API 26 and up
     * this renames that channel.
     */
    public static Notification buildCleanerServiceNotification(Context context) {
        NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = createBuilder(service, context, "com.miui.cleaner.service");
        builder.setSmallIcon(R.drawable.alterel_small_icon);
        builder.setGroup("service");
        Notification notification = builder.build();
        // Plain assignment replaces every flag set by build with FLAG_FOREGROUND_SERVICE alone.
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        return notification;
    }

    /**
     * createChannelId only decides whether the entry's own channel is ensured. The builder always
     * uses the com.miui.alterel channel from createBuilder.
     */
    public static void showNotification(Context context, NotificationData entry, boolean createChannelId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = createBuilder(nm, context, context.getString(R.string.activity_title_garbage_cleanup));
        builder.setSmallIcon(R.drawable.alterel_small_icon);
        // The first call anywhere also loads the style and registers the observer.
        boolean enabled = shouldUseCustomView();
        if (createChannelId) {
            NotificationFlagHelper.ensureChannel(nm, entry.getPackageName(), entry.getLayoutName(), entry.getThreshold());
        }
        // The large icon is set only for the custom layout, and only when smallIconRes is not the
        // -1 default.
        if (enabled && entry.getSmallIconRes() != -1)
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), entry.getSmallIconRes()));
        if (entry.getContentIntent() != null)
            builder.setContentIntent(entry.getContentIntent());
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        if (enabled) {
            RemoteViews remoteViews = buildRemoteViews(entry);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setCustomContentView(remoteViews);
            } else {
                builder.setContent(remoteViews);
            }
        } else {
            // Standard mode shows the styled title, not the plain title, which buildRemoteViews
            // uses as the RemoteViews package name.
            builder.setContentTitle(entry.getStyledTitle());
            builder.setContentText(entry.getContentText());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                // On API 20 to 22 getActionButton returns null and that is what is passed here.
                builder.addAction(entry.getActionButton());
            }
        }
        Notification notification = builder.build();
        NotificationUtils.setCustomizedIcon(notification, true);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        //保存通知
        pendingNotifications.add(entry);
        if (entry.isOngoing()) {
            // Ongoing entries get FLAG_NO_CLEAR so they survive clear-all; postNotification does
            // not apply this flag.
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }

        NotificationFlagHelper.setAlarmFlag(notification, entry.isAlarm());
        NotificationFlagHelper.setStickyFlag(notification, entry.isSticky());
        NotificationFlagHelper.setFlagEnabled(notification, true);

        //显示进度
        if (entry.getProgressValue() >= 0)
            NotificationFlagHelper.setProgress(notification, entry.getProgressValue());

        // Posting with an id already showing replaces that notification.
        nm.notify(entry.getNotificationId(), notification);
    }

    /**
     * Example: setting 1 gives false and the standard layout; setting 0 gives true; a missing
     * setting gives true unless the build is a special or international build.
     */
    public static boolean shouldUseCustomView() {
        // -2 means the style was never loaded and the observer is not registered yet; -1 means the
        // setting was missing; any other value is the setting itself.
        if (notificationStyle == -2) {
            loadNotificationStyle(Application.getInstance());
            Application.getInstance()
                    .getContentResolver()
                    .registerContentObserver(Settings.System.getUriFor("status_bar_notification_style"), false, styleObserver);
        }
        return notificationStyle == -1
                ? !app.util2.DeviceBuild.isSpecialBuild() && !miui.os.Build.IS_INTERNATIONAL_BUILD
                : notificationStyle == 0;
    }

    /**
     * Walks the list from newest to oldest so that, since equality is by id, the latest entry for
     * each id is the one kept. Below API 23 isNotificationActive is always false, so every entry
     * is dropped and nothing is re-posted.
     */
    private static synchronized void cleanupNotifications() {
        //取出通知
        List<NotificationData> actives = new ArrayList<NotificationData>();
        for (int i = pendingNotifications.size() - 1; i >= 0; i--) {
            NotificationData data = pendingNotifications.get(i);
            if (isNotificationActive(Application.getInstance(), data.getNotificationId()) && !actives.contains(data))
                actives.add(data);
        }
        //重新保存到队列中
        pendingNotifications.clear();
        pendingNotifications.addAll(actives);

        //重新推送所有通知
        for (int i = 0, max = actives.size(); i < max; i++) {
            // show appends each entry again, so until the next cleanup each survivor appears
            // twice; the contains check then keeps one. Runs while holding the class lock.
            show(Application.getInstance(), actives.get(i));
        }
    }

    /**
     * 构建自定义样式的通知view
     */
    private static RemoteViews buildRemoteViews(NotificationData entry) {
        // The entry's title and requestCode serve as the RemoteViews package name and layout id,
        // so callers must store those values there.
        RemoteViews remoteViews = new RemoteViews(entry.getTitle(), entry.getRequestCode());
        // Text views are overwritten only when the entry has text; otherwise the layout's own text
        // remains.
        if (!TextUtils.isEmpty(entry.getStyledTitle()))
            remoteViews.setTextViewText(R.id.notification_text, entry.getStyledTitle());
        if (!TextUtils.isEmpty(entry.getContentText()))
            remoteViews.setTextViewText(R.id.notification_summary, entry.getContentText());
        if (!TextUtils.isEmpty(entry.getButtonText()))
            remoteViews.setTextViewText(R.id.notification_button, entry.getButtonText());

        // The button is hidden whenever buttonText is empty, even if a background is set.
        remoteViews.setViewVisibility(R.id.notification_button, TextUtils.isEmpty(entry.getButtonText()) ? View.GONE : View.VISIBLE);
        remoteViews.setImageViewResource(R.id.notification_icon, entry.getIconRes());

        // setInt calls setBackgroundResource on the button view by name.
        if (entry.getBackgroundRes() != -1)
            remoteViews.setInt(R.id.notification_button, "setBackgroundResource", entry.getBackgroundRes());

        return remoteViews;
    }

    /**
     * 推送通知栏
     *
     * @param entry NotificationData
     */
    public static void postNotification(Context context, NotificationData entry) {
        // Unlike showNotification, the builder comes from NotificationFlagHelper with the entry's
        // packageName as channel, the entry's channel is always ensured, and the large icon is
        // always decoded.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean enabled = shouldUseCustomView();
        //创建builder对象
        Notification.Builder builder = NotificationFlagHelper.createNotificationBuilder(context, entry.getPackageName());
        NotificationFlagHelper.ensureChannel(nm, entry.getPackageName(), entry.getLayoutName(), entry.getThreshold());

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), entry.getSmallIconRes());
        builder.setSmallIcon(R.drawable.alterel_small_icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setLargeIcon(bitmap);
        if (enabled) {
            RemoteViews remoteViews = buildRemoteViews(entry);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setCustomContentView(remoteViews);
            } else {
                builder.setContent(remoteViews);
            }
        } else {
            builder.setContentTitle(entry.getStyledTitle());
            builder.setContentText(entry.getContentText());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                builder.addAction(entry.getActionButton());
            }
        }
        if (entry.getContentIntent() != null)
            builder.setContentIntent(entry.getContentIntent());
        Notification notification = builder.build();

        NotificationFlagHelper.setAlarmFlag(notification, entry.isAlarm());
        NotificationFlagHelper.setStickyFlag(notification, entry.isSticky());
        NotificationFlagHelper.setFlagEnabled(notification, true);
        //进度条相关
        if (entry.getProgressValue() >= 0)
            NotificationFlagHelper.setProgress(notification, entry.getProgressValue());
        NotificationUtils.setCustomizedIcon(notification, true);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        //保存通知
        pendingNotifications.add(entry);
        nm.notify(entry.getNotificationId(), notification);
    }

    /**
     * On API 26 and up, creates or updates the shared com.miui.alterel channel at low
     * importance. A call with a different title renames that channel.
     */
    private static Notification.Builder createBuilder(NotificationManager nm, Context context, CharSequence title) {
        Notification.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id updates its name; below API 26 no channel is
            // used.
            NotificationChannel channel = new NotificationChannel("com.miui.alterel", title, NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(channel);
            builder = new Notification.Builder(context, "com.miui.alterel");
        } else {
            builder = new Notification.Builder(context);
        }
        return builder;
    }

    /**
     * NotificationManager.getActiveNotifications lists only this app's own notifications and needs
     * API 23; below that the method returns false.
     */
    private static boolean isNotificationActive(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] sbn = nm.getActiveNotifications();
            if (sbn != null) {
                for (StatusBarNotification n : sbn) {
                    if (n.getId() == id)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Android M 及以上版本添加 PendingIntent.FLAG_IMMUTABLE
     */
    public static int addForegroundFlag(int flags) {
        // Example: FLAG_UPDATE_CURRENT on API 23 and up becomes FLAG_UPDATE_CURRENT |
        // FLAG_IMMUTABLE; other bits pass through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags |= PendingIntent.FLAG_IMMUTABLE;
        return flags;
    }
}
