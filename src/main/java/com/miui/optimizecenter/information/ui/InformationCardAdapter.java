/*
 * ListView adapter for CardModel items that maps each card's layout to a compact view-type number,
 * so ListView recycles rows by layout. getView inflates a row only when no tagged recycled view is
 * given and lets the card create and attach its holder. It then wires this adapter as click
 * listener, picks a background from card mode and the next card, and applies card styling and
 * width. Last, it lets the card bind its data; subclasses supply onClick.
 */
package com.miui.optimizecenter.information.ui;

import advert.HotNewsCard;
import advert.MemoryCleanCard;
import advert.NewsCard;
import advert.PlaceholderCard;
import advert.CardModel;

import app.codes.CodeValueMap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import styling.ViewStyler;

public abstract class InformationCardAdapter extends ArrayAdapter implements View.OnClickListener {
    // Maps each card layout resource to its view type.
    protected static final HashMap<Integer, Integer> TYPE = new HashMap<>();
    public boolean mCardModel;

    static {
        TYPE.put(Integer.valueOf(2131558719), 0);
        TYPE.put(Integer.valueOf(2131558720), 1);
        TYPE.put(Integer.valueOf(2131558737), 2);
        TYPE.put(Integer.valueOf(2131558722), 3);
        TYPE.put(Integer.valueOf(2131558721), 4);
        TYPE.put(Integer.valueOf(2131558734), 5);
        TYPE.put(Integer.valueOf(2131558740), 6);
        TYPE.put(Integer.valueOf(2131558726), 7);
        TYPE.put(Integer.valueOf(2131558731), 8);
        TYPE.put(Integer.valueOf(2131558732), 9);
        TYPE.put(Integer.valueOf(2131558733), 10);
        TYPE.put(Integer.valueOf(2131558744), 11);
        TYPE.put(Integer.valueOf(2131558745), 12);
        TYPE.put(Integer.valueOf(2131558714), 13);
        TYPE.put(Integer.valueOf(2131558716), 14);
        TYPE.put(Integer.valueOf(2131558717), 15);
        TYPE.put(Integer.valueOf(2131558718), 16);
        TYPE.put(Integer.valueOf(2131558715), 17);
        TYPE.put(Integer.valueOf(2131558738), 18);
        TYPE.put(Integer.valueOf(2131558743), 19);
        TYPE.put(Integer.valueOf(2131558736), 20);
        TYPE.put(Integer.valueOf(2131558739), 21);
        TYPE.put(Integer.valueOf(2131558742), 22);
        TYPE.put(Integer.valueOf(2131558754), 23);
        TYPE.put(Integer.valueOf(2131558735), 24);
        TYPE.put(Integer.valueOf(2131558727), 25);
        TYPE.put(Integer.valueOf(2131558728), 26);
        TYPE.put(Integer.valueOf(2131558729), 27);
        // Layouts from CodeValueMap that aren't already listed get the next free numbers from 28
        // upward, so the types stay 0 to size-1 with no gaps, as getViewTypeCount needs. For
        // example, two new layouts get 28 and 29 and the map size becomes 30.
        int size = 28;
        for (Integer value : (Set<Integer>) CodeValueMap.getValues()) {
            int layoutId = value.intValue();
            if (!TYPE.containsKey(Integer.valueOf(layoutId))) {
                int next = size + 1;
                TYPE.put(Integer.valueOf(layoutId), Integer.valueOf(size));
                size = next;
            }
        }
    }

    public InformationCardAdapter(Context context, List list) {
        super(context, 0, list);
        this.mCardModel = false;
    }

    @Override
    public int getItemViewType(int i) {
        Integer num;
        CardModel cardModel = (CardModel) getItem(i);
        // A null card or a layout missing from TYPE falls back to BaseAdapter's type, which is 0,
        // and getView draws type 0 as an empty View.
        return (cardModel == null || (num = TYPE.get(Integer.valueOf(cardModel.getLayoutId()))) == null) ? super.getItemViewType(i) : num.intValue();
    }

    @Override
    public int getViewTypeCount() {
        // Equals the number of mapped layouts. The static block fills TYPE once, so the count
        // doesn't change while an adapter is attached.
        return TYPE.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Type 0, meaning the first layout in TYPE or any unmapped card, gets a fresh empty View
        // with no holder and no binding.
        if (getItemViewType(i) == 0) {
            return new View(viewGroup.getContext());
        }
        CardModel cardModel = (CardModel) getItem(i);
        int layoutId = cardModel.getLayoutId();
        Context context = getContext();
        // A recycled view is reused only if it carries a holder tag. ListView passes views of the
        // same type, so the tag belongs to the same layout.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
            InformationViewHolder createHolder = cardModel.createHolder(view);
            // createHolder may return null. The view is then left untagged, gets no click
            // listener, and is inflated again next time.
            if (createHolder != null) {
                view.setTag(createHolder);
            }
        }
        InformationViewHolder informationViewHolder = (InformationViewHolder) view.getTag();
        if (informationViewHolder != null) {
            informationViewHolder.setClickListener(cardModel, this);
        }
        // Null for the last row; with a count of 5, position 4 gets null.
        CardModel nextCard = i < getCount() + -1 ? (CardModel) getItem(i + 1) : null;
        if (this.mCardModel) {
            if (cardModel instanceof PlaceholderCard) {
                view.setVisibility(8);
            } else if (cardModel instanceof MemoryCleanCard) {
                view.setBackgroundResource(0);
            } else if (cardModel instanceof NewsCard) {
                if (nextCard instanceof NewsCard) {
                    view.setBackgroundResource(2131231070);
                    if (!(informationViewHolder == null || informationViewHolder.permissionView == null)) {
                        informationViewHolder.permissionView.setVisibility(0);
                    }
                } else {
                    view.setBackgroundResource(2131231069);
                    if (!(informationViewHolder == null || informationViewHolder.permissionView == null)) {
                        informationViewHolder.permissionView.setVisibility(8);
                    }
                }
            } else if (cardModel instanceof HotNewsCard) {
                view.setBackgroundResource(2131231071);
            } else if (cardModel.getLayoutId() != 2131558722) {
                view.setBackgroundResource(2131232070);
            }
        } else if ((cardModel instanceof PlaceholderCard) || (nextCard != null && (nextCard instanceof PlaceholderCard))) {
            int backgroundRes = 2131100035;
            if (cardModel instanceof NewsCard) {
                backgroundRes = 2131231074;
            }
            view.setBackgroundResource(backgroundRes);
        } else {
            view.setBackgroundResource(2131231075);
        }
        // Styling and width run on every call, recycled views included, before the card binds its
        // data.
        ViewStyler.applyCardStyle(view);
        if (!(layoutId == 2131558734 || layoutId == 2131558735)) {
            ViewStyler.applyDefaultCardWidth(view);
        }
        cardModel.bindView(i, view, context);
        return view;
    }

    public void setCardModel(boolean z) {
        this.mCardModel = z;
    }
}
