package com.miui.optimizecenter.information.ui;

import android.view.View;

/**
 * The result list's empty row (nothing was found to clean).
 */
public class ResultEmptyViewHolder extends AdItemViewHolder {

    public ResultEmptyViewHolder(View view) {
        super(view);
    }
}
