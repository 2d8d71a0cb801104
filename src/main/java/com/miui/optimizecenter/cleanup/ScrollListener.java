/*
 * Tracks scrolling of the result list. The first scroll-state change hides the scroll-down arrow,
 * cancels its guide animation and sets animationPending. Any state change with newState 0 reports
 * the visible items, and any scroll sets the owner's scrolled flag.
 */
package com.miui.optimizecenter.cleanup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.cleaner.stats.StatReporter;

class ScrollListener extends RecyclerView.OnScrollListener {
    final ResultFragment owner;

    ScrollListener(ResultFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (!owner.animationPending) {
            owner.scrollDownArrow.setVisibility(8);
            if (owner.guideAnimatorSet != null) {
                owner.guideAnimatorSet.cancel();
                owner.guideAnimatorSet.cancel();
            }
            // While this flag stays true, later state changes skip the hiding above.
            owner.animationPending = true;
        }

        if (newState == 0) {
            StatReporter.reportVisibleItems(recyclerView, owner.adapter, false);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        owner.scrolled = true;
    }
}
