/*
 * Holder for list-style cards whose root holds one child view per entry. Each direct child gets a
 * ChildHolder with icon, title and subtitle. setClickListener tags each child with the matching
 * child card of a GridCard, so a click carries that entry.
 */
package com.miui.optimizecenter.information.ui;

import advert.CardModel;
import advert.GridCard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListViewHolder extends InformationViewHolder {
    public List itemHolders = new ArrayList();

    public static class ChildHolder {
        public ImageView iconView;
        public View rootView;
        public TextView subtitleView;
        public TextView titleView;

        ChildHolder(View view) {
            this.rootView = view;
            this.iconView = (ImageView) view.findViewById(2131362200);
            this.titleView = (TextView) view.findViewById(2131362201);
            this.subtitleView = (TextView) view.findViewById(2131362249);
        }

        /**
         * True only when the child view had all three looked-up views.
         */
        public boolean isComplete() {
            return (this.rootView == null || this.iconView == null || this.titleView == null || this.subtitleView == null) ? false : true;
        }
    }

    public ListViewHolder(View view) {
        super(view);
        // A root that isn't a ViewGroup leaves itemHolders empty, so setClickListener does
        // nothing.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                ChildHolder childHolder = new ChildHolder(viewGroup.getChildAt(i));
                this.itemHolders.add(childHolder);
            }
        }
    }

    @Override // com.miui.optimizecenter.information.ui.InformationViewHolder
    public void setClickListener(CardModel cardModel, View.OnClickListener onClickListener) {
        for (int i = 0; i < this.itemHolders.size(); i++) {
            View view = ((ChildHolder) this.itemHolders.get(i)).rootView;
            if (view != null) {
                view.setOnClickListener(onClickListener);
                // Child i gets getChildCard(i). For any other card type the tag is left as it was,
                // and the card argument itself is never set as a tag.
                if (cardModel instanceof GridCard) {
                    view.setTag(((GridCard) cardModel).getChildCard(i));
                }
            }
        }
    }
}
