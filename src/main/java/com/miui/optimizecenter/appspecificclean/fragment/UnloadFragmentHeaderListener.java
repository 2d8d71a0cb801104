/*
 * Passes sticky header events from AppUnloadFragment's layout manager to that fragment, setting
 * its header view on attach and clearing it to null on detach, so the fragment holds a header only
 * while one is shown.
 */
package com.miui.optimizecenter.appspecificclean.fragment;

import android.view.View;

import com.miui.optimizecenter.widget.recyclerview.header.StickyLinearLayoutManager;

class UnloadFragmentHeaderListener implements StickyLinearLayoutManager.StickyHeaderListener {
    final AppUnloadFragment fragment;

    UnloadFragmentHeaderListener(AppUnloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStickyViewAttached(View headerView, int position) {
        this.fragment.setHeaderView(headerView);
    }

    @Override
    public void onStickyViewDetached(View headerView, int position) {
        this.fragment.setHeaderView((View) null);
    }
}
