/*
 * Creates, detects and removes a home-screen shortcut that opens an activity of this package. init
 * must run first, because it sets the static selfInfo that supplies the icon text, action and icon
 * read by the other methods. Creation uses a ShortcutManager pin request on API 26 and later, and
 * an install broadcast before that. Detection queries the launcher's favorites provider by the
 * shortcut intent's URI form and falls back to the pinned list. Removal sends an uninstall
 * broadcast to the home package for each place the shortcut is found.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.DrawableRes;
import android.util.Log;

import com.miui.optimizecenter.util.IoUtils;

import miuix.core.util.SystemProperties;

import java.util.List;

public class WhatsappShortcut {
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL_SHORTCUT = "com.miui.home.launcher.action.UNINSTALL_SHORTCUT";
    /**
     * Resolved once at class load from the home package system property, so the favorites URI
     * stays fixed for the life of the process.
     */
    private static final String AUTHORITY = (getMiuiHome() + ".launcher.settings");
    private static final String CONTENT_URI_FAVORITES = ("content://" + AUTHORITY + "/favorites");
    private static final String HOME_PROPERTY_DEFAULT_VALUE = "com.miui.home";
    private static final String HOME_PROPERTY_KEY = "ro.miui.product.home";
    public static final String SHORTCUT_ACTION = "com.miui.optimizecenter.deepclean.appclean.whatsapp.WhatsappCleanerActivity";
    public static final String SHORTCUT_ICON_TEXT = "com.miui.alterel:string/global_wa_clean_icon_text";
    private static final String TAG = "WhatsappShortcut";
    /**
     * Null until init runs; after that it is never replaced.
     */
    private static SelfShortcutInfo selfInfo;

    private static void createAfterO(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService("shortcut");
            if (shortcutManager.isRequestPinShortcutSupported()) {
                Intent shortcutIntent = getConcretPendingIntent(context);
                // The icon text doubles as the shortcut id. isInPinnedShortcutsList and
                // removeShortcut find the shortcut by that id, so it must stay the same. The
                // launcher may ask the user to confirm. Nothing happens when pinning is
                // unsupported. The icon text is a resource name ("package:string/name"); the label
                // is its text.
                int labelId = context.getResources().getIdentifier(selfInfo.getIconText(), null, null);
                shortcutManager.requestPinShortcut(new ShortcutInfo.Builder(context, selfInfo.getIconText()).setIcon(Icon.createWithResource(context, selfInfo.getIcon())).setIntent(shortcutIntent).setActivity(new ComponentName(context, selfInfo.getAction())).setShortLabel(labelId != 0 ? context.getString(labelId) : selfInfo.getIconText()).build(), null);
            }
        }
    }

    /**
     * Path for API levels below 26: broadcasts the launcher install action with the extras from
     * putWhatsappExtra.
     */
    private static void createBeforO(Context context) {
        Intent shortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
        putWhatsappExtra(context, shortcutIntent);
        context.sendBroadcast(shortcutIntent);
    }

    public static void createShortcut(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            createAfterO(context);
        } else {
            createBeforO(context);
        }
    }

    /**
     * Builds an explicit intent for selfInfo's action in this package, with the default category.
     * Its toUri(0) form is the key isShortcutCreated matches in the favorites table, so changing
     * this intent stops existing shortcuts from being found.
     */
    public static Intent getConcretPendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(selfInfo.getAction());
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setComponent(new ComponentName(context.getPackageName(), selfInfo.getAction()));
        return intent;
    }

    /**
     * Falls back to HOME_PROPERTY_DEFAULT_VALUE when the property is unset.
     */
    private static String getMiuiHome() {
        return SystemProperties.get(HOME_PROPERTY_KEY, HOME_PROPERTY_DEFAULT_VALUE);
    }

    /**
     * Only the first call takes effect; later calls with other values are ignored.
     */
    public static void init(String iconText, String Action, @DrawableRes int iconId) {
        if (selfInfo == null) {
            selfInfo = new SelfShortcutInfo.Builder().setIconText(iconText).setAction(Action).setIcon(iconId).build();
        }
    }

    /**
     * Matches pinned shortcuts by id against the icon text. Returns false below API 26, for an
     * empty list, or when the lookup throws, which is logged.
     */
    public static boolean isInPinnedShortcutsList(Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return false;
        }
        try {
            List<ShortcutInfo> pinnedShortcuts = ((ShortcutManager) context.getSystemService(ShortcutManager.class)).getPinnedShortcuts();
            if (pinnedShortcuts == null || pinnedShortcuts.isEmpty()) {
                return false;
            }
            for (ShortcutInfo info : pinnedShortcuts) {
                String pinnedId = info.getId();
                if (pinnedId != null && pinnedId.equals(selfInfo.getIconText())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "Check is in pinned shortcut list failed", e);
        }
        return false;
    }

    public static boolean isShortcutCreated(Context context) {
        // The public form counts a pinned shortcut as created even when the favorites table has no
        // row for it.
        return isShortcutCreated(context, true);
    }

    /**
     * The same extras serve both install and database uninstall, so both send an identical name,
     * icon and target intent.
     */
    private static void putWhatsappExtra(Context context, Intent shortcutIntent) {
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", selfInfo.getIconText());
        shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(context, selfInfo.getIcon()));
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", getConcretPendingIntent(context));
    }

    public static void removeShortcut(Context context) {
        // The pinned check and the favorites-only check run separately, so a shortcut found in
        // both places gets two uninstall broadcasts.
        boolean pinnedInstalled = Build.VERSION.SDK_INT >= 26 ? isInPinnedShortcutsList(context) : false;
        boolean databaseInstalled = isShortcutCreated(context, false);
        // A pinned shortcut is named by its id, the icon text, and the broadcast goes only to the
        // home package.
        if (pinnedInstalled) {
            Log.d(TAG, "unistall pinnedList shortcut : ");
            Intent uninstallIntent = new Intent(ACTION_UNINSTALL_SHORTCUT);
            uninstallIntent.putExtra("shortcut_id", selfInfo.getIconText());
            uninstallIntent.setPackage(getMiuiHome());
            context.sendBroadcast(uninstallIntent);
        }
        if (databaseInstalled) {
            Log.d(TAG, "unistall database shortcut");
            Intent uninstallIntent = new Intent(ACTION_UNINSTALL_SHORTCUT);
            // The package is set only on API 26 and later; below that the broadcast is left
            // unrestricted.
            if (Build.VERSION.SDK_INT >= 26) {
                uninstallIntent.setPackage(getMiuiHome());
            }
            putWhatsappExtra(context, uninstallIntent);
            context.sendBroadcast(uninstallIntent);
        }
    }

    // Looks the shortcut up in the launcher's favorites table; if absent there,
    // a pinned shortcut counts only when checkPinned is set.
    private static boolean isShortcutCreated(Context context, boolean checkPinned) {
        boolean created = false;
        boolean pinned = false;
        // This URI string is the value compared with the favorites intent column.
        String shortcutIntent = getConcretPendingIntent(context).toUri(0);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(CONTENT_URI_FAVORITES), new String[]{"_id"}, " intent = ? ", new String[]{shortcutIntent}, null);
            // With no cursor or no rows, the result depends on the pinned list. For example, with
            // checkPinned false, as removeShortcut passes, a shortcut that is only pinned yields
            // false.
            if (cursor == null || cursor.getCount() == 0) {
                if (Build.VERSION.SDK_INT >= 26) {
                    pinned = isInPinnedShortcutsList(context);
                }
                if (checkPinned && pinned) {
                    created = true;
                }
                IoUtils.closeQuietly(cursor);
                return created;
            }
            // Any matching row means created, whatever checkPinned is.
            IoUtils.closeQuietly(cursor);
            return true;
        } catch (Exception e) {
            // A query that throws falls back the same way as an empty result, so a pinned shortcut
            // can still count.
            Log.e(TAG, e.toString());
            if (Build.VERSION.SDK_INT >= 26) {
                pinned = isInPinnedShortcutsList(context);
            }
            if (checkPinned && pinned) {
                created = true;
            }
            IoUtils.closeQuietly(cursor);
            return created;
        }
    }
}
