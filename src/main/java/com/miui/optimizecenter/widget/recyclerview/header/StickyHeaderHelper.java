package com.miui.optimizecenter.widget.recyclerview.header;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.listview.ViewHolderCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pins the header row that the first visible row belongs to at the top of a vertical list. The
 * pinned copy is a separate row view, bound to the same data and laid over the list in its
 * parent; the next header pushes it up as it reaches the top. The listener hears when a pinned
 * view appears and goes.
 */
public class StickyHeaderHelper {
    private final RecyclerView recyclerView;
    private final List<Integer> headerPositions = new ArrayList<>();
    private StickyLinearLayoutManager.StickyHeaderListener listener;
    private boolean reverseLayout;
    /** A header position to keep pinned whatever is scrolled, or -1. */
    private int stickyPosition = -1;
    private View stickyView;
    private int stickyViewPosition = -1;

    public StickyHeaderHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setStickyPosition(int position) {
        this.stickyPosition = position;
    }

    public void setListener(StickyLinearLayoutManager.StickyHeaderListener listener) {
        this.listener = listener;
    }

    public void setHeaderPositions(List positions) {
        headerPositions.clear();
        for (Object position : positions) {
            headerPositions.add((Integer) position);
        }
    }

    public void setReverseLayout(boolean reverseLayout) {
        this.reverseLayout = reverseLayout;
    }

    /** While the list scrolls the pinned row stays where layoutHeaders put it last. */
    public void onScrollVertically() {
        if (headerPositions.isEmpty()) {
            detach();
        }
    }

    /**
     * Works out which header to pin from the first visible row and places it. visibleHeaders maps
     * the adapter positions of the header rows on screen to their views; atTop says the list shows
     * its first row completely, so nothing needs pinning.
     */
    public void layoutHeaders(int orientation, Map visibleHeaders, ViewHolderCache cache, boolean atTop) {
        if (orientation != RecyclerView.VERTICAL || reverseLayout || headerPositions.isEmpty()
                || recyclerView.getChildCount() == 0 || atTop) {
            detach();
            return;
        }
        int firstPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
        int headerPosition = stickyPosition;
        if (headerPosition < 0) {
            for (int position : headerPositions) {
                if (position <= firstPosition && position > headerPosition) {
                    headerPosition = position;
                }
            }
        }
        if (headerPosition < 0) {
            detach();
            return;
        }
        View headerOnScreen = (View) visibleHeaders.get(headerPosition);
        if (headerOnScreen != null && headerOnScreen.getTop() >= 0) {
            detach();
            return;
        }
        attach(headerPosition, cache);
        // The next header pushes the pinned one up once it reaches the pinned one's bottom.
        float offset = 0;
        for (Object entry : visibleHeaders.entrySet()) {
            Map.Entry header = (Map.Entry) entry;
            int position = (Integer) header.getKey();
            View view = (View) header.getValue();
            if (position > headerPosition && view.getTop() < stickyView.getHeight()) {
                offset = Math.min(offset, view.getTop() - stickyView.getHeight());
            }
        }
        stickyView.setTranslationY(recyclerView.getTop() + offset);
    }

    private void attach(int position, ViewHolderCache cache) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || !(recyclerView.getParent() instanceof ViewGroup)) {
            return;
        }
        if (stickyView != null && stickyViewPosition != position) {
            detach();
        }
        RecyclerView.ViewHolder holder = cache.getViewHolder(position);
        adapter.bindViewHolder(holder, position);
        if (stickyView == null) {
            stickyView = holder.itemView;
            stickyViewPosition = position;
            ViewGroup parent = (ViewGroup) recyclerView.getParent();
            if (stickyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) stickyView.getParent()).removeView(stickyView);
            }
            parent.addView(stickyView, parent.indexOfChild(recyclerView) + 1,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (listener != null) {
                listener.onStickyViewAttached(stickyView, position);
            }
        }
    }

    /** Takes the pinned row away, if one is shown. */
    public void detach() {
        if (stickyView == null) {
            return;
        }
        View view = stickyView;
        int position = stickyViewPosition;
        stickyView = null;
        stickyViewPosition = -1;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (listener != null) {
            listener.onStickyViewDetached(view, position);
        }
    }

    /** The list dropped all its rows: the pinned one goes too, the next layout pins again. */
    public void reset() {
        detach();
    }
}
