/*
 * Manages the launcher shortcut for memory cleaning and the status icon shown on it.
 * ensureShortcut installs the shortcut once, on international non-foldable builds with one-tap
 * enabled, and then clears the first-use flag. The install, exists, remove and update paths all
 * identify the shortcut by the intent from getMemoryCleanIntent and the same label resource name.
 * updateStatusShortcut renders a percentage ring icon through renderStatusIcon and drawStatusIcon,
 * pushes it to the launcher, and records a 0/1 lit flag in ShortcutStatusPrefs.
 * broadcastGarbageSize records a second flag the same way.
 */
package com.miui.optimizecenter.onekeyclean.shortcut;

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

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

import com.miui.alterel.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.memoryclean.OneKeyCleanActivity;
import com.miui.optimizecenter.onetapclean.OneTapPrefs;
import com.miui.optimizecenter.util.IntentUtil;
import com.miui.optimizecenter.util.PaddingUtils;

import java.text.NumberFormat;

import app.sysprops.SystemPropertiesUtils;
import miui.os.Build;

/**
 * 快捷方式的辅助类
 * 处理一键加速快捷方式和清理大师快捷方式
 */
public class ShortcutHelper {
    /**
     * Built during class initialisation from the home package property; with the default value it
     * becomes com.miui.home.launcher.settings.
     */
    public static final String launcherAuthority=getHomePackage()+".launcher.settings";
    /**
     * Content URI of the favorites table under that launcher authority.
     */
    public static final String favoritesUri="content://"+launcherAuthority+"/favorites";
    /**
     * 创建一键加速快捷方式
     * 初次使用需要创建
     */
    public static void ensureShortcut(Context context){
        //不是国际版，或是折叠屏
        if (!Build.IS_INTERNATIONAL_BUILD||PaddingUtils.isFoldDevice()){
            // Domestic builds and foldable devices never get the shortcut from this method.
            return;
        }
        Context appContext=context.getApplicationContext();
        OneTapPrefs prefs = OneTapPrefs.getInstance(appContext);
        boolean enabled = prefs.isOneTapEnabled();
        if (!enabled) {
            return;
        }
        boolean shortcutExists = ShortcutHelper.hasMemoryCleanShortcut(appContext);
        boolean isFirstUseMemoryClean = prefs.isFirstUseMemoryClean();
        // The flag is cleared whether or not a shortcut was created, so a shortcut the user
        // removes later is not recreated here.
        if (isFirstUseMemoryClean) {
            if (!shortcutExists) {
                ShortcutHelper.createMemoryCleanShortcut(appContext);
                AlteRelStatHelper.recordCountEvent("one_tap_clean", "create_shortcut");
            }
            OneTapPrefs.Editor editor = prefs.edit();
            editor.setFirstUseMemoryClean(false);
            editor.apply();
        }
    }

    /**
     * 创建一键加速快捷方式到桌面
     */
    public static void createMemoryCleanShortcut(Context context){
        // hasMemoryCleanShortcut and removeMemoryCleanShortcut pass the same intent and label
        // resource name, so changing one of them means changing all three.
        ShortcutCompat.installShortcut(context,
                getMemoryCleanIntent(context),
                "com.miui.alterel:string/memory_clean_icon_text",
                R.drawable.icon_memory_clean);
    }

    /**
     * 获取一键加速Intent
     * @return 无法找到系统一键加速then Intent启动一键加速页面 else 使用miui.intent.action.OPTIMIZE_MANAGE启动一键加速页面
     */
    public static Intent getMemoryCleanIntent(Context context){
        Intent intent=new Intent();
        intent.setAction("miui.intent.action.OPTIMIZE_MANAGE");
        intent.addCategory("android.intent.category.DEFAULT");
        // Prefer the system optimize-manage action; if no activity handles it, fall back to an
        // explicit intent for OneKeyCleanActivity in this app.
        if (!IntentUtil.canResolveActivity(context,intent)){
            intent=new Intent(context, OneKeyCleanActivity.class);
        }
        return intent;
    }

