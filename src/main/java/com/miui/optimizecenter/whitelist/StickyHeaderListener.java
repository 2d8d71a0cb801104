/*
 * Forwards sticky header attach and detach events from the list's layout manager to the activity,
 * which holds the current header view; detach sets it to null, and the position is ignored.
 */
package com.miui.optimizecenter.whitelist;

import android.view.View;

import com.miui.optimizecenter.widget.recyclerview.header.StickyLinearLayoutManager;

class StickyHeaderListener implements StickyLinearLayoutManager.OnHeaderStateListener {
    final WhiteListActivity activity;

    StickyHeaderListener(WhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHeaderAttached(View header, int position) {
        activity.setHeaderView(header);
    }

    @Override
    public void onHeaderDetached(View header, int position) {
        activity.setHeaderView(null);
    }
}
