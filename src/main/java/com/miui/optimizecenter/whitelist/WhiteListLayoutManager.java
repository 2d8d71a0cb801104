/*
 * Sticky-header linear layout manager for the whitelist list; it only passes the context and
 * header listener to its parent and keeps a reference to the activity view.
 */
package com.miui.optimizecenter.whitelist;

import android.content.Context;

import com.miui.optimizecenter.widget.recyclerview.header.OnHeaderAttachListener;
import com.miui.optimizecenter.widget.recyclerview.header.StickyLinearLayoutManager;

class WhiteListLayoutManager extends StickyLinearLayoutManager {
    final WhiteListActivityView activityView;

    WhiteListLayoutManager(WhiteListActivityView activityView, Context context, OnHeaderAttachListener headerListener) {
        super(context, headerListener);
        this.activityView = activityView;
    }
}