    /**
     * 是否存在一键加速快捷方式
     */
    public static boolean hasMemoryCleanShortcut(Context context){
        return ShortcutCompat.existsShortcut(context,
                getMemoryCleanIntent(context),
                "com.miui.alterel:string/memory_clean_icon_text");
    }
    /**
     * 移除一键加速快捷方式
     */
    public static void removeMemoryCleanShortcut(Context context){
        ShortcutCompat.uninstallShortcut(context,
                getMemoryCleanIntent(context),
                "com.miui.alterel:string/memory_clean_icon_text",
                R.drawable.icon_memory_clean);
    }

    /**
     * 获取视频清理的Intent
     */
    public static Intent getVideoCleanIntent(){
        // The extra tags the entry point as the video clean shortcut; no component is set, so
        // resolution rests on the action and default category alone.
        Intent intent=new Intent();
        intent.putExtra("enter_homepage_way","video_clean_shortcut");
        intent.setAction("com.miui.cleaner.action.GARBAGE_VIDEO_CLEAN");
        intent.addCategory("android.intent.category.DEFAULT");
        return intent;
    }

    @ColorInt
    private static int getStatusColor(Context context, int status) {
        // Thresholds are inclusive: 85 or 80 picks the high color, 60 or 50 the medium one, and 49
        // or less, including 0, the low one.
        if (status >= 80) {
            return context.getResources().getColor(R.color.memory_clean_shortcut_high_status);
        } else if (status >= 50) {
            return context.getResources().getColor(R.color.memory_clean_shortcut_medium_status);
        } else {
            return context.getResources().getColor(R.color.memory_clean_shortcut_low_status);
        }
    }

