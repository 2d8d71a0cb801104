/*
 * Accessibility delegate for an expandable row: after the default node setup, it marks the node
 * clickable with a click action and sets its state description to one of two strings chosen by the
 * model's isExpand.
 */
package app.cleaner.ui;

import app.useless.model.AppCacheModel;

import runtime.Intrinsics;

import android.content.res.Resources;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public final class ExpandStateDelegate extends View.AccessibilityDelegate {

    final Resources resources;
    final BaseAppUselessModel model;

    ExpandStateDelegate(BaseAppUselessModel model, Resources resources) {
        this.model = model;
        this.resources = resources;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        Intrinsics.e(host, "host");
        Intrinsics.e(info, "info");
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        info.setClickable(true);
        // isExpand is read each time the node is built, so the description follows later expand
        // toggles without a new delegate; the model must be an AppCacheModel or this cast fails.
        String string = ((AppCacheModel) this.model).isExpand ? this.resources.getString(2131820751) : this.resources.getString(2131820750);
        Intrinsics.d(string, "if (groupModel.isExpand)…                        )");
        info.setStateDescription(string);
    }
}
