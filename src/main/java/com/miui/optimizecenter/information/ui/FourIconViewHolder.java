/*
 * Holds a titled card with a summary, an action button and a row of four icons kept in an array.
 */
package com.miui.optimizecenter.information.ui;

import android.view.View;
import android.widget.ImageView;

import com.miui.maml.R;

public class FourIconViewHolder extends NativeAdViewHolder {

    public ImageView[] icons;

    /**
     * The array is sized from iconCount, but four slots are always filled, so a value below 4
     * makes the assignments throw.
     */
    public int iconCount = 4;

    public FourIconViewHolder(View view) {
        super(view);

        // The title id comes from the maml resources, while the other ids come from the app's own
        // resources.
        titleView = view.findViewById(R.id.title);
        descView = view.findViewById(com.miui.alterel.R.id.summary);
        actionButton = view.findViewById(com.miui.alterel.R.id.button);

        icons = new ImageView[iconCount];
        icons[0] = view.findViewById(com.miui.alterel.R.id.icon1);
        icons[1] = view.findViewById(com.miui.alterel.R.id.icon2);
        icons[2] = view.findViewById(com.miui.alterel.R.id.icon3);
        icons[3] = view.findViewById(com.miui.alterel.R.id.icon4);
    }
}
