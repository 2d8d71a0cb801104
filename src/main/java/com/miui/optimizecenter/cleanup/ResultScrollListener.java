/*
 * Links the scan list's scroll events to the fragment's scan state. When not cleaning, a scroll
 * callback with no vertical change is passed to a fragment accessor. While cleaning, once
 * scrolling stops, the header size text and garbage view are set back to full opacity.
 */
package com.miui.optimizecenter.cleanup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class ResultScrollListener extends RecyclerView.OnScrollListener {
    final ScanAndCleanFragment fragment;

    ResultScrollListener(ScanAndCleanFragment scanAndCleanFragment) {
        this.fragment = scanAndCleanFragment;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // RecyclerView also calls onScrolled with dy 0 after a layout pass, not only for
        // horizontal moves.
        if (dy == 0 && this.fragment.scanViewModel.getScanState() != ScanState.STATE_CLEANING) {
            ScanAndCleanFragment.access$4800(this.fragment, recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 0 is RecyclerView.SCROLL_STATE_IDLE, i.e. scrolling has stopped.
        if (newState == 0 && this.fragment.scanViewModel.getScanState() == ScanState.STATE_CLEANING) {
            this.fragment.headerFileSize.setAlpha(1.0f);
            this.fragment.garbageView.setAlpha(1.0f);
        }
    }
}
