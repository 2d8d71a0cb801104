/*
 * Holds four function entries, each with a size label, name label, icon and clickable item, plus
 * the action button. After construction it posts loadFunctionIcons, which plays a paired animation
 * on each item and its icon. setClickListeners gives all four items and the button the same
 * listener and the card model as tag, so a single listener serves every entry.
 */
package com.miui.optimizecenter.information.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.alterel.R;
import com.miui.optimizecenter.ui.AnimationFacade;
import com.miui.optimizecenter.information.card.CardModel;

public class FourFunctionViewHolder extends NativeAdViewHolder {

    public TextView function1SizeText;
    public TextView function2SizeText;
    public TextView function3SizeText;
    public TextView function4SizeText;
    public TextView function1NameText;
    public TextView function2NameText;
    public TextView function3NameText;
    public TextView function4NameText;
    public ImageView function1Icon;
    public ImageView function2Icon;
    public ImageView function3Icon;
    public ImageView function4Icon;
    public View function1Item;
    public View function2Item;
    public View function3Item;
    public View function4Item;

    public FourFunctionViewHolder(View view) {
        super(view);

        // The inherited actionButton is bound here to this layout's button id.
        actionButton = view.findViewById(R.id.button);

        function1SizeText = view.findViewById(R.id.function_1_size);
        function2SizeText = view.findViewById(R.id.function_2_size);
        function3SizeText = view.findViewById(R.id.function_3_size);
        function4SizeText = view.findViewById(R.id.function_4_size);

        function1NameText = view.findViewById(R.id.function_1_name);
        function2NameText = view.findViewById(R.id.function_2_name);
        function3NameText = view.findViewById(R.id.function_3_name);
        function4NameText = view.findViewById(R.id.function_4_name);

        function1Icon = view.findViewById(R.id.function_1_icon);
        function2Icon = view.findViewById(R.id.function_2_icon);
        function3Icon = view.findViewById(R.id.function_3_icon);
        function4Icon = view.findViewById(R.id.function_4_icon);

        function1Item = view.findViewById(R.id.function_1);
        function2Item = view.findViewById(R.id.function_2);
        function3Item = view.findViewById(R.id.function_3);
        function4Item = view.findViewById(R.id.function_4);

        // The animations are posted to the view's queue rather than started inside the
        // constructor.
        view.post(this::loadFunctionIcons);
    }

    /**
     * Calls AnimationFacade.playPairAnimation for each item with its own icon, in order one to
     * four.
     */
    public void loadFunctionIcons() {
        AnimationFacade.playPairAnimation(function1Item, function1Icon);
        AnimationFacade.playPairAnimation(function2Item, function2Icon);
        AnimationFacade.playPairAnimation(function3Item, function3Icon);
        AnimationFacade.playPairAnimation(function4Item, function4Icon);
    }

    @Override
    public void setClickListeners(CardModel model, View.OnClickListener l) {
        function1Item.setOnClickListener(l);
        function3Item.setOnClickListener(l);
        function2Item.setOnClickListener(l);
        function4Item.setOnClickListener(l);

        if (actionButton != null) {
            actionButton.setOnClickListener(l);
            actionButton.setTag(model);
        }

        function1Item.setTag(model);
        function3Item.setTag(model);
        function2Item.setTag(model);
        function4Item.setTag(model);
    }
}
