/*
 * Runs once after a layout pass to decide whether the scroll-down arrow is needed. If more items
 * remain than fit, it starts the owner's arrow guide animation; otherwise it hides the arrow.
 */
package com.miui.optimizecenter.cleanup;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;

class LayoutCheckListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ResultFragment owner;

    LayoutCheckListener(ResultFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        if (owner.recyclerView.getViewTreeObserver() != null) {
            // The listener removes itself first, so later layout passes do not repeat the check.
            owner.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        boolean needsGuide = false;
        if (owner.adapter != null) {
            // This cast requires the recycler's layout manager to be a LinearLayoutManager.
            LinearLayoutManager layoutManager =
                (LinearLayoutManager) owner.recyclerView.getLayoutManager();
            // Example: with 10 items, H() returning 7 is below 8 and starts the guide, while 8 or
            // more hides the arrow.
            int lastVisible = layoutManager.H();
            // Show the scroll-down arrow only when more than the last two items are hidden
            if (lastVisible < owner.adapter.getItemCount() - 2) {
                needsGuide = true;
            }
        }

        if (needsGuide) {
            owner.startArrowGuideAnimation();
        } else {
            owner.scrollDownArrow.setVisibility(View.GONE);
        }
    }
}
