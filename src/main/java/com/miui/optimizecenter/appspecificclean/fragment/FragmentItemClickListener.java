/*
 * Turns a holder's item click into a click on the matching card. The position is looked up in the
 * fragment's resultAdapter, and nothing happens when getItem returns null for a position at or
 * past the end.
 */
package com.miui.optimizecenter.appspecificclean.fragment;

import android.view.View;

import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.information.ui.NativeAdViewHolder;

class FragmentItemClickListener implements NativeAdViewHolder.OnItemClickListener {
    final AppSpecificCleanBaseFragment fragment;

    @Override
    public void onItemClick(int position, View v) {
        CardModel item = this.fragment.resultAdapter.getItem(position);
        if (item == null) {
            return;
        }
        item.onClick(v);
    }

    FragmentItemClickListener(AppSpecificCleanBaseFragment fragment) {
        this.fragment = fragment;
    }
}
