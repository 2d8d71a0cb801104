/*
 * Holder for a progress card. It finds a title, subtitle, size text and progress bar once, storing
 * the title in titleView3 rather than in the inherited titleView.
 */
package com.miui.optimizecenter.information.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressViewHolder extends InformationViewHolder {
    public ProgressBar progressBar;
    public TextView sizeView;
    public TextView subtitleView;
    public TextView titleView3;

    public ProgressViewHolder(View view) {
        super(view);
        this.titleView3 = view.findViewById(2131362705);
        this.subtitleView = view.findViewById(2131362707);
        this.sizeView = view.findViewById(2131362709);
        this.progressBar = view.findViewById(2131362457);
    }
}
