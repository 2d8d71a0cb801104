/*
 * Checks, creates, removes and refreshes home-screen shortcuts in two places: rows in the launcher
 * favorites provider, matched by the serialized intent, and ShortcutManager pinned shortcuts on
 * Android O and later, matched by an id equal to the shortcut name. existsShortcut combines both
 * checks. uninstallShortcut sends a separate removal broadcast for each place where the shortcut
 * is found. installShortcut requests a pin on O and later and falls back to the legacy install
 * broadcast on older versions. updateShortcut replaces the icon and intent of the pinned
 * memory-clean shortcut.
 */
package com.miui.optimizecenter.onekeyclean.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.DrawableRes;

import java.util.Collections;
import java.util.List;

import com.miui.optimizecenter.util.IoUtils;

public class ShortcutCompat {

    /**
     * The database check runs first. The pinned-shortcut lookup only runs when no database row
     * matches.
     */
    public static boolean existsShortcut(Context context, Intent shortcutIntent, String shortcutName) {
        return existsInDatabase(context, shortcutIntent) || existsPinnedShortcut(context, shortcutName);
    }

    public static void uninstallShortcut(Context context, Intent shortcutIntent, String shortcutName, @DrawableRes int shortcutIconResId) {
        // Both branches can fire for the same shortcut. Pinned removal identifies the shortcut by
        // its id only, through the "shortcut_id" extra.
        if (existsPinnedShortcut(context, shortcutName)) {

            Log.d("ShortcutCompat", "unistall pinnedList shortcut : ");

            Intent uninstallShortcutIntent = new Intent("com.miui.home.launcher.action.UNINSTALL_SHORTCUT");
            uninstallShortcutIntent.putExtra("shortcut_id", shortcutName);
            uninstallShortcutIntent.setPackage(ShortcutHelper.getHomePackage());
            context.sendBroadcast(uninstallShortcutIntent);
        }

        if (existsInDatabase(context, shortcutIntent)) {

            Log.d("ShortcutCompat", "unistall database shortcut");

            Intent uninstallShortcutIntent = new Intent("com.miui.home.launcher.action.UNINSTALL_SHORTCUT");
            // Below O the broadcast has no target package, so it is sent implicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                uninstallShortcutIntent.setPackage(ShortcutHelper.getHomePackage());
            }
            // These extras mirror the ones in installShortcut's legacy broadcast. The name, icon
            // and target intent therefore describe the entry the same way it was added.
            uninstallShortcutIntent.putExtra("duplicate", false);
            uninstallShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            uninstallShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, shortcutIconResId));
            uninstallShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            context.sendBroadcast(uninstallShortcutIntent);
        }
    }

    public static boolean existsInDatabase(Context context, Intent shortcutIntent) {

        // The provider row must hold exactly this string, so an intent that differs in any extra
        // or flag will not match.
        String intent = shortcutIntent.toUri(0);
        Uri favoritesUri = Uri.parse(ShortcutHelper.favoritesUri);

        Cursor cr = null;
        boolean identified = false;
        try {
            String[] projection = new String[]{"_id"};
            cr = context.getContentResolver().query(favoritesUri,
                    projection,
                    " intent = ? ",
                    new String[]{intent}, null);
            // A null cursor returns false. The return inside try still runs the finally block,
            // which closes the cursor. Exceptions are logged and leave identified false.
            if (cr == null) {
                return false;
            }

            if (cr.getCount() != 0) {
                identified = true;
            }
        } catch (Exception e) {
            Log.e("ShortcutCompat", e.toString());
        } finally {
            IoUtils.closeQuietly(cr);
        }

        return identified;
    }

    public static void installShortcut(Context context, Intent shortcutIntent, String shortcutName, @DrawableRes int shortcutIconResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                // When pinning is unsupported nothing is created, and there is no fallback to the
                // broadcast. Any exception, such as a missing ShortcutManager, is logged at info
                // level.
                if (shortcutManager.isRequestPinShortcutSupported()) {
                    // The name is a resource name ("package:string/name"); the label is its text.
                    int labelId = context.getResources().getIdentifier(shortcutName, null, null);
                    // The id is the shortcut name, which is the value existsPinnedShortcut and the
                    // pinned uninstall compare against. If the name is not a resource,
                    // getIdentifier returns 0 and the raw name becomes the label.
                    ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, shortcutName)
                            .setIcon(Icon.createWithResource(context, shortcutIconResId))
                            .setIntent(shortcutIntent)
                            .setShortLabel(labelId != 0 ? context.getString(labelId) : shortcutName)
                            .build();
                    // A null callback means the caller gets no notice of whether the user accepted
                    // the pin.
                    shortcutManager.requestPinShortcut(shortcutInfo, null);
                }
            } catch (Exception e) {
                Log.i("ShortcutCompat", "createShortcut error:" + e.getMessage());
            }
        } else {
            // Pre-O path. Setting "duplicate" to false asks the launcher not to add a second copy.
            Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            addShortcutIntent.putExtra("duplicate", false);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, shortcutIconResId));
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            context.sendBroadcast(addShortcutIntent);
        }
    }

    public static boolean existsPinnedShortcut(Context context, String shortcutName) {
        // Pinned shortcuts do not exist before O, so the method reports false there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        try {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutInfos = manager.getPinnedShortcuts();
            if (shortcutInfos == null || shortcutInfos.isEmpty()) {
                return false;
            }
            for (ShortcutInfo shortcutInfo : shortcutInfos) {
                String shortcutID = shortcutInfo.getId();
                // Ids are compared exactly with equals. An exception at any step is printed and
                // falls through to false.
                if (shortcutID != null && shortcutID.equals(shortcutName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing before O or when pinning is unsupported. Errors, including a failed label
     * lookup, are logged and no update is made.
     */
    public static void updateShortcut(Context context, Bitmap bitmap, Bundle bundle) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager.isRequestPinShortcutSupported()) {
                Intent memoryCleanIntent = ShortcutHelper.getMemoryCleanIntent(context);
                if (bundle != null) {
                    // Caller extras are merged into the memory-clean intent before it is attached
                    // to the shortcut.
                    memoryCleanIntent.putExtras(bundle);
                }
                Icon icon = Icon.createWithBitmap(bitmap);
                // The fixed id matches installShortcut when it is called with this resource name.
                // updateShortcuts only changes existing shortcuts that have this id. The label has
                // no fallback: if getIdentifier returns 0, getString throws and the catch ends the
                // update.
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, "com.miui.alterel:string/memory_clean_icon_text")
                        .setIcon(icon)
                        .setShortLabel(context.getString(context.getResources().getIdentifier("com.miui.alterel:string/memory_clean_icon_text", null, null)))
                        .setIntent(memoryCleanIntent)
                        .build();
                manager.updateShortcuts(Collections.singletonList(shortcutInfo));
            }
        } catch (Exception e) {
            Log.e("ShortcutCompat", "updateShortcut error ", e);
        }
    }
}
