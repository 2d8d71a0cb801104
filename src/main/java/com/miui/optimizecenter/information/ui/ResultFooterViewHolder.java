package com.miui.optimizecenter.information.ui;

import android.view.View;

/**
 * The result list's footer row.
 */
public class ResultFooterViewHolder extends AdItemViewHolder {

    public ResultFooterViewHolder(View view) {
        super(view);
    }
}
