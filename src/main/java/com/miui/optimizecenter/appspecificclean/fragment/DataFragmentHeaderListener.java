/*
 * Passes sticky header events from AppCleanDataFragment's layout manager to that fragment, setting
 * its header view on attach and clearing it to null on detach, so the fragment holds a header only
 * while one is shown.
 */
package com.miui.optimizecenter.appspecificclean.fragment;

import android.view.View;

import com.miui.optimizecenter.widget.recyclerview.header.StickyLinearLayoutManager;

class DataFragmentHeaderListener implements StickyLinearLayoutManager.StickyHeaderListener {
    final AppCleanDataFragment fragment;

    @Override
    public void onStickyViewDetached(View header, int position) {
        this.fragment.setHeaderView((View) null);
    }

    DataFragmentHeaderListener(AppCleanDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStickyViewAttached(View header, int position) {
        this.fragment.setHeaderView(header);
    }
}
