/*
 * Sticky-header linear layout manager for the APK list that hands the context and header attach
 * listener to its superclass and keeps the owning list view.
 */
package com.miui.optimizecenter.selmevio.apk;

import android.content.Context;

import com.miui.optimizecenter.widget.recyclerview.header.OnHeaderAttachListener;
import com.miui.optimizecenter.widget.recyclerview.header.StickyLinearLayoutManager;

class ApkLayoutManager extends StickyLinearLayoutManager {
    final ApkListActivityView listView;

    ApkLayoutManager(ApkListActivityView listView, Context context, OnHeaderAttachListener headerAttachListener) {
        super(context, headerAttachListener);
        this.listView = listView;
    }
}
