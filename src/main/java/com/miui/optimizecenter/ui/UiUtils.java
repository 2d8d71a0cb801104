/*
 * Collects small view and action bar helpers that do nothing when given a null target, so callers
 * can pass views that may be missing. Two kinds of action bar are handled: the miuix bar through
 * its own methods, and the platform bar through reflection. isAnimationEnabled is a constant gate
 * read by AnimationFacade.
 */
package com.miui.optimizecenter.ui;

import android.animation.Animator;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.miui.alterel.R;
import com.miui.optimizecenter.MiuiVersion;
import com.miui.optimizecenter.util.ReflectUtils;



public class UiUtils {

    public static final String TAG = "UiUtils";

    public static void setOverScroll(AbsListView listView ,int overScrollMode) {
        if(listView == null) {
            return;
        }
        // UI version codes above 8 always use OVER_SCROLL_ALWAYS and ignore the argument. Version
        // 10 forces that mode, while version 8 keeps the caller's mode.
        if(MiuiVersion.getUiVersionCode() > 8) {
            listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        } else {
            listView.setOverScrollMode(overScrollMode);
        }
    }

    public static void setVisible(View view, int visibility) {
        if(view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setScaleY(View view , float scale) {
        if(view == null) {
            return;
        }
        view.setScaleY(scale);
    }

    public static void hideActionBar(miuix.appcompat.app.ActionBar actionBar) {
        if(actionBar == null) {
            return;
        }
        // hideActionBar, resetActionBar and showActionBar differ only in their arguments. hide
        // passes (0, false) then false, reset passes (0, true) then false, and show passes (1,
        // true) then true.
        actionBar.B(0, false, false);
        actionBar.D(false);
    }

    public static void setText(TextView textView, String text) {
        if(textView == null) {
            return;
        }
        textView.setText(text);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if(view == null) {
            return;
        }
        view.setOnClickListener(listener);
    }

    public static void setTag(View view, Object tag) {
        if(view == null) {
            return;
        }
        view.setTag(tag);
    }

    public static void setTranslationY(View view, int translationY) {
        if(view == null) {
            return;
        }
        view.setTranslationY(translationY);
    }

    public static void setScaleX(View view, float scale) {
        if(view == null) {
            return;
        }
        view.setScaleX(scale);
    }

    public static void resetActionBar(miuix.appcompat.app.ActionBar actionBar) {
        if(actionBar == null) {
            return;
        }
        actionBar.B(0, true, false);
        actionBar.D(false);
    }

    public static void resetActionBar(ActionBar actionBar) {
        if(actionBar == null) {
            return;
        }
        try {
            // Both methods are found by name at runtime. If the bar lacks them, the exception is
            // logged at debug level, and a failure in the first call skips the second.
            ReflectUtils.invokeDeclaredMethod(actionBar, "setExpandState", new Class[] {int.class, boolean.class}, 0, true);
            ReflectUtils.invokeDeclaredMethod(actionBar, "setResizable", new Class[] {boolean.class}, false);
        } catch (Exception e) {
            Log.d(TAG, "call actionBar setExpandState failed " + e);
        }
    }

    public static void showActionBar(miuix.appcompat.app.ActionBar actionBar) {
        if(actionBar == null) {
            return;
        }
        actionBar.B(1, true, false);
        actionBar.D(true);
    }

    public static void setActionBarBackground(Activity activity) {
        ActionBar actionBar;
        if(activity != null && (actionBar = activity.getActionBar()) != null) {
            // Runs only when both the activity and its platform action bar exist.
            int detailTitleColor = activity.getResources().getColor(R.color.color_fb_detail_title_bg);
            actionBar.setBackgroundDrawable(new ColorDrawable(detailTitleColor));
        }
    }

    public static void cancelAnimator(Animator animator) {
        if(animator == null) {
            return;
        }
        // isStarted also covers an animator waiting out its start delay, which isRunning misses,
        // so delayed animators are cancelled too.
        if(animator.isRunning() || animator.isStarted()) {
            animator.cancel();
        }
    }

    public static boolean isAnimationEnabled() {
        // Always true, so AnimationFacade's checks depend only on its view null tests.
        return true;
    }
}
