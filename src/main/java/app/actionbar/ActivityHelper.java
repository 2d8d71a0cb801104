package app.actionbar;

import miuix.appcompat.app.ActionBar;

/**
 * Action bar set-up for screens shown in a large (folded-out or tablet) window.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * An inline action bar keeps its height: it does not expand or collapse.
     */
    public static void applyActionBarFlags(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.D(false);
        }
    }

    public static void clearActionBarFlags(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.D(true);
        }
    }
}
