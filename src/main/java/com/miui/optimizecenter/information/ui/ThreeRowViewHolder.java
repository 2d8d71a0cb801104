/*
 * Holder for a three-row card whose rows reuse one row layout. Each row's title and icon are
 * looked up inside that row, because the same ids appear in all three. setClickListener gives
 * every row the listener and the card as tag.
 */
package com.miui.optimizecenter.information.ui;

import advert.CardModel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ThreeRowViewHolder extends InformationViewHolder {
    public ImageView firstIcon;
    public View firstRow;
    public TextView firstTitle;
    public ImageView secondIcon;
    public View secondRow;
    public TextView secondTitle;
    public ImageView thirdIcon;
    public View thirdRow;
    public TextView thirdTitle;

    public ThreeRowViewHolder(View view) {
        super(view);
        this.firstRow = view.findViewById(2131362244);
        // Searching from firstRow rather than from view keeps the three titles distinct; a lookup
        // on view would find the same child for all three.
        this.firstTitle = this.firstRow.findViewById(2131362613);
        this.firstIcon = this.firstRow.findViewById(2131362612);
        this.secondRow = view.findViewById(2131362245);
        this.secondTitle = this.secondRow.findViewById(2131362613);
        this.secondIcon = this.secondRow.findViewById(2131362612);
        this.thirdRow = view.findViewById(2131362246);
        this.thirdTitle = this.thirdRow.findViewById(2131362613);
        this.thirdIcon = this.thirdRow.findViewById(2131362612);
    }

    @Override // com.miui.optimizecenter.information.ui.InformationViewHolder
    public void setClickListener(CardModel cardModel, View.OnClickListener onClickListener) {
        // The three rows must exist in the layout; they are used here without null checks.
        this.thirdRow.setOnClickListener(onClickListener);
        this.secondRow.setOnClickListener(onClickListener);
        this.firstRow.setOnClickListener(onClickListener);
        this.firstRow.setTag(cardModel);
        this.secondRow.setTag(cardModel);
        this.thirdRow.setTag(cardModel);
    }
}
