/*
 * Replaces the grid's default smooth scroll with one that brings the target item to the top edge
 * at a fixed, density-scaled speed; each smoothScrollToPosition call builds an inner scroller that
 * asks the outer manager for the scroll direction.
 */
package com.miui.optimizecenter.selmevio.appclean.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class AutoPasteGridLayoutManager extends GridLayoutManager {
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        SmoothScroller smoothScroller = new SmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public AutoPasteGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    private class SmoothScroller extends LinearSmoothScroller {
        public SmoothScroller(Context context) {
            super(context);
        }

        // Snaps the target item to the start of the list.
        @Override
        protected int getVerticalSnapPreference() {
            return -1;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Uses the grid's own layout state to tell whether the target lies before or after the
            // laid-out items.
            return AutoPasteGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel, 150 per inch: at 440 dpi a pixel takes about 0.34 ms, so
            // 1000 px takes about 341 ms.
            return 150.0F / displayMetrics.densityDpi;
        }
    }
}
