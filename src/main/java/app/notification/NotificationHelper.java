/*
 * Builds and posts this app's notifications, choosing between a custom RemoteViews layout
 * ("classical" style) and the standard title, text and action form, based on a system setting.
 * Each posted NotificationParams is added to a static list. When the style setting changes, the
 * observer reloads the style and reposts the tracked entries that are still shown, so they switch
 * layout. isClassicalStyle loads the setting lazily and registers the observer on its first call.
 * The file also offers a foreground-service notification and a reflection-based query of active
 * notification ids.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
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

import com.miui.cleaner.R;
import com.miui.optimizecenter.Application;

import app.util2.DeviceBuild;
import app.notify.NotificationExtras;
import app.services.NotificationFlags;
import app.util.ReflectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class NotificationHelper {
    /**
     * Params of every notification posted through showNotification or postNotification. It grows
     * on each post and is pruned to entries still on screen, one per id, in
     * refreshActiveNotifications.
     */
    private static List activeNotifications = new ArrayList();
    // -2: not loaded yet, -1: setting missing
    private static int styleSetting = -2;

    /**
     * Runs on the main looper. It is registered once, on the first isClassicalStyle call, and
     * watches the system notification-style setting.
     */
    private static ContentObserver styleObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d("NotificationHelper", "NotificationStyle has Changed:" + selfChange);
            reloadStyle(Application.getInstance());
            refreshNotifications();
        }
    };

    static void refreshNotifications() {
        refreshActiveNotifications();
    }

    static void reloadStyle(Context context) {
        loadNotificationStyle(context);
    }

    /**
     * Registers a channel with a fixed id at low importance and returns a builder bound to it.
     * Callers pass different names (a literal here, a string resource in postNotification);
     * re-creating an existing channel id updates its name, so the last caller decides what the
     * user sees.
     */
    private static Notification.Builder createChannelBuilder(NotificationManager notificationManager, Context context, CharSequence channelName) {
        NotificationChannel channel = new NotificationChannel("com.miui.alterel", channelName, NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
        return new Notification.Builder(context, "com.miui.alterel");
    }

    /**
     * A null or empty id falls back to a fixed high-priority channel id, and importance 0 becomes
     * IMPORTANCE_HIGH. So params with no setChannel call get a high-importance channel.
     */
    private static void createChannel(Context context, NotificationManager notificationManager, String channelId, int importance) {
        Resources resources = context.getResources();
        final String id = TextUtils.isEmpty(channelId) ? "com.miui.alterel.high" : channelId;
        final int channelImportance = importance == 0 ? NotificationManager.IMPORTANCE_HIGH : importance;
        String channelName = resources.getString(R.string.firewall_notification_channel_info_title);
        notificationManager.createNotificationChannel(new NotificationChannel(id, channelName, channelImportance));
    }

    /**
     * Assigning flags replaces every flag the builder set with FLAG_FOREGROUND_SERVICE alone.
     */
    public static Notification buildServiceNotification(Context context) {
        Notification.Builder builder = createChannelBuilder(context.getSystemService(NotificationManager.class), context, "com.miui.cleaner.service");
        builder.setSmallIcon(R.drawable.ic_status_bar);
        builder.setGroup("service");
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        return notification;
    }

    /**
     * Asks the system notification service through reflection for active notifications. On Android
     * R and later it uses the attribution variant with a null tag; otherwise it uses the
     * package-only method. Ids are kept only for notifications posted by this package or by the
     * second package named in the filter. Any exception, null result or empty result yields an
     * empty array, never null.
     */
    public static int[] getActiveNotificationIds(Context context) {
        try {
            String youPackageName = context.getPackageName();
            Object notificationManagerService = ReflectUtils.invokeStaticDeclaredMethod(NotificationManager.class, "getService", null);
            StatusBarNotification[] activeNotifications = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activeNotifications = (StatusBarNotification[]) ReflectUtils.invokeDeclaredMethodOnInstance(notificationManagerService, "getActiveNotificationsWithAttribution", new Class[]{String.class, String.class}, youPackageName, null);
            } else {
                activeNotifications = (StatusBarNotification[]) ReflectUtils.invokeDeclaredMethodOnInstance(notificationManagerService, "getActiveNotifications", new Class[]{String.class}, youPackageName);
            }

            if (activeNotifications != null && activeNotifications.length > 0) {
                List<Integer> activeNotificationIds = new ArrayList<>();
                for (StatusBarNotification statusBarNotification : activeNotifications) {
                    if (statusBarNotification != null) {
                        String statusBarPackageName = statusBarNotification.getPackageName();
                        if (TextUtils.equals(statusBarPackageName, youPackageName) || TextUtils.equals(statusBarPackageName, "com.miui.securitycenter")) {
                            activeNotificationIds.add(statusBarNotification.getId());
                        }
                    }
                }

                // Unboxes the collected ids into a primitive array in the order the service
                // reported them.
                int[] activeNotificationIdsArray = new int[activeNotificationIds.size()];
                for (int i = 0; i < activeNotificationIds.size(); i++) {
                    activeNotificationIdsArray[i] = activeNotificationIds.get(i);
                }
                Log.i("NotificationHelper", "getActiveNotificationIds=" + Arrays.toString(activeNotificationIdsArray));
                return activeNotificationIdsArray;
            }

        } catch (Exception e) {
            Log.i("NotificationHelper", "getActiveNotificationIds e:" + e.getMessage());
        }
        Log.i("NotificationHelper", "getActiveNotificationIds empty");
        return new int[0];
    }

    /**
     * ORs one fixed bit into the given flags and leaves the other bits unchanged.
     */
    public static int withServiceFlag(int flags) {
        return flags | 67108864;
    }

    /**
     * The layout must contain tv_title, tv_description, btn_action and iv_icon. Title, text and
     * button label are set only when non-empty, so empty values keep the layout's own text. The
     * button background is changed only when a resource other than the -1 default is given.
     */
    private static RemoteViews buildCustomRemoteViews(NotificationParams property) {
        RemoteViews remoteViews = new RemoteViews(property.getPackageName(), property.getLayoutId());
        if (!TextUtils.isEmpty(property.getContentTitle())) {
            remoteViews.setTextViewText(R.id.tv_title, property.getContentTitle());
        }
        if (!TextUtils.isEmpty(property.getContentText())) {
            remoteViews.setTextViewText(R.id.tv_description, property.getContentText());
        }
        if (!TextUtils.isEmpty(property.getActionTitle())) {
            remoteViews.setTextViewText(R.id.btn_action, property.getActionTitle());
        }
        // The button is hidden when there is no action title.
        remoteViews.setViewVisibility(R.id.btn_action, TextUtils.isEmpty(property.getActionTitle()) ? View.GONE : View.VISIBLE);
        remoteViews.setImageViewResource(R.id.iv_icon, property.getIcon());
        if (property.getBackgroundResId() != -1) {
            remoteViews.setInt(R.id.btn_action, "setBackgroundResource", property.getBackgroundResId());
        }
        return remoteViews;
    }

    /**
     * Example: setting missing (-1) gives classical style only on builds that are neither special
     * nor international; a stored 0 gives classical; any other value gives the standard style.
     * After the first load styleSetting is never -2 again, so the observer is registered once.
     */
    public static boolean isClassicalStyle() {
        if (styleSetting == -2) {
            loadNotificationStyle(Application.getInstance());
            Application.getInstance().getContentResolver().registerContentObserver(Settings.System.getUriFor("status_bar_notification_style"), false, styleObserver);
        }
        boolean classical = false;
        if (styleSetting == -1) {
            if (!DeviceBuild.isSpecialBuild() && !miui.os.Build.IS_INTERNATIONAL_BUILD) {
                classical = true;
            }
            return classical;
        }
        if (styleSetting == 0) {
            classical = true;
        }
        return classical;
    }

    /**
     * Matches by id only, ignoring tags, against this app's notifications as reported by the
     * public NotificationManager API.
     */
    private static boolean isNotificationActive(Context context, int id) {
        StatusBarNotification[] activeNotifications = (context.getSystemService(NotificationManager.class)).getActiveNotifications();
        if (activeNotifications != null) {
            for (StatusBarNotification activeNotification : activeNotifications) {
                if (activeNotification.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks the list from newest to oldest. Because contains uses NotificationParams.equals, which
     * compares ids, the newest params for each id that is still shown survive. The list is then
     * replaced with those survivors, and each is reposted so it picks up the current style.
     */
    private static synchronized void refreshActiveNotifications() {
        List refreshedNotifications = new ArrayList();
        for (int i = activeNotifications.size() - 1; i >= 0; i--) {
            NotificationParams property = (NotificationParams) activeNotifications.get(i);
            if (isNotificationActive(Application.getInstance(), property.getId()) && !refreshedNotifications.contains(property)) {
                refreshedNotifications.add(property);
            }
        }
        activeNotifications.clear();
        activeNotifications.addAll(refreshedNotifications);
        int N = refreshedNotifications.size();
        for (int i = 0; i < N; i++) {
            repostNotification(Application.getInstance(), (NotificationParams) refreshedNotifications.get(i));
        }
    }

    /**
     * Settings.System.getInt without a default throws when the key is absent. That case is stored
     * as -1, which isClassicalStyle resolves by build type.
     */
    private static void loadNotificationStyle(Context context) {
        try {
            styleSetting = Settings.System.getInt(context.getContentResolver(), "status_bar_notification_style");
        } catch (Settings.SettingNotFoundException e) {
            styleSetting = -1;
            e.printStackTrace();
        }
        Log.d("TAG", "mClassicalNotificationStyle = " + styleSetting);
    }

    /**
     * Posts one notification on the params' channel. The large icon is always decoded here, while
     * postNotification decodes it only when it is set and the style is classical. Ongoing,
     * alert-once, customized-icon and number are applied after build(). The number is skipped when
     * it is negative, the -1 default. The params are tracked before notify, so a style change
     * reposts them.
     */
    public static void showNotification(Context context, NotificationParams property) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        boolean classicalStyle = isClassicalStyle();
        Notification.Builder builder = NotificationExtras.createBuilder(context, property.getChannelId());
        createChannel(context, notificationManager, property.getChannelId(), property.getImportance());
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), property.getLargeIconResId());
        builder.setSmallIcon(R.drawable.ic_status_bar).setWhen(System.currentTimeMillis()).setAutoCancel(true).setLargeIcon(largeIcon);
        if (classicalStyle) {
            builder.setCustomContentView(buildCustomRemoteViews(property));
        } else {
            builder.setContentTitle(property.getContentTitle());
            builder.setContentText(property.getContentText());
            builder.addAction(property.buildAction());
        }
        if (property.getIntent() != null) {
            builder.setContentIntent(property.getIntent());
        }
        Notification notification = builder.build();
        NotificationExtras.setOngoing(notification, property.isOngoing());
        NotificationExtras.setOnlyAlertOnce(notification, property.isOnlyAlertOnce());
        NotificationUtils.setCustomizedIcon(notification, true);
        if (property.getNumber() >= 0) {
            NotificationExtras.setNumber(notification, property.getNumber());
        }
        NotificationFlags.setFlag(notification, true);
        // The OR keeps the flags already set by the builder and the helper calls above.
        notification.flags = Notification.FLAG_AUTO_CANCEL | notification.flags;
        activeNotifications.add(property);
        notificationManager.notify(property.getId(), notification);
    }

    /**
     * A repost always re-registers the params' channel before posting.
     */
    public static void repostNotification(Context context, NotificationParams property) {
        postNotification(context, property, true);
    }

    /**
     * The builder stays bound to the fixed channel from createChannelBuilder.
     * shouldRegisterChannel only registers the params' channel as well; it does not move the
     * notification onto it. Unlike showNotification, this path adds FLAG_NO_CLEAR when requested.
     */
    public static void postNotification(Context context, NotificationParams property, boolean shouldRegisterChannel) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        Notification.Builder builder = createChannelBuilder(notificationManager, context, context.getString(R.string.firewall_notification_channel_info_title));
        builder.setSmallIcon(R.drawable.ic_status_bar);
        boolean classicalStyle = isClassicalStyle();
        if (shouldRegisterChannel) {
            createChannel(context, notificationManager, property.getChannelId(), property.getImportance());
        }
        if (classicalStyle && property.getLargeIconResId() != -1) {
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), property.getLargeIconResId());
            builder.setLargeIcon(largeIcon);
        }
        if (property.getIntent() != null) {
            builder.setContentIntent(property.getIntent());
        }
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        if (classicalStyle) {
            builder.setCustomContentView(buildCustomRemoteViews(property));
        } else {
            builder.setContentTitle(property.getContentTitle());
            builder.setContentText(property.getContentText());
            builder.addAction(property.buildAction());
        }
        Notification notification = builder.build();
        NotificationFlags.setFlag(notification, true);
        notification.flags = Notification.FLAG_AUTO_CANCEL | notification.flags;
        activeNotifications.add(property);
        // Added after AUTO_CANCEL, so a no-clear notification carries both flags.
        if (property.isNoClear()) {
            notification.flags = Notification.FLAG_NO_CLEAR | notification.flags;
        }
        NotificationExtras.setOngoing(notification, property.isOngoing());
        NotificationExtras.setOnlyAlertOnce(notification, property.isOnlyAlertOnce());
        NotificationUtils.setCustomizedIcon(notification, true);
        if (property.getNumber() >= 0) {
            NotificationExtras.setNumber(notification, property.getNumber());
        }
        notificationManager.notify(property.getId(), notification);
    }
}
