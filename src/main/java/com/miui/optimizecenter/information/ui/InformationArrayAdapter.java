/*
 * Adapts a list of CardModel items for an AdapterView, where each card names its own layout. TYPE
 * turns that layout into a view-type index. getView inflates a layout only when no recycled view
 * is given and lets the card create a holder. It then picks a background from the card's class and
 * the card after it, restarts an entrance animation and finally lets the card bind its data.
 * Clicks routed through this adapter go to the OnClickListener kept in the clicked view's tag, and
 * setCardModel switches between a grouped-card look and a plain list look.
 */
package com.miui.optimizecenter.information.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.miui.alterel.R;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.information.card.LineCard;
import com.miui.optimizecenter.information.card.NewsCardItem;
import com.miui.optimizecenter.information.card.StorageCard;
import com.miui.optimizecenter.information.card.TitleCard;
import com.miui.optimizecenter.ui.AnimationFacade;

import java.util.HashMap;
import java.util.List;

public class InformationArrayAdapter extends ArrayAdapter<CardModel> implements OnClickListener {
    /**
     * Maps every supported layout to a distinct index 0..38. getViewTypeCount returns the map's
     * size, so every card layout must be listed here and the indices must stay dense and unique to
     * keep getItemViewType in range.
     */
    protected static final HashMap<Integer, Integer> TYPE = new HashMap<Integer, Integer>();
    static {
        TYPE.put(R.layout.op_result_ad_template_3, 0);
        TYPE.put(R.layout.op_result_ad_template_4, 1);
        TYPE.put(R.layout.op_result_item_template_card, 2);
        TYPE.put(R.layout.layout_ad_download_template05, 3);
        TYPE.put(R.layout.layout_ad_download_template25, 4);
        TYPE.put(R.layout.layout_ad_download_template31, 5);
        TYPE.put(R.layout.op_result_ad_template_global_empty, 6);
        TYPE.put(R.layout.op_result_ad_template_40, 7);
        TYPE.put(R.layout.op_result_function_wechat_deep_clean, 8);
        TYPE.put(R.layout.op_result_item_template_fun_image, 9);
        TYPE.put(R.layout.op_result_ad_template_fb, 10);
        TYPE.put(R.layout.op_result_function_template_1, 11);
        TYPE.put(R.layout.op_result_function_template_2, 12);
        TYPE.put(R.layout.op_result_function_template_3, 13);
        TYPE.put(R.layout.op_result_function_template_5, 14);
        TYPE.put(R.layout.op_result_news_template_2, 15);
        TYPE.put(R.layout.op_result_news_template_7, 16);
        TYPE.put(R.layout.op_result_activity_template_1, 17);
        TYPE.put(R.layout.op_result_activity_template_2, 18);
        TYPE.put(R.layout.op_result_activity_template_3, 19);
        TYPE.put(R.layout.op_result_activity_template_4, 20);
        TYPE.put(R.layout.op_result_ad_template_admob_context, 21);
        TYPE.put(R.layout.op_result_ad_template_admob_install, 22);
        TYPE.put(R.layout.op_result_ad_template_columbus, 23);
        TYPE.put(R.layout.op_result_activity_template_1001, 24);
        TYPE.put(R.layout.op_result_item_template_card_title_1, 25);
        TYPE.put(R.layout.op_result_item_template_storage, 26);
        TYPE.put(R.layout.op_result_item_template_bottom, 27);
        TYPE.put(R.layout.op_result_item_template_empty, 28);
        TYPE.put(R.layout.op_result_item_template_line, 29);
        TYPE.put(R.layout.op_wechat_item_header, 30);
        TYPE.put(R.layout.op_result_function_wechat_qq_deep_clean, 31);
        TYPE.put(R.layout.op_global_ad_template_30001, 32);
        TYPE.put(R.layout.op_global_ad_template_30002, 33);
        TYPE.put(R.layout.op_global_ad_template_40001, 34);
        TYPE.put(R.layout.op_global_ad_template_40002, 35);
        TYPE.put(R.layout.op_result_function_template_1410, 36);
        TYPE.put(R.layout.op_result_function_template_1411, 37);
        TYPE.put(R.layout.op_result_function_template_1412, 38);

    }

