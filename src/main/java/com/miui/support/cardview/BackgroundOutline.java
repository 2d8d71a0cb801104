/*
 * Supplies a view outline copied from the view's background drawable, with an alpha taken from a
 * style or given directly. The public constructor reads the alpha from the style resource passed
 * as its int argument and falls back to 1.0.
 */
package com.miui.support.cardview;

import supportres.SupportStyleables;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;

@TargetApi(21)
@RequiresApi(api = 21)
@Keep
public class BackgroundOutline extends ViewOutlineProvider {
    private float mAlpha;

    public BackgroundOutline(Context context, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(defStyleAttr, SupportStyleables.backgroundOutline);
        mAlpha = ta.getFloat(SupportStyleables.backgroundOutlineAlpha, 1.0f);
        ta.recycle();
    }

    private BackgroundOutline(float alpha) {
        mAlpha = alpha;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // A zero-sized view leaves the outline untouched, alpha included; a detached view, or one
        // without a background, still gets the alpha.
        if (view.getWidth() != 0 && view.getHeight() != 0) {
            if (view.isAttachedToWindow()) {
                Drawable background = view.getBackground();
                if (background != null) {
                    background.getOutline(outline);
                }
            }
            outline.setAlpha(mAlpha);
        }
    }

    /**
     * Returns a separate provider with the given alpha; this instance keeps its own alpha.
     */
    public BackgroundOutline of(float alpha) {
        return new BackgroundOutline(alpha);
    }
}
