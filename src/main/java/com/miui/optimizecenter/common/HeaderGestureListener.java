/*
 * Gesture listener for the sticky header's touch handling. A single tap is passed to the
 * ExpandableGroupAdapter as a click on the head of the decoration's current group, and the sticky
 * view is then refreshed.
 */
package com.miui.optimizecenter.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

class HeaderGestureListener extends GestureDetector.SimpleOnGestureListener {
    final StickyHeaderDecoration.StickyTouchListener touchListener;

    HeaderGestureListener(StickyHeaderDecoration.StickyTouchListener stickyTouchListener) {
        this.touchListener = stickyTouchListener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Returns false, leaving the tap unconsumed, while the list or its layout manager is
        // missing.
        if (this.touchListener.recyclerView == null || this.touchListener.recyclerView.getLayoutManager() == null) {
            return false;
        }
        if (this.touchListener.recyclerView.getAdapter() instanceof ExpandableGroupAdapter) {
            ExpandableGroupAdapter expandableGroupAdapter = (ExpandableGroupAdapter) this.touchListener.recyclerView.getAdapter();
            int headPos = expandableGroupAdapter.getHeadPos(this.touchListener.decoration.currentGroup);
            // A result of -1 means the current group has no head position, so the tap only
            // refreshes the sticky view.
            if (headPos == -1) {
                this.touchListener.decoration.updateStickyView(this.touchListener.recyclerView);
            } else {
                expandableGroupAdapter.clickHead(motionEvent, this.touchListener.decoration.stickyView, headPos);
                this.touchListener.decoration.updateStickyView(this.touchListener.recyclerView);
                this.touchListener.recyclerView.getLayoutManager().k(headPos);
            }
        }
        // Taps with any other adapter type are still reported as consumed.
        return true;
    }
}
