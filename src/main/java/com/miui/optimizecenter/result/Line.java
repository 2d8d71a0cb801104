/*
 * Result-list row model whose layout is the line template and whose bindView sets nothing on the
 * view.
 */
package com.miui.optimizecenter.result;

import android.content.Context;
import android.view.View;

import com.alterel.sdk.R;

public class Line extends BaseModel {
    private static final long serialVersionUID = 1845574951618466350L;

    @Override
    public int getLayoutId() {
        return R.layout.op_result_item_template_line;
    }

    @Override
    public void bindView(int pos, View view, Context context, CleanResultActivity.DataAdapter dataAdapter) {
    }
}
