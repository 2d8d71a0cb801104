/*
 * Holder for action card layouts. The constructor looks up the title, a container group, a
 * permission view and a button once, so binding code can reach them without searching the view
 * tree again.
 */
package com.miui.optimizecenter.information.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class ActionViewHolder extends InformationViewHolder {
    public ViewGroup container;

    public ActionViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(2131362658);
        this.container = view.findViewById(2131362059);
        this.permissionView = view.findViewById(2131362313);
        this.button = (Button) view.findViewById(2131361991);
    }
}
