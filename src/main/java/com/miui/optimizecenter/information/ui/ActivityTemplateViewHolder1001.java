package com.miui.optimizecenter.information.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.optimizecenter.R;

/**
 * Holder of the activity grid (template 1001): three sub-items side by side, each with its own
 * title and icon.
 */
public class ActivityTemplateViewHolder1001 extends AdItemViewHolder {
    public TextView title1View;
    public TextView title2View;
    public TextView title3View;
    public ImageView icon1View;
    public ImageView icon2View;
    public ImageView icon3View;

    public ActivityTemplateViewHolder1001(View view) {
        super(view);
        View item1 = view.findViewById(R.id.ad_item1);
        View item2 = view.findViewById(R.id.ad_item2);
        View item3 = view.findViewById(R.id.ad_item3);
        title1View = item1.findViewById(R.id.title);
        icon1View = item1.findViewById(R.id.icon);
        title2View = item2.findViewById(R.id.title);
        icon2View = item2.findViewById(R.id.icon);
        title3View = item3.findViewById(R.id.title);
        icon3View = item3.findViewById(R.id.icon);
    }
}
