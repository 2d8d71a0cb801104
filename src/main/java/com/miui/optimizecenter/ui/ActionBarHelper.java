package com.miui.optimizecenter.ui;

import miuix.appcompat.app.ActionBar;

/**
 * Action bar looks of the cleaning screens.
 */
public class ActionBarHelper {
    /** While cleaning runs the bar offers no way back: the home button is off. */
    public static void applyCleaningStyle(ActionBar bar) {
        bar.d(false);
    }
}
