/*
 * After the default node setup, removes the click action and the clickable flag, so accessibility
 * services present the row as not clickable; AppItemViewHolder uses it for zero-size rows.
 */
package app.cleaner.ui;

import runtime.Intrinsics;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class ClickDisabledDelegate extends View.AccessibilityDelegate {
    ClickDisabledDelegate() {
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        Intrinsics.e(host, "host");
        Intrinsics.e(info, "info");
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        info.setClickable(false);
    }
}
