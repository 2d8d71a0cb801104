/*
 * Decides whether to put up a RecallDialog; tryShowGuide ignores the widget guide and callback it
 * is given and returns whether a dialog was shown.
 */
package com.miui.optimizecenter.cleanup;

import android.app.Activity;

import com.miui.optimizecenter.shortcut.RecallDialog;
import com.miui.optimizecenter.shortcut.RecallHelper;
import com.miui.securitycenter.widgetguide.WidgetGuide;

public class CleanGuideHelper {
    public interface CleanCallback {
    }

    public static boolean tryShowGuide(WidgetGuide widgetGuide, Activity activity, CleanCallback callback) {
        return showGuideDialog(activity);
    }

    private static boolean showGuideDialog(Activity activity) {
        RecallHelper helper = RecallHelper.getInstance(activity);
        // All three RecallHelper checks must pass: recall due, service bound, and item not yet
        // shown.
        if (!helper.isRecallDue() || !helper.isServiceBound() || helper.isItemShown()) {
            return false;
        }
        new RecallDialog(activity).showDialog();
        return true;
    }
}
