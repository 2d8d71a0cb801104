/*
 * Manages a pinned home-screen shortcut that opens the optimize screen. It can create, detect,
 * remove and refresh that shortcut, and when a percentage is known it draws a percentage ring over
 * the icon. All launcher work goes through ShortcutCompat. Each refresh or garbage-size report
 * also records a 0/1 status in ShortcutStatusStore. A percentage of -1 means no value and selects
 * the plain icon.
 */
package shortcut;

import app.util.IntentUtil;
import sysprop.SystemProps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.text.NumberFormat;

public abstract class CleanShortcuts {
    /**
     * Read once at class load from a system property, so both constants keep that value for the
     * life of the process; favoritesUri names the launcher's favorites content provider that
     * ShortcutCompat queries.
     */
    public static final String authority = getHomePackage() + ".launcher.settings";
    public static final String favoritesUri = "content://" + authority + "/favorites";
    
    /**
     * The label string also serves as the shortcut id, so hasCleanShortcut, removeCleanShortcut
     * and updateShortcut must use the same string to find this shortcut.
     */
    public static void addCleanShortcut(Context context) {
        ShortcutCompat.createShortcut(
                context, getOptimizeIntent(context),
                "com.miui.alterel:string/memory_clean_icon_text", 2131231059);
    }
    
    /**
     * Draws over the base drawable already rendered on the canvas and relies on the bounds set in
     * createPercentIcon. For percentage 75 the text is the default locale's percent form of 0.75
     * (such as 75%), and the arc sweeps 270 degrees.
     */
    private static void drawPercentRing(Context context, Canvas canvas, Drawable drawable, int percentage) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        
        NumberFormat percentageFormat = NumberFormat.getPercentInstance();
        float percentageFloat = percentage / 100.0f;
        String percentageText = percentageFormat.format(percentageFloat);
        
        paint.setTextSize(context.getResources().getDimensionPixelSize(2131165510));
        paint.setTextAlign(Paint.Align.CENTER);
        
        // The text is centered horizontally, with its baseline three quarters of the way down the
        // drawable's intrinsic height.
        canvas.drawText(percentageText, drawable.getBounds().centerX(),
                drawable.getIntrinsicHeight() * 3 / 4, paint);
        
        float w = context.getResources().getDimension(2131165509);
        // Insets the ring by half the stroke width plus 13% of the height, so the stroke stays
        // inside the bitmap. With a 6px stroke and a 100px height the offset is 3 + 13 = 16,
        // giving an oval from 16 to 84.
        int offset = (int) (w / 2.0f + drawable.getBounds().height() * 0.13);
        
        paint.setColor(context.getResources().getColor(2131100100));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(w);
        
        // Full background ring, then the progress arc starting at the top
        RectF oval = new RectF(offset, offset, drawable.getBounds().right - offset,
                drawable.getBounds().bottom - offset);
        canvas.drawArc(oval, 0, 360, false, paint);
        
        paint.setColor(progressColor(context, percentage));
        // A start of -90 degrees puts the sweep at twelve o'clock, and a positive sweep runs
        // clockwise.
        canvas.drawArc(oval, -90, percentageFloat * 360, false, paint);
    }
    
    public static Bitmap createPercentIcon(Context context, Drawable drawable, int percentage) {
        // Non-opaque drawables need an alpha channel, so they get ARGB_8888; opaque ones use the
        // smaller RGB_565.
        Bitmap icon = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        
        Canvas c = new Canvas(icon);
        // Bounds must be set before drawing, and drawPercentRing also reads them for centering and
        // for the ring size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(c);
        
        drawPercentRing(context, c, drawable, percentage);
        
        // The result is 168x168 whatever the drawable's intrinsic size.
        return Bitmap.createScaledBitmap(icon, 168, 168, true);
    }
    
    /**
     * Three bands, 80 and up, 50 to 79, and below 50, each map to their own color resource.
     */
    private static int progressColor(Context context, int percentage) {
        int color;
        if (percentage >= 80) {
            color = context.getResources().getColor(2131100101);
        } else if (percentage >= 50) {
            color = context.getResources().getColor(2131100103);
        } else {
            color = context.getResources().getColor(2131100102);
        }
        return color;
    }

    public static Intent getOptimizeIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.OPTIMIZE_MANAGE");
        intent.addCategory("android.intent.category.DEFAULT");
        // Every caller (create, detect, remove, update) uses this same intent. existsInDatabase
        // matches it by its URI string, so any change here stops existing shortcuts from being
        // found.
        IntentUtil.prepareIntent(context, intent);
        return intent;
    }
    
    public static String getHomePackage() {
        return SystemProps.instance.getString("ro.miui.product.home", "com.miui.home");
    }

    public static Bundle createStatusBundle(int percentage) {
        Bundle bundle = new Bundle();
        // -1 becomes status 0 and any other value becomes 1; updateShortcut merges this bundle
        // into the shortcut's intent.
        int internalStatus = percentage == -1 ? 0 : 1;
        bundle.putInt("shortcut_status", internalStatus);
        return bundle;
    }

    public static Intent createVideoCleanIntent() {
        Intent intent = new Intent();
        intent.putExtra("enter_homepage_way", "video_clean_shortcut");
        intent.setAction("com.miui.cleaner.action.GARBAGE_VIDEO_CLEAN");
        intent.addCategory("android.intent.category.DEFAULT");
        return intent;
    }
    
    public static boolean hasCleanShortcut(Context context) {
        return ShortcutCompat.isShortcutPresent(
                context, getOptimizeIntent(context), "com.miui.alterel:string/memory_clean_icon_text");
    }
    
    public static void removeCleanShortcut(Context context) {
        ShortcutCompat.removeShortcut(context, getOptimizeIntent(context),
                "com.miui.alterel:string/memory_clean_icon_text", 2131231059);
    }
    
    /**
     * Only receivers holding the given permission get the broadcast. The stored status is 1 when
     * size is at least 100000000, so 150000000 gives 1 and 99999999 gives 0.
     */
    public static void notifyGarbageSize(Context context, long size) {
        Intent intent = new Intent("com.miui.alterel.action.UPDATE_SHORTCUT");
        intent.putExtra("garbage_size", size);
        context.sendBroadcast(intent, "com.miui.alterel.permission.UPDATE_SHORTCUT");
        ShortcutStatusStore.getInstance(context).newEditor()
                .setAlteRelStatus(size >= 100000000L ? 1 : 0)
                .apply();
    }

    public static void updateCleanShortcut(Context context, int percentage) {
        // Does nothing unless the shortcut is found in the launcher database or among the pinned
        // shortcuts.
        if (!hasCleanShortcut(context)) return;
        Bitmap icon;
        // -1 uses a plain decoded bitmap; any other value draws the percentage ring onto a
        // drawable resource.
        if (percentage == -1) {
            icon = BitmapFactory.decodeResource(context.getResources(), 2131230866);
        } else {
            icon = createPercentIcon(
                    context,
                    context.getResources().getDrawable(2131230867),
                    percentage);
        }
        ShortcutCompat.updateShortcut(context, icon, createStatusBundle(percentage));
        // updateShortcut catches its own errors, so this status is recorded even when the update
        // fails.
        ShortcutStatusStore.getInstance(context).newEditor()
                .setOneTapStatus(percentage == -1 ? 0 : 1)
                .apply();
    }
}
