/*
 * Holder for a card with four rows, each having a row view, title, subtitle and icon, plus an
 * optional button. The constructor finds them all and posts applyIcons to run after layout.
 * setClickListener makes every row and the button report clicks to one listener, with the card as
 * tag.
 */
package com.miui.optimizecenter.information.ui;

import advert.CardModel;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import styling.ViewStyler;

public class MultiRowViewHolder extends InformationViewHolder {
    public ImageView iconFour;
    public ImageView iconOne;
    public ImageView iconThree;
    public ImageView iconTwo;
    public View rowFour;
    public View rowOne;
    public View rowThree;
    public View rowTwo;
    public TextView subtitleFour;
    public TextView subtitleOne;
    public TextView subtitleThree;
    public TextView subtitleTwo;
    public TextView titleFour;
    public TextView titleOne;
    public TextView titleThree;
    public TextView titleTwo;

    /**
     * All four row views must exist in the layout, since setClickListener and applyIcons use them
     * without null checks; only the button may be missing.
     */
    public MultiRowViewHolder(View view) {
        super(view);
        this.button = (Button) view.findViewById(2131361991);
        this.titleOne = (TextView) view.findViewById(2131362187);
        this.titleTwo = (TextView) view.findViewById(2131362191);
        this.titleThree = (TextView) view.findViewById(2131362195);
        this.titleFour = (TextView) view.findViewById(2131362199);
        this.subtitleOne = (TextView) view.findViewById(2131362186);
        this.subtitleTwo = (TextView) view.findViewById(2131362190);
        this.subtitleThree = (TextView) view.findViewById(2131362194);
        this.subtitleFour = (TextView) view.findViewById(2131362198);
        this.iconOne = (ImageView) view.findViewById(2131362185);
        this.iconTwo = (ImageView) view.findViewById(2131362189);
        this.iconThree = (ImageView) view.findViewById(2131362193);
        this.iconFour = (ImageView) view.findViewById(2131362197);
        this.rowOne = view.findViewById(2131362184);
        this.rowTwo = view.findViewById(2131362188);
        this.rowThree = view.findViewById(2131362192);
        this.rowFour = view.findViewById(2131362196);
        // Icons are laid out once the rows have been measured.
        view.post(this::applyIcons);
    }

    /**
     * Pairs each row with its own icon, passing the row first and the icon second to
     * ViewStyler.alignIcon.
     */
    public void applyIcons() {
        ViewStyler.alignIcon(this.rowOne, this.iconOne);
        ViewStyler.alignIcon(this.rowTwo, this.iconTwo);
        ViewStyler.alignIcon(this.rowThree, this.iconThree);
        ViewStyler.alignIcon(this.rowFour, this.iconFour);
    }

    @Override // com.miui.optimizecenter.information.ui.InformationViewHolder
    public void setClickListener(CardModel cardModel, View.OnClickListener onClickListener) {
        this.rowOne.setOnClickListener(onClickListener);
        this.rowThree.setOnClickListener(onClickListener);
        this.rowTwo.setOnClickListener(onClickListener);
        this.rowFour.setOnClickListener(onClickListener);
        if (this.button != null) {
            this.button.setOnClickListener(onClickListener);
            this.button.setTag(cardModel);
        }
        this.rowOne.setTag(cardModel);
        this.rowThree.setTag(cardModel);
        this.rowTwo.setTag(cardModel);
        this.rowFour.setTag(cardModel);
    }
}
