/*
 * Lifecycle observer that hands each emitted View to the activity's applyWindowTheme.
 */
package com.miui.optimizecenter.whitelist;

import android.view.View;

import androidx.lifecycle.Observer;

class ViewObserver implements Observer<View> {
    final WhiteListActivity activity;

    ViewObserver(WhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(View view) {
        activity.applyWindowTheme(view);
    }
}
