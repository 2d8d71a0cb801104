/*
 * Forwards a click at an adapter position to the card at that position, which handles it using the
 * clicked view. A position with no card is ignored.
 */
package com.miui.optimizecenter.cleanup;

import android.view.View;

import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.information.ui.NativeAdViewHolder;

class ItemClickBridge implements NativeAdViewHolder.OnItemClickListener {
    final ResultFragment owner;

    ItemClickBridge(ResultFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int position, View view) {
        CardModel target = owner.adapter.getItemAt(position);
        if (target == null) {
            return;
        }

        target.onClick(view);
    }
}
