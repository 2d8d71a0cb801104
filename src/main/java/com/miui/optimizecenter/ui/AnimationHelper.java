/*
 * Wraps miuix animation calls in static methods that each take a view. Every body sits in a try
 * block that catches Throwable, so errors as well as exceptions are discarded. Callers never see a
 * failure or learn whether anything ran.
 */
package com.miui.optimizecenter.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import miuix.animation.d_2;
import miuix.animation.g_2;
import miuix.animation.l;

/**
 * Thin wrappers around miuix animation calls; any failure is ignored.
 */
public class AnimationHelper {

    public static void cancelViewAnimation(View view) {
        try {
            d_2.a((Object[]) new View[0]);
        } catch (Throwable throwable) {
        }
    }

    public static void forwardScroll(AbsListView view, MotionEvent ev) {
      try {
          d_2.a(view, ev);
      } catch (Throwable throwable) {
      }
    }

    public static void fadeIn(View view) {
        try {
            g_2 animInstance = d_2.a(new View[0]);
            // The 1.0f call comes before the view call on the same object.
            animInstance.c().b(1.0f, new l.b_2[0]);
            animInstance.c().a(view, true, new miuix.animation.a.a_2[0]);
        } catch (Throwable throwable) {
        }
    }

    public static void fadeOut(View view) {
        try {
            g_2 animInstance = d_2.a(new View[0]);
            animInstance.c().b(view, new miuix.animation.a.a_2[0]);
        } catch (Throwable throwable) {
        }
    }

    public static void animatePair(View view, View pairedView) {
        try {
            g_2 animInstance = d_2.a(new View[0]);
            animInstance.c().b(view, new miuix.animation.a.a_2[0]);
        } catch (Throwable throwable) {
        }
    }

    /**
     * When reset is true, the integer step a(1) runs before the view is passed in. When it is
     * false, the view call runs alone.
     */
    public static void animateWithReset(View view, boolean reset) {
        try {
            g_2 animInstance = d_2.a(new View[0]);
            l stateStyle = animInstance.c();
            if (reset) {
                stateStyle.a(1);
            }
            stateStyle.a(view, new miuix.animation.a.a_2[0]);
        } catch (Throwable throwable) {
        }
    }


    /**
     * Follows the same chain as animateWithReset with the reset step always applied, but ends in
     * the b call rather than a.
     */
    public static void stateTo(View view) {
        try {
            g_2 animInstance = d_2.a(new View[0]);
            l stateStyle = animInstance.c();
            stateStyle.a(1);
            stateStyle.b(view, new miuix.animation.a.a_2[0]);
        } catch (Throwable throwable) {
        }
    }
}
