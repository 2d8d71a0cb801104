/*
 * Span size lookup for the pinned-header expandable list in grid layout. It asks the adapter for
 * each position's view type and returns 1 for type 11. For every other type it returns the value
 * from the GridLayoutManager's M().
 */
package com.miui.optimizecenter.common;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final ExpandableGroupAdapter adapter;
    final RecyclerView.LayoutManager layoutManager;
    final PinnedHeaderExpandableRecyclerView recyclerView;

    HeaderSpanSizeLookup(PinnedHeaderExpandableRecyclerView pinnedHeaderExpandableRecyclerView, ExpandableGroupAdapter expandableGroupAdapter, RecyclerView.LayoutManager layoutManager) {
        this.recyclerView = pinnedHeaderExpandableRecyclerView;
        this.adapter = expandableGroupAdapter;
        this.layoutManager = layoutManager;
    }

    // Items of view type 11 take a single span, all others fill the row.
    @Override
    public int getSpanSize(int i) {
        if (this.adapter.getItemViewType(i) == 11) {
            return 1;
        }
        // layoutManager must be a GridLayoutManager, or this cast throws ClassCastException.
        return ((GridLayoutManager) this.layoutManager).M();
    }
}
