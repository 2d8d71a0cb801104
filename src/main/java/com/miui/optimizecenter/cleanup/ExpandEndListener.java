/*
 * When the animation set built by ExpandRunnable ends, reports the recycler view's visible items
 * to the stats reporter through the runnable's owner fragment.
 */
package com.miui.optimizecenter.cleanup;

import android.animation.Animator;

import app.cleaner.stats.StatReporter;

import com.miui.optimizecenter.animation.listener.SimpleAnimatorListener;

class ExpandEndListener extends SimpleAnimatorListener {
    final ExpandRunnable owner;

    ExpandEndListener(ExpandRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        StatReporter.reportVisibleItems(owner.owner.recyclerView, owner.owner.adapter, false);
    }
}
