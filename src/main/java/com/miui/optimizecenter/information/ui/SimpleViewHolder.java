/*
 * A NativeAdViewHolder with no fields of its own; it only forwards itemView.
 */
package com.miui.optimizecenter.information.ui;

import android.view.View;

public class SimpleViewHolder extends NativeAdViewHolder {


    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
