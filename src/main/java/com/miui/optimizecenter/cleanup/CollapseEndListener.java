/*
 * When the animation ends, reports the items now visible in the owner's recycler view to the stats
 * reporter, passing false as the last argument.
 */
package com.miui.optimizecenter.cleanup;

import android.animation.Animator;

import app.cleaner.stats.StatReporter;

import com.miui.optimizecenter.animation.listener.SimpleAnimatorListener;

class CollapseEndListener extends SimpleAnimatorListener {
    final ResultFragment owner;

    CollapseEndListener(ResultFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        StatReporter.reportVisibleItems(owner.recyclerView, owner.adapter, false);
    }
}
