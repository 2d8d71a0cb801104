/*
 * Captures the arguments of one notifyItemRangeChanged call so the adapter notification can run
 * later as a Runnable.
 */
package com.miui.optimizecenter.selmevio.video;

import androidx.recyclerview.widget.RecyclerView;

class NotifyItemRangeChangedTask implements Runnable {
    final VideoListActivityView view;
    final RecyclerView.Adapter adapter;
    final int positionStart;
    final int itemCount;
    final Object payload;

    NotifyItemRangeChangedTask(VideoListActivityView view, RecyclerView.Adapter adapter, int positionStart, int itemCount, Object payload) {
        this.view = view;
        this.adapter = adapter;
        this.positionStart = positionStart;
        this.itemCount = itemCount;
        this.payload = payload;
    }

    @Override
    public void run() {
        // The payload lets the adapter rebind only the changed parts of each item in the range
        // instead of whole rows.
        this.adapter.notifyItemRangeChanged(this.positionStart, this.itemCount, this.payload);
    }
}
