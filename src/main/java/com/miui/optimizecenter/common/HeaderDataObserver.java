/*
 * Adapter observer that keeps a StickyHeaderDecoration's pinned header in step with the list's
 * data. Each change notification (full change, insert, remove, range change with or without
 * payload, and move) first runs the base handler. It then asks the decoration to recompute its
 * sticky view for the stored RecyclerView. It has to be registered on that RecyclerView's adapter
 * before any updates reach it.
 */
package com.miui.optimizecenter.common;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

class HeaderDataObserver extends RecyclerView.AdapterDataObserver {
    final StickyHeaderDecoration decoration;
    final RecyclerView recyclerView;

    HeaderDataObserver(StickyHeaderDecoration stickyHeaderDecoration, RecyclerView recyclerView) {
        this.decoration = stickyHeaderDecoration;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Recomputing after a full data change stops the pinned header from showing contents that
        // no longer match the list.
        this.decoration.updateStickyView(this.recyclerView);
    }

    @Override
    public void onItemRangeInserted(int i, int i2) {
        super.onItemRangeInserted(i, i2);
        this.decoration.updateStickyView(this.recyclerView);
    }

    @Override
    public void onItemRangeRemoved(int i, int i2) {
        super.onItemRangeRemoved(i, i2);
        this.decoration.updateStickyView(this.recyclerView);
    }

    @Override
    public void onItemRangeChanged(int i, int i2) {
        super.onItemRangeChanged(i, i2);
        this.decoration.updateStickyView(this.recyclerView);
    }

    @Override
    public void onItemRangeChanged(int i, int i2, @Nullable Object obj) {
        super.onItemRangeChanged(i, i2, obj);
        this.decoration.updateStickyView(this.recyclerView);
    }

    @Override
    public void onItemRangeMoved(int i, int i2, int i3) {
        super.onItemRangeMoved(i, i2, i3);
        this.decoration.updateStickyView(this.recyclerView);
    }
}
