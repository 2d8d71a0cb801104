package com.miui.optimizecenter.information.ui;

import android.view.View;

/**
 * The result list's header row.
 */
public class ResultHeaderViewHolder extends AdItemViewHolder {

    public ResultHeaderViewHolder(View view) {
        super(view);
    }
}
