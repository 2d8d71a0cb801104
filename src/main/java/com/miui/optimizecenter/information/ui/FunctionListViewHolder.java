/*
 * Wraps each direct child of the card's root view in a FunctionItem that holds its icon, name text
 * and icon text. setClickListeners gives every item view the same listener, and for GridCard
 * models it tags each view with the GridCard's item tag for that position.
 */
package com.miui.optimizecenter.information.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.alterel.R;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.information.card.GridCard;

import java.util.ArrayList;
import java.util.List;

public class FunctionListViewHolder extends NativeAdViewHolder {
    public List<FunctionItem> items = new ArrayList<>();

    public FunctionListViewHolder(View view) {
        super(view);
        // A root that is not a ViewGroup leaves items empty. Otherwise there is one item per
        // child, in child order.
        if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view;
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                FunctionItem item = new FunctionItem(child);
                items.add(item);
            }
        }
    }

    @Override
    public void setClickListeners(CardModel card, View.OnClickListener l) {
        for (int i = 0; i < items.size(); i++) {
            FunctionItem item = items.get(i);
            View view = item.view;
            if (view == null) {
                continue;
            }
            view.setOnClickListener(l);
            // Only GridCard items get a tag, from getItemTag(i). For any other card the views get
            // the listener but keep their old tags.
            if (card instanceof GridCard) {
                view.setTag(((GridCard) card).getItemTag(i));
            }
        }
    }

    public static class FunctionItem {
        public View view;
        public ImageView icon;
        public TextView nameText;
        public TextView iconText;

        FunctionItem(View view) {
            this.view = view;
            this.icon = view.findViewById(R.id.function_icon);
            this.nameText = view.findViewById(R.id.function_name);
            this.iconText = view.findViewById(R.id.icon_text);
        }

        /**
         * True only when the item view and all three sub-views were found. Items with missing
         * sub-views are still kept in the list.
         */
        public boolean isBound() {
            return this.view != null && this.icon != null && this.nameText != null && this.iconText != null;
        }
    }
}
