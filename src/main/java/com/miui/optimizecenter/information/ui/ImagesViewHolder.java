/*
 * Holder for image cards: finds the title, description, button and four image views once.
 */
package com.miui.optimizecenter.information.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ImagesViewHolder extends InformationViewHolder {
    /**
     * The images array is sized from this value when the object is built. Changing imageCount
     * later doesn't resize it, and the constructor fills exactly slots 0 to 3.
     */
    public int imageCount = 4;
    public ImageView[] images = new ImageView[this.imageCount];

    public ImagesViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(2131362658);
        this.descView = (TextView) view.findViewById(2131362617);
        this.button = (Button) view.findViewById(2131361991);
        this.images[0] = (ImageView) view.findViewById(2131362240);
        this.images[1] = (ImageView) view.findViewById(2131362241);
        this.images[2] = (ImageView) view.findViewById(2131362242);
        this.images[3] = (ImageView) view.findViewById(2131362243);
    }
}
