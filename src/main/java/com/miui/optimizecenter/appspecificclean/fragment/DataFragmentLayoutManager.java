/*
 * Builds a StickyLinearLayoutManager for AppCleanDataFragment from a context and an adapter data
 * provider; this class stores the fragment reference but never reads it.
 */
package com.miui.optimizecenter.appspecificclean.fragment;

import android.content.Context;

import app.listview.AdapterDataProvider;
import com.miui.optimizecenter.widget.recyclerview.header.StickyLinearLayoutManager;

class DataFragmentLayoutManager extends StickyLinearLayoutManager {
    final AppCleanDataFragment fragment;

    DataFragmentLayoutManager(AppCleanDataFragment fragment, Context context, AdapterDataProvider attachListener) {
        super(context, attachListener);
        this.fragment = fragment;
    }
}