    public boolean mCardModel = false;

    /**
     * The resource argument 0 is never used, because getView always inflates the card's own
     * layout.
     */
    public InformationArrayAdapter(Context context, List<CardModel> data) {
        super(context, 0, data);
    }

    @Override
    public int getItemViewType(int position) {
        CardModel cardmodel = getItem(position);
        int layoutId = cardmodel.getLayoutId();
        // A layout missing from TYPE yields null, and unboxing it throws NullPointerException.
        int type = TYPE.get(layoutId);
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CardModel cardmodel = getItem(position);
        final int layoutId = cardmodel.getLayoutId();
        final Context context = getContext();

        // Only a freshly inflated view gets a holder. A recycled convertView keeps the tag it got
        // when it was inflated, and since views are recycled only within one view type, that
        // holder matches this layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            NativeAdViewHolder viewHolder = cardmodel.createViewHolder(convertView);
            if (viewHolder != null) {
                convertView.setTag(viewHolder);
            }
        }

        CardModel nextCardModel = null;

        // For the last item nextCardModel stays null, so every instanceof test on it below is
        // false.
        if (position < getCount() - 1) {
            nextCardModel = getItem(position + 1);
        }

        // The tag is null when createViewHolder returned null; the listener and separator-line
        // steps then do nothing.
        NativeAdViewHolder tag = (NativeAdViewHolder) convertView.getTag();

        if (tag != null) {
            tag.setClickListeners(cardmodel, this);
        }

        // In card mode, consecutive NewsCardItem rows read as one card: a middle background with a
        // visible separator while the next item is also news, and a bottom background with the
        // separator hidden on the last of the run. A TitleCard supplies the top.
        if (mCardModel) {
            if (cardmodel instanceof LineCard) {
                convertView.setVisibility(View.GONE);
            } else if (cardmodel instanceof StorageCard) {
                convertView.setBackgroundResource(0);
            } else if (cardmodel instanceof NewsCardItem) {
                if (nextCardModel instanceof NewsCardItem) {
                    convertView.setBackgroundResource(R.drawable.layer_card_bg_middle);
                    if (tag != null && tag.lineView != null) {
                        tag.lineView.setVisibility(View.VISIBLE);
                    }
                } else {
                    convertView.setBackgroundResource(R.drawable.layer_card_bg_bottom);
                    if (tag != null && tag.lineView != null) {
                        tag.lineView.setVisibility(View.GONE);
                    }
                }
            } else if (cardmodel instanceof TitleCard) {
                convertView.setBackgroundResource(R.drawable.layer_card_bg_top);
            } else {
                if (cardmodel.getLayoutId() != R.layout.op_result_ad_template_global_empty) {
                    convertView.setBackgroundResource(R.drawable.shape_card_bg);
                }
            }
        } else {
            // In list mode, a separator row or a row directly above one gets a background without
            // a line. A news item keeps a selector there, and other rows get a flat colour.
            if (cardmodel instanceof LineCard
                    || (nextCardModel != null && nextCardModel instanceof LineCard)) {
                convertView.setBackgroundResource(cardmodel instanceof NewsCardItem ? R.drawable.list_item_bg_selector : R.color.listitem_bg_normal);
            } else {
                convertView.setBackgroundResource(R.drawable.list_item_bg_selector_withline);
            }
        }

        // Any animation left on a recycled view is stopped before replaying. The two deep-clean
        // layouts are shown without animation.
        AnimationFacade.cancelAnimation(convertView);
        if (layoutId != R.layout.op_result_function_wechat_deep_clean
                && layoutId != R.layout.op_result_function_wechat_qq_deep_clean) {
            AnimationFacade.playDefaultAnimation(convertView);
        }
        // Binding runs last, so the card's bindView can override the background and visibility set
        // above.
        cardmodel.bindView(position, convertView, context);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE.size();
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be an OnClickListener or null; views with a null tag are
        // ignored.
        OnClickListener listener = (OnClickListener) v.getTag();
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Only sets the flag; views already on screen keep their look until getView runs for them
     * again.
     */
    public void setCardModel(boolean cardModel) {
        mCardModel = cardModel;
    }

}
