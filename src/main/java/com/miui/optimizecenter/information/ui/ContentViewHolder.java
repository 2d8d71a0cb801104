package com.miui.optimizecenter.information.ui;

import android.view.View;
import android.view.ViewGroup;

import com.miui.maml.R;

public class ContentViewHolder extends NativeAdViewHolder {

    public ViewGroup container;

    /**
     * The title id comes from com.miui.maml and the others from com.miui.alterel. Each field
     * is null when the layout lacks that id.
     */
    public ContentViewHolder(View convertView) {
        super(convertView);
        titleView = convertView.findViewById(R.id.title);
        container = convertView.findViewById(com.miui.alterel.R.id.container);
        lineView = convertView.findViewById(com.miui.alterel.R.id.line);
        actionButton = convertView.findViewById(com.miui.alterel.R.id.button);
    }
}
