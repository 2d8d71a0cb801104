/*
 * Tells the two-column grid each row's width from the activity's item list: ad cards and the
 * header span both columns, and every other row takes one.
 */
package com.miui.optimizecenter.selmevio.appclean.facebook;

import androidx.recyclerview.widget.GridLayoutManager;

import com.miui.alterel.R;
import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.information.card.CardModel;

class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final FacebookCleanerActivity activity;

    HeaderSpanSizeLookup(FacebookCleanerActivity facebookCleanerActivity) {
        this.activity = facebookCleanerActivity;
    }

    @Override
    public int getSpanSize(int position) {
        // A position past the end of the list, or a null model, gets one column.
        if ((this.activity.items != null) && this.activity.items.size() > position) {
            CardModel model = this.activity.items.get(position);
            if ((model != null) && (model instanceof AdInfo || model.getLayoutId() == R.layout.op_fb_main_item_header)) {
                return 2;
            }
        }
        return 1;
    }
}
