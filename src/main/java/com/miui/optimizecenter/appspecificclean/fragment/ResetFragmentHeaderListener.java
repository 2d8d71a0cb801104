/*
 * Passes sticky header events from AppResetFragment's layout manager to that fragment, setting its
 * header view on attach and clearing it to null on detach, so the fragment holds a header only
 * while one is shown.
 */
package com.miui.optimizecenter.appspecificclean.fragment;

import android.view.View;

import com.miui.optimizecenter.widget.recyclerview.header.StickyLinearLayoutManager;

class ResetFragmentHeaderListener implements StickyLinearLayoutManager.StickyHeaderListener {
    final AppResetFragment fragment;

    ResetFragmentHeaderListener(AppResetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStickyViewAttached(View headerView, int position) {
        this.fragment.setHeaderView(headerView);
    }

    @Override
    public void onStickyViewDetached(View headerView, int position) {
        this.fragment.setHeaderView((View)null);
    }
}
