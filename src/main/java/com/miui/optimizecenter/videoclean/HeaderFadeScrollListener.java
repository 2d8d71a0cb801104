/*
 * On every scroll it measures how far the view returned for index 0 sits above the list top. It
 * passes that offset to the host and sets the header's alpha from it.
 */
package com.miui.optimizecenter.videoclean;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// Fades the header out as the list scrolls.
class HeaderFadeScrollListener extends RecyclerView.OnScrollListener {
    final VideoCleanFragment owner;
    final LinearLayoutManager layoutManager;

    HeaderFadeScrollListener(VideoCleanFragment owner, LinearLayoutManager layoutManager) {
        this.owner = owner;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        View first = layoutManager.e(0);
        // Nothing is updated when no view comes back for index 0.
        if (first != null) {
            int height = Math.abs(first.getTop());
            owner.host.updateScrollOffset(height);
            // The max keeps alpha from going below 0 however far the list scrolls.
            float progress = Math.max(1.0F - height / owner.headerHeight, 0.0F);
            owner.headerView.setAlpha(progress);
        }
    }
}
