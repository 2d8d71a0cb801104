/*
 * Copies each new duration into the grid card and redraws the row at the position fixed at
 * construction. If the list shifts, that position may hold a different card, and a null value
 * would throw on unboxing.
 */
package com.miui.optimizecenter.cleanup;

import androidx.lifecycle.Observer;

import com.miui.optimizecenter.information.card.GridCard;

class DurationObserver implements Observer<Long> {
    final ResultFragment owner;
    final GridCard item;
    final int position;

    DurationObserver(ResultFragment owner, GridCard item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onChanged(Long duration) {
        item.setDuration(duration.longValue());
        owner.adapter.notifyItemChanged(position);
    }
}
