/*
 * Builds a StickyLinearLayoutManager for AppUnloadFragment from a context and an adapter data
 * provider; this class stores the fragment reference but never reads it.
 */
package com.miui.optimizecenter.appspecificclean.fragment;

import android.content.Context;

import app.listview.AdapterDataProvider;
import com.miui.optimizecenter.widget.recyclerview.header.StickyLinearLayoutManager;

class UnloadFragmentLayoutManager extends StickyLinearLayoutManager {
    final AppUnloadFragment fragment;

    UnloadFragmentLayoutManager(AppUnloadFragment fragment, Context context, AdapterDataProvider attachListener) {
        super(context, attachListener);
        this.fragment = fragment;
    }
}
