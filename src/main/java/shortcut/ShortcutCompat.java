/*
 * Wraps the platform ShortcutManager and the launcher's favorites content provider, so callers can
 * pin, detect, update and remove a shortcut by id and intent. A shortcut counts as present if the
 * provider has a row whose intent matches, or if a pinned shortcut has the id. Removal checks both
 * and sends an uninstall broadcast to the home package for each match. Failures are logged and
 * become no-ops or false results instead of being thrown.
 */
package shortcut;

import io.IOUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class ShortcutCompat {
    /**
     * Only requests pinning, and does nothing when pinning is unsupported. Any exception,
     * including a missing service, is logged and ignored.
     */
    public static void createShortcut(Context context, Intent intent, String text, int iconRes) {
        try {
            ShortcutManager sm = context.getSystemService(ShortcutManager.class);
            if (sm.isRequestPinShortcutSupported()) {
                ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, text);
                builder.setIcon(Icon.createWithResource(context, iconRes));
                builder.setIntent(intent);
                builder.setShortLabel(text);
                sm.requestPinShortcut(builder.build(), null);
            }
        } catch (Exception e) {
            Log.i("ShortcutCompat", "createShortcut error:" + e.getMessage());
        }
    }

    public static boolean existsInDatabase(Context context, Intent intent) {
        // The match is on the exact toUri(0) string, so the intent must be built the same way as
        // the one the launcher stored.
        String intentUri = intent.toUri(0);
        String[] selectionArgs = { intentUri };
        Uri favorites = Uri.parse(CleanShortcuts.favoritesUri);
        Cursor c = null;
        try {
            c = context.getContentResolver().query(favorites,
                    new String[] { "_id" },
                    " intent = ? ",
                    selectionArgs,
                    null);
            // Any row counts as a match; a null cursor or a query error gives false.
            if (c != null && c.getCount() != 0) return true;
        } catch (Exception e) {
            Log.e("ShortcutCompat", e.toString());
        } finally {
            // Runs on every path, including the early return, so the cursor is closed.
            IOUtils.closeQuietly(c);
        }
        return false;
    }

    /**
     * Searches the pinned shortcuts one by one for the id. A null shortcutId never matches, and
     * any error gives false.
     */
    public static boolean isPinned(Context context, String shortcutId) {
        ShortcutManager sm = null;
        try {
            sm = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutInfos = sm.getPinnedShortcuts();
            if (shortcutInfos != null && !shortcutInfos.isEmpty()) {
                Iterator<ShortcutInfo> infoIterator = shortcutInfos.iterator();
                while (infoIterator.hasNext()) {
                    ShortcutInfo info = infoIterator.next();
                    String infoId = info.getId();
                    if (infoId != null && infoId.equals(shortcutId)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isShortcutPresent(Context context, Intent intent, String shortcutId) {
        // The database check runs first; the pinned lookup runs only when it finds nothing.
        boolean inDatabase = existsInDatabase(context, intent);
        if (inDatabase) return true;
        return isPinned(context, shortcutId);
    }

    public static void removeShortcut(Context context, Intent intent, String shortcutId, int iconRes) {
        // The two checks are independent, so a shortcut found both ways gets two broadcasts. One
        // carries only the id; the other carries the name, icon and intent in the shortcut extras.
        if (isPinned(context, shortcutId)) {
            Log.d("ShortcutCompat", "unistall pinnedList shortcut : ");
            Intent i = new Intent("com.miui.home.launcher.action.UNINSTALL_SHORTCUT");
            i.putExtra("shortcut_id", shortcutId);
            i.setPackage(CleanShortcuts.getHomePackage());
            context.sendBroadcast(i);
        }
        if (existsInDatabase(context, intent)) {
            Log.d("ShortcutCompat", "unistall database shortcut");
            Intent i = new Intent("com.miui.home.launcher.action.UNINSTALL_SHORTCUT");
            i.setPackage(CleanShortcuts.getHomePackage());
            i.putExtra("duplicate", false);
            i.putExtra("android.intent.extra.shortcut.NAME", shortcutId);
            i.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(context, iconRes));
            i.putExtra("android.intent.extra.shortcut.INTENT", intent);
            context.sendBroadcast(i);
        }
    }

    /**
     * Always targets the fixed clean-shortcut id and rebuilds its intent from getOptimizeIntent
     * plus the given extras. ShortcutManager.updateShortcuts only changes shortcuts that already
     * exist with that id.
     */
    public static void updateShortcut(Context context, Bitmap icon, Bundle extras) {
        try {
            ShortcutManager sm = context.getSystemService(ShortcutManager.class);
            if (sm.isRequestPinShortcutSupported()) {
                Intent intent = CleanShortcuts.getOptimizeIntent(context);
                // Null extras leave the intent unchanged.
                if (extras != null) intent.putExtras(extras);
                Icon icon2 = Icon.createWithBitmap(icon);
                ShortcutInfo.Builder builder = new ShortcutInfo.Builder(
                        context, "com.miui.alterel:string/memory_clean_icon_text");
                ShortcutInfo shortcut = builder.setIcon(icon2)
                        .setShortLabel("com.miui.alterel:string/memory_clean_icon_text")
                        .setIntent(intent)
                        .build();
                sm.updateShortcuts(Collections.singletonList(shortcut));
            }
        } catch (Exception e) {
            Log.e("ShortcutCompat", "updateShortcut error ", e);
        }
    }
}