    /**
     * 更新状态快捷方式
     * @param status 百分比，-1显示默认图标
     */
    public static void updateStatusShortcut(Context context, @IntRange(from = -1,to = 100) int status){
        // Nothing is drawn or stored when the launcher has no shortcut, so the stored status flag
        // keeps its old value.
        if (!hasMemoryCleanShortcut(context)){
            return;
        }
        Bitmap bitmap;
        // -1 means no status: the plain icon is decoded as is, with no ring, no text and no
        // scaling.
        if (status == -1) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.booster_icon_normal);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.booster_icon_with_status);
            bitmap = renderStatusIcon(context, drawable, status);
        }
        // Android O and later update through ShortcutCompat with the status bundle; older versions
        // fall back to the launcher update broadcast.
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
            ShortcutCompat.updateShortcut(context,bitmap,createStatusExtras(status));
        }else {
            broadcastShortcutUpdate(context,bitmap);
        }
        ShortcutStatusPrefs prefs = ShortcutStatusPrefs.getInstance(context);
        ShortcutStatusPrefs.StatusEditor editor = prefs.newEditor();
        // Stored as a lit flag, not the percentage: -1 gives 0 and any value from 0 to 100 gives
        // 1.
        editor.setOneTapStatus(status==-1?0:1);
        editor.apply();
    }
    /*
     * 通过广播通知桌面更新快捷方式
     */
    public static void broadcastShortcutUpdate(Context context,Bitmap bitmap){
        // The name extra carries the label resource name string and the intent extra the
        // memory-clean intent, matching the values used at install.
        Intent intent = new Intent("com.android.launcher.action.UPDATE_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "com.miui.alterel:string/memory_clean_icon_text");
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getMemoryCleanIntent(context));
        context.sendBroadcast(intent);
    }

    /*
     * 创建包含快捷方式状态的Bundle
     */
    public static Bundle createStatusExtras(int status){
        Bundle bundle=new Bundle();
        // Status 0 still yields 1, since only -1 counts as no status.
        bundle.putInt("shortcut_status",status==-1?0:1);
        return bundle;
    }
    public static String getHomePackage() {
        // Falls back to com.miui.home when the property is unset; launcherAuthority and
        // favoritesUri are built from this value.
        return SystemPropertiesUtils.getProperty("ro.miui.product.home","com.miui.home");
    }

    /**
     * 广播垃圾大小以更新快捷方式
     * @param size 垃圾文件大小
     */
    public static void broadcastGarbageSize(Context context, long size){
        Intent intent = new Intent("com.miui.alterel.action.UPDATE_SHORTCUT");
        intent.putExtra("garbage_size", size);
        //只有持有该权限的接收者才能收到广播
        context.sendBroadcast(intent, "com.miui.alterel.permission.UPDATE_SHORTCUT");
        ShortcutStatusPrefs prefs = ShortcutStatusPrefs.getInstance(context);
        ShortcutStatusPrefs.StatusEditor editor = prefs.newEditor();
        // The flag turns on at 100000000 or more: 150000000 stores 1 and 99999999 stores 0. Like
        // the one-tap flag, it is written later by CommitTask.
        editor.setAlteRelStatus(size>=100000000L?1:0);
        editor.apply();
    }
    /**
     * Draws the drawable at its intrinsic size into a new bitmap. RGB_565 is used only when the
     * drawable reports itself opaque, so transparent areas keep their alpha. Text and rings are
     * then drawn over it, and the result is scaled to 168 by 168 whatever the source aspect. The
     * drawable's bounds are changed as a side effect, and drawStatusIcon relies on them.
     */
    public static Bitmap renderStatusIcon(Context context,Drawable drawable,int status){
        //创建一个空白的bitmap
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        //在新建的bitmap上创建画布
        Canvas canvas = new Canvas(bitmap);
        //使用drawable的绘画范围定义画布范围
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        //将drawable的图像画到canvas上
        drawable.draw(canvas);

        //在图标上绘制百分比和圆环
        drawStatusIcon(context,canvas,drawable,status);
        //缩放到168x168
        return Bitmap.createScaledBitmap(bitmap,168,168,true);
    }

    /**
     * Status 75 gives percent 0.75 and text from the default-locale percent format, 75% in
     * English. The progress arc sweeps 270 degrees clockwise from the top, over a full ring drawn
     * in the base color.
     */
    private static void drawStatusIcon(Context context, Canvas canvas, Drawable drawable, int status) {
        //获取画笔
        Paint paint=new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
        //文字颜色为黑色
        paint.setColor(Color.BLACK);
        // updateStatusShortcut only calls here with a status other than -1, and its @IntRange
        // keeps the sweep within one full circle.
        float percent = status / 100.0f;
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        //转换成百分数
        String destText = percentInstance.format(percent);
        //设置文字大小
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.clean_master_icon_text));
        //绘制在中心位置
        paint.setTextAlign(Paint.Align.CENTER);
        //参数二：文本的开始点x，参数三：文本的开始点y
        canvas.drawText(destText,drawable.getBounds().centerX(),drawable.getIntrinsicHeight()*3/4,paint);

        //画圆环背景
        //圆环宽度
        float width = context.getResources().getDimension(R.dimen.clean_master_icon_circle_width);
        //圆环到图标边缘的距离
        int rad = (int) (drawable.getBounds().height() * 0.13 + width / 2);
        //设置圆环颜色
        paint.setColor(context.getResources().getColor(R.color.memory_clean_shortcut_base));
        //设置空心
        paint.setStyle(Paint.Style.STROKE);
        //指定圆环宽度
        paint.setStrokeWidth(width);
        // The inset rad is 13% of the icon height plus half the stroke, so the whole stroke stays
        // inside the icon. With height 100 and stroke 10, rad is 18 and the ring spans 18 to 82.
        // The text baseline uses integer division, 75 for a height of 100.
        RectF rect=new RectF(rad,rad,drawable.getBounds().right-rad,drawable.getBounds().bottom-rad);
        //360表示整个圆环
        canvas.drawArc(rect,0f,360f,false,paint);

        //画进度圆弧
        //设置圆环颜色
        paint.setColor(getStatusColor(context,status));
        //不连接圆心，只画圆弧
        canvas.drawArc(rect,-90f,percent*360,false,paint);
    }
}
