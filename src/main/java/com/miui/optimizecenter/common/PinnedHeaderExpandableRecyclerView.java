/*
 * Frame layout holding one miuix RecyclerView that fills it, plus a StickyHeaderDecoration.
 * setupRecyclerView wires in an ExpandableAdapter and a layout manager, then attaches the
 * decoration. The other methods forward padding, margins, caching and spring settings to the list
 * or the decoration. Both are built in the constructor, so those calls work before setup, but the
 * decoration is attached to the list only by setupRecyclerView.
 */
package com.miui.optimizecenter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import miuix.recyclerview.widget.RecyclerView;

public class PinnedHeaderExpandableRecyclerView extends FrameLayout {
  private RecyclerView recyclerView;
  private StickyHeaderDecoration stickyHelper;

  public PinnedHeaderExpandableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PinnedHeaderExpandableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.stickyHelper = new StickyHeaderDecoration();
    this.recyclerView = new RecyclerView(context);
    // -1 is MATCH_PARENT for both width and height.
    this.addView(this.recyclerView, -1, -1);
  }

  public void addItemDecoration(androidx.recyclerview.widget.RecyclerView.ItemDecoration decoration, int index) {
    androidx.recyclerview.widget.RecyclerView view = this.recyclerView;
    if (view != null) {
      view.addItemDecoration(decoration, index);
    }

  }

  public void clearLayout() {
    // Removes the child views without requesting a new layout pass.
    this.recyclerView.removeAllViewsInLayout();
  }

  public void setupRecyclerView(final ExpandableAdapter adapter, final androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager, boolean springEnabled) {
    if (layoutManager instanceof GridLayoutManager) {
      // Child items take one span, every other row fills the whole width
      ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          // Item rows take one span each.
          return adapter.getItemViewType(position) == ExpandableAdapter.TYPE_ITEM_ITEM ? 1 : ((GridLayoutManager)layoutManager).getSpanCount();
        }
      });
    }

    this.recyclerView.setSpringEnabled(springEnabled);
    this.recyclerView.setLayoutManager(layoutManager);
    this.recyclerView.setAdapter(adapter);
    // The sticky decoration is attached after the adapter and layout manager are set.
    this.recyclerView.addItemDecoration(this.stickyHelper);
  }

  public void resetStickyHeader() {
    this.stickyHelper.reset();
  }

  public void setHeaderPadding(int horizontal, int top) {
    // Uses the same value for start and end and keeps the current bottom padding.
    this.recyclerView.setPaddingRelative(horizontal, top, horizontal, this.recyclerView.getPaddingBottom());
  }

  public void setStickyMargins(int left, int top, int right, int bottom) {
    this.stickyHelper.setStickyPadding(left, top, right, bottom);
  }

  public RecyclerView getRecyclerView() {
    return this.recyclerView;
  }

  public void setCache(boolean cache) {
    this.stickyHelper.setCacheEnabled(cache);
  }

  public void setRecyclerViewSpringEnabled(boolean enabled) {
    this.recyclerView.setSpringEnabled(enabled);
  }
}
