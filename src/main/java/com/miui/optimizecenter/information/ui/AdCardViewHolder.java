package com.miui.optimizecenter.information.ui;

import android.view.View;

/**
 * An ad card of the result list; the ad binds its own views through AdItemViewHolder.
 */
public class AdCardViewHolder extends AdItemViewHolder {

    public AdCardViewHolder(View view) {
        super(view);
    }
}
