/*
 * Helpers that set a view's start and end padding or margins, either from pixel values or from
 * dimension resource ids, plus fold-event registration for two device codenames. The padding pair,
 * all and scaled setters end in setPaddingScaled or setResourcePaddingScaled, which keep top and
 * bottom padding. The margin setters require the view's layout params to be MarginLayoutParams.
 * The fold listener methods reach the window manager service by reflection on ServiceManager and
 * IWindowManager$Stub, and they do nothing on other devices.
 */
package com.miui.optimizecenter.util;

import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.IDisplayFoldListener;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.base.FoldChangeListener;

import java.util.Arrays;
import java.util.List;

public class PaddingUtils {
    /**
     * These codenames are compared against Build.DEVICE, and only they enable the fold listener
     * calls.
     */
    private static final List<String> foldDevices = Arrays.asList(new String[]{"cetus", "zizhan"});


    public static boolean isFoldDevice() {
        return foldDevices.contains(Build.DEVICE);
    }

    public static void setPaddingScaled(View view, int start, int end, float scale) {
        if (view == null) {
            return;
        }
        // Any scale outside (0, 1] is ignored and the padding stays unchanged; for example, 1.5 or
        // 0 does nothing.
        if (scale <= 0.0f || scale > 1.0f) {
            return;
        }
        if (scale != 1.0f) {
            // The cast truncates: start 25 at scale 0.5 gives 12.
            start = (int) (((float) start) * scale);
            end = (int) (((float) end) * scale);
        }
        // Relative padding makes start and end follow the layout direction, and top and bottom are
        // read back so they stay as they were.
        view.setPaddingRelative(start, view.getPaddingTop(), end, view.getPaddingBottom());
    }

    public static void setResourcePaddingPair(View view, int start, int end) {
        setResourcePaddingScaled(view, start, end, 1.0f);
    }

    public static void setPaddingAll(View view, int padding) {
        setPaddingPair(view, padding, padding);
    }

    public static void setWidthFromResource(View view, int width) {
        if (view == null) {
            return;
        }
        // width is a dimension resource id, and the layout params must be MarginLayoutParams or
        // the cast throws ClassCastException.
        int widthDimension = view.getResources().getDimensionPixelSize(width);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.width = widthDimension;
        view.setLayoutParams(layoutParams);
    }

    public static void setResourcePaddingScaled(View view, int start, int end, float scale) {
        if (view == null) {
            return;
        }
        if (scale <= 0.0f || scale > 1.0f) {
            return;
        }
        // Here start and end are resource ids, resolved to pixels before any scaling.
        int startDimension = view.getResources().getDimensionPixelSize(start);
        // Equal ids reuse the size already resolved instead of looking it up a second time.
        if (end == start) {
            end = startDimension;
        } else {
            end = view.getResources().getDimensionPixelSize(end);
        }
        if (scale != 1.0f) {
            startDimension = (int) (((float) startDimension) * scale);
            end = (int) (((float) end) * scale);
        }
        view.setPaddingRelative(startDimension, view.getPaddingTop(), end, view.getPaddingBottom());
    }

    public static void setMarginAll(View view, int margin) {
        setMargins(view, margin, margin);
    }

    public static void setResourcePaddingAll(View view, int padding) {
        setResourcePaddingPair(view, padding, padding);
    }

    public static void setPaddingPair(View view, int start, int end) {
        setPaddingScaled(view, start, end, 1.0f);
    }

    public static void setMargins(View view, int start, int end) {
        // This needs a non-null view whose layout params are MarginLayoutParams; otherwise it
        // throws.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMarginStart(start);
        layoutParams.setMarginEnd(end);
        // Setting the params again makes the view request a layout with the changed margins.
        view.setLayoutParams(layoutParams);
    }

    /**
     * This sets start and end margins, not padding, from the same dimension resource.
     */
    public static void setResourcePaddingUniform(View view, int padding) {
        setMarginsFromResources(view, padding, padding);
    }

    public static void setMarginsFromResources(View view, int start, int end) {
        // Null views and views whose params have no margins are skipped, so the cast in setMargins
        // cannot fail when called from here.
        if (view != null && (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            setMargins(view, view.getResources().getDimensionPixelSize(start), view.getResources().getDimensionPixelSize(end));
        }
    }

    public static void unregisterFoldListener(FoldChangeListener listener) {
        if (!isFoldDevice()) {
            return;
        }
        try {
            // It gets the window service binder through the hidden ServiceManager.getService,
            // wraps it with IWindowManager$Stub.asInterface, then calls the unregister method by
            // name.
            IBinder binder = (IBinder) ReflectUtils.invokeStaticMethod(Class.forName("android.os.ServiceManager"), "getService", new Class[]{String.class}, new Object[]{"window"});
            ReflectUtils.invokeDeclaredMethod(ReflectUtils.invokeStaticMethod(Class.forName("android.view.IWindowManager$Stub"), "asInterface", new Class[]{IBinder.class}, new Object[]{binder}), "unregisterDisplayFoldListener", new Class[]{IDisplayFoldListener.class}, listener);
        } catch (Exception e) {
            Log.e("PaddingDeviceUtils", "reflect error while get unregisterDisplayFoldListener", e);
        }
    }

    public static boolean isSupported() {
        return true;
    }

    public static void registerFoldListener(FoldChangeListener listener) {
        if (!isFoldDevice()) {
            return;
        }
        try {
            IBinder binder = (IBinder) ReflectUtils.invokeStaticMethod(Class.forName("android.os.ServiceManager"), "getService", new Class[]{String.class}, new Object[]{"window"});
            // This mirrors unregisterFoldListener, passing the listener where an
            // IDisplayFoldListener parameter is declared.
            ReflectUtils.invokeDeclaredMethod(ReflectUtils.invokeStaticMethod(Class.forName("android.view.IWindowManager$Stub"), "asInterface", new Class[]{IBinder.class}, new Object[]{binder}), "registerDisplayFoldListener", new Class[]{IDisplayFoldListener.class}, listener);
        } catch (Exception e) {
            Log.e("PaddingDeviceUtils", "reflect error while get registerDisplayFoldListener", e);
        }
    }


}
