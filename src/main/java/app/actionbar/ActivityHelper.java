package app.actionbar;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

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

    /**
     * A screen opened from another one shows the up arrow in its action bar.
     */
    public static void setupActionBar(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }
}
