/*
 * A LinearLayoutManager that works out which adapter positions are sticky headers and hands them,
 * with the laid-out views at those positions, to a StickyHeaderHelper. Header positions are
 * rebuilt from the adapter data after every layout pass. The helper and a ViewHolderCache exist
 * only after the manager is attached to a RecyclerView, so the pending sticky position and the
 * listener are kept in fields and applied on attach. After each layout, and after each scroll that
 * moves content, the visible header views go to the helper along with whether item 0 is completely
 * visible.
 */
package com.miui.optimizecenter.widget.recyclerview.header;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listview.AdapterDataProvider;
import app.listview.ViewHolderCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import items.ListItem;

public class StickyLinearLayoutManager extends LinearLayoutManager {
   private AdapterDataProvider adapter;
   private int pendingStickyPosition;
   private StickyHeaderHelper stickyHeaderHelper;
   private ViewHolderCache viewHolderCache;
   private StickyLinearLayoutManager.StickyHeaderListener stickyListener;
   /**
    * Adapter positions treated as headers. The list is empty until the first layout, and it is
    * cleared and refilled on each pass, so it holds nothing from earlier passes.
    */
   private List stickyPositions;

   public StickyLinearLayoutManager(Context context, AdapterDataProvider adapter) {
      this(context, LinearLayoutManager.VERTICAL, false, adapter);
   }

   public StickyLinearLayoutManager(Context context, int orientation, boolean reverseLayout, AdapterDataProvider adapter) {
      super(context, orientation, reverseLayout);
      this.stickyPositions = new ArrayList();
      this.pendingStickyPosition = -1;
      this.adapter = adapter;
   }

   private void updateStickyPositions() {
      this.stickyPositions.clear();
      List adapterData = this.adapter.getAdapterData();
      // With no data the list stays empty and is still handed to the helper, so the helper is told
      // there are no header positions.
      if (adapterData == null) {
         StickyHeaderHelper helper = this.stickyHeaderHelper;
         if (helper != null) {
            helper.setHeaderPositions(this.stickyPositions);
         }
         return;
      }

      // Header items mark their own index; Integer entries carry a header position directly
      for (int i = 0; i < adapterData.size(); i++) {
         if (adapterData.get(i) instanceof ListItem) {
            this.stickyPositions.add(Integer.valueOf(i));
         } else if (adapterData.get(i) instanceof Integer) {
            // An Integer entry adds its value, not its index: the data [ListItem, String, Integer
            // 5] gives the positions [0, 5].
            this.stickyPositions.add((Integer)adapterData.get(i));
         }
      }

      StickyHeaderHelper helper = this.stickyHeaderHelper;
      if (helper != null) {
         helper.setHeaderPositions(this.stickyPositions);
      }
   }

   /**
    * Maps position to child view for the attached children that are headers, in child order. A
    * header that is not among the laid-out children is absent from the map.
    */
   private Map findStickyViews() {
      LinkedHashMap views = new LinkedHashMap();

      for(int i = 0; i < this.getChildCount(); ++i) {
         View view = this.getChildAt(i);
         int position = this.getPosition(view);
         if (this.stickyPositions.contains(position)) {
            views.put(position, view);
         }
      }

      return views;
   }

   /**
    * Needs stickyHeaderHelper to be non-null; every caller checks it first or, on attach, has just
    * created it.
    */
   private void updateStickyHeader() {
      this.stickyHeaderHelper.setReverseLayout(this.getReverseLayout());
      this.stickyHeaderHelper.layoutHeaders(this.getOrientation(), this.findStickyViews(), this.viewHolderCache, this.findFirstCompletelyVisibleItemPosition() == 0);
   }

   @Override
   public int scrollHorizontallyBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
      int scrolled = super.scrollHorizontallyBy(delta, recycler, state);
      // A scroll that moves nothing, such as one at the end of the list, skips laying out the
      // headers again.
      if (Math.abs(scrolled) > 0) {
         StickyHeaderHelper helper = this.stickyHeaderHelper;
         if (helper != null) {
            helper.layoutHeaders(this.getOrientation(), this.findStickyViews(), this.viewHolderCache, this.findFirstCompletelyVisibleItemPosition() == 0);
         }
      }

      return scrolled;
   }

   @Override
   public void scrollToPosition(int position) {
      // The target item is aligned at offset 0 from the start edge.
      super.scrollToPositionWithOffset(position, 0);
   }

   @Override
   public int scrollVerticallyBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
      int scrolled = super.scrollVerticallyBy(delta, recycler, state);
      StickyHeaderHelper helper = this.stickyHeaderHelper;
      if (helper != null) {
         // onScrollVertically runs on every vertical scroll request, even one that moves nothing;
         // the header layout below runs only when content moved.
         helper.onScrollVertically();
      }

      if (Math.abs(scrolled) > 0) {
         helper = this.stickyHeaderHelper;
         if (helper != null) {
            helper.layoutHeaders(this.getOrientation(), this.findStickyViews(), this.viewHolderCache, this.findFirstCompletelyVisibleItemPosition() == 0);
         }
      }

      return scrolled;
   }

   @Override
   public void onAttachedToWindow(RecyclerView recyclerView) {
      // A new cache and helper are made on each attach. Positions already computed are pushed and
      // laid out at once, without waiting for the next onLayoutChildren.
      this.viewHolderCache = new ViewHolderCache(recyclerView);
      this.stickyHeaderHelper = new StickyHeaderHelper(recyclerView);
      this.stickyHeaderHelper.setStickyPosition(this.pendingStickyPosition);
      this.stickyHeaderHelper.setListener(this.stickyListener);
      if (this.stickyPositions.size() > 0) {
         this.stickyHeaderHelper.setHeaderPositions(this.stickyPositions);
         this.updateStickyHeader();
      }

      super.onAttachedToWindow(recyclerView);
   }

   @Override
   public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
      StickyHeaderHelper helper = this.stickyHeaderHelper;
      if (helper != null) {
         helper.detach();
      }

      super.onDetachedFromWindow(recyclerView, recycler);
   }

   /**
    * Can be called before or after attach: the field keeps the listener for the next attach, and a
    * live helper gets it right away. Returns this so calls can be chained.
    */
   public StickyLinearLayoutManager setStickyListener(StickyLinearLayoutManager.StickyHeaderListener listener) {
      this.stickyListener = listener;
      StickyHeaderHelper helper = this.stickyHeaderHelper;
      if (helper != null) {
         helper.setListener(listener);
      }

      return this;
   }

   @Override
   public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
      try {
         super.onLayoutChildren(recycler, state);
      } catch (Exception e) {
         // layout failures are ignored; sticky headers are still refreshed
      }

      // Positions are recomputed after the base layout, so the header views handed to the helper
      // match the children that were just laid out.
      this.updateStickyPositions();
      if (this.stickyHeaderHelper != null) {
         this.updateStickyHeader();
      }

   }

   @Override
   public void removeAndRecycleAllViews(RecyclerView.Recycler recycler) {
      super.removeAndRecycleAllViews(recycler);
      StickyHeaderHelper helper = this.stickyHeaderHelper;
      if (helper != null) {
         // The helper is reset only after the base class has removed and recycled every child.
         helper.reset();
      }

   }

   /**
    * This class only stores an implementation and forwards it to the helper; it never calls these
    * methods itself.
    */
   public interface StickyHeaderListener {
      void onStickyViewAttached(View view, int position);

      void onStickyViewDetached(View view, int position);
   }
}
