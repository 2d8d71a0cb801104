/*
 * Holds a title bar row: the title from the maml resources, plus the corner tip, bar and change
 * views from the app's own resources.
 */
package com.miui.optimizecenter.information.ui;

import android.view.View;
import android.widget.TextView;

import com.miui.maml.R;

public class TitleBarViewHolder extends NativeAdViewHolder {
    public View bar;
    public TextView change;
    public TextView cornerTip;

    public TitleBarViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.title);
        cornerTip = view.findViewById(com.miui.alterel.R.id.cornerTip);
        bar = view.findViewById(com.miui.alterel.R.id.bar);
        change = view.findViewById(com.miui.alterel.R.id.change);
    }
}
