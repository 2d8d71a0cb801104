/*
 * Static helpers for accessibility: one checks whether any accessibility service or touch
 * exploration is on, one shows or hides views from the accessibility tree, one moves focus, and
 * one makes a list row report its check box's state while hiding the box itself. bindCheckBox
 * relies on setImportantForAccessibility for the hiding step.
 */
package com.miui.optimizecenter.util;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;

public class AccessibilityUtils {
    public static boolean isAccessibilityEnabled(Context context) {
        boolean touchExplorationEnabled = false;
        try {
            // Any exception here, including a missing service, makes the method return false.
            AccessibilityManager am = (AccessibilityManager) context.getSystemService("accessibility");
            if (am.isEnabled()) {
                return true;
            }
            if (am.isTouchExplorationEnabled()) {
                touchExplorationEnabled = true;
            }
            return touchExplorationEnabled;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setImportantForAccessibility(boolean important, View... views) {
        // A null or empty view array does nothing.
        if (views != null && views.length != 0) {
            // Hiding also hides the children.
            int flag = View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
            if (important) {
                flag = View.IMPORTANT_FOR_ACCESSIBILITY_YES;
            }
            for (View view : views) {
                // Null entries are skipped, and a view that already has the wanted flag is left
                // untouched.
                if (view != null && flag != view.getImportantForAccessibility()) {
                    view.setImportantForAccessibility(flag);
                }
            }
        }
    }

    public static void requestFocus(View view) {
        if (view != null) {
            view.requestFocusFromTouch();
        }
    }

    /**
     * Lets a list row speak as its check box: the row reports the box's checked state, and the box
     * itself is left out of the accessibility tree.
     */
    public static void bindCheckBox(View row, CompoundButton checkBox) {
        row.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                // The state is read each time the node info is built, so what is spoken follows
                // the box's current check.
                info.setChecked(checkBox.isChecked());
            }
        });
        setImportantForAccessibility(false, checkBox);
    }
}
