/*
 * Holds the three child entries of a template 1001 result card, each an item container with its
 * own title and icon. ResultCard.bindView fills them from the first three children.
 * setClickListeners gives each item the same listener and the card as tag, and
 * ResultCard.openContent then tells the items apart by their ids.
 */
package com.miui.optimizecenter.information.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.alterel.R;
import com.miui.optimizecenter.information.card.CardModel;

public class ThreeIconViewHolder extends NativeAdViewHolder {
    public View firstItem;
    public TextView firstTitle;
    public ImageView firstIcon;
    public View secondItem;
    public TextView secondTitle;
    public ImageView secondIcon;
    public View thirdItem;
    public TextView thirdTitle;
    public ImageView thirdIcon;

    public ThreeIconViewHolder(View view) {
        super(view);

        firstItem = view.findViewById(R.id.icon_content1);
        // All three items reuse the ids sub_tv_title and sub_tv_icon, so each one is searched
        // inside its own container. A missing container makes these calls throw.
        firstTitle = firstItem.findViewById(R.id.sub_tv_title);
        firstIcon = firstItem.findViewById(R.id.sub_tv_icon);

        secondItem = view.findViewById(R.id.icon_content2);
        secondTitle = secondItem.findViewById(R.id.sub_tv_title);
        secondIcon = secondItem.findViewById(R.id.sub_tv_icon);

        thirdItem = view.findViewById(R.id.icon_content3);
        thirdTitle = thirdItem.findViewById(R.id.sub_tv_title);
        thirdIcon = thirdItem.findViewById(R.id.sub_tv_icon);
    }

    @Override
    public void setClickListeners(CardModel model, View.OnClickListener l) {
        thirdItem.setOnClickListener(l);
        secondItem.setOnClickListener(l);
        firstItem.setOnClickListener(l);

        firstItem.setTag(model);
        secondItem.setTag(model);
        thirdItem.setTag(model);
    }
}
