/*
 * Separator card with a fixed layout. Its bindView binds nothing and skips the base call, so
 * position stays -1.
 */
package com.miui.optimizecenter.information.card;

import android.content.Context;
import android.view.View;

import com.miui.alterel.R;

public class LineCard extends CardModel {

    public LineCard(String statCategory) {
        super(statCategory);
    }

    @Override
    public int getLayoutId() {
        return R.layout.op_result_item_template_line;
    }

    @Override
    public void bindView(int position, View itemView, Context context) {

    }
}
