/*
 * Static helpers that tie ad views to native ad objects and report user actions by placement id.
 * Methods given an Object act only when it is an INativeAd; otherwise they do nothing or return
 * null. Click and close reports use only the placement id and ignore the object.
 */
package com.miui.optimizecenter.result;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.View;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;

class GlobalAdViewHelper {
    private static final String TAG = "GlobalAdViewHelper";

    GlobalAdViewHelper() {
    }

    public static void registerView(View view, Object object) {
        if (object != null && (object instanceof INativeAd)) {
            Log.d(TAG, "register view");
            ((INativeAd) object).registerViewForInteraction(view);
        }
    }

    public static void unregisterView(View view, Object object) {
        if (object != null && (object instanceof INativeAd)) {
            Log.d(TAG, "unregister view");
            ((INativeAd) object).unregisterView();
        }
    }

    public static void handleClick(String posId, Object object) {
        Log.d(TAG, "handleClick");
        AdReportHelper.reportExtension(posId, "click");
    }

    public static void handleClose(String posId, Object object) {
        Log.d(TAG, "handleClose");
        AdReportHelper.reportExtension(posId, "close");
    }

    public static View getBrandView(Context context, Object object) {
        if (object != null && (object instanceof INativeAd)) {
            Log.d(TAG, "get brand view");
            // The wrapped ad object is cast to the Facebook NativeAd, so any other type returned
            // by getAdObject throws ClassCastException.
            return new AdChoicesView(context, (NativeAd) ((INativeAd) object).getAdObject(), true);
        }
        return null;
    }

    public static void decorateCta(View cta, int color) {
        if (cta != null) {
            Drawable background = cta.getBackground();
            // A color of 0 means no tint, so fully transparent black can never be applied.
            if (background != null && color != 0) {
                DrawableCompat.setTint(background, color);
            }
        }
    }
}
