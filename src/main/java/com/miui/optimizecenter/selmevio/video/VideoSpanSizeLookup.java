/*
 * Sets how many grid columns each video list position takes: view type 1 spans the full row, all
 * others one column.
 */
package com.miui.optimizecenter.selmevio.video;

import androidx.recyclerview.widget.GridLayoutManager;

class VideoSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final VideoListActivityView view;
    final VideoListAdapter adapter;
    final GridLayoutManager layoutManager;

    VideoSpanSizeLookup(VideoListActivityView view, VideoListAdapter adapter, GridLayoutManager layoutManager) {
        this.view = view;
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // The validity check runs first, so a position the adapter rejects gets one span without
        // its view type being read.
        return (this.adapter.isValidPosition(position) && this.adapter.getItemViewType(position) == 1)
                ? this.layoutManager.getSpanCount()
                : 1;
    }
}
