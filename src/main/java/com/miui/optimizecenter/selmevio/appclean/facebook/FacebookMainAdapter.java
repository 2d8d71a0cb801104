/*
 * Adapts a mixed list of card models to a two-column RecyclerView: a header, group cards and ad
 * cards. A static table maps each item's layout resource to a view type, and the view type picks
 * both the inflated layout and the holder class. Group cards get their title, formatted size and
 * icon bound here and send clicks to a listener; ad and empty cards bind themselves through
 * CardModel.bindView.
 */
package com.miui.optimizecenter.selmevio.appclean.facebook;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.selmevio.media.WhatsAppItem;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.information.ui.SimpleViewHolder;

import format.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class FacebookMainAdapter extends RecyclerView.Adapter<FacebookMainAdapter.BaseViewHolder> implements View.OnClickListener {
    /**
     * Layout resource to view type; a layout missing from the table gives 0, which no case here
     * matches.
     */
    private static SparseIntArray layoutTypeMap = new SparseIntArray();
    /**
     * The activity's insertAd checks an ad's position against this list; only type 1 is added.
     */
    public static List<Integer> clickableViewTypes = new ArrayList<>();

    static class ViewHolderFactory {
        /**
         * Type 1 gets the group holder with its three views, types 2 and 7 a plain holder, and the
         * ad types an AdViewHolder; any other type gives null.
         */
        public static BaseViewHolder createViewHolder(int viewType, View view) {
            switch (viewType) {
                case 1:
                    return new GroupViewHolder(view);
                case 2:
                case 7:
                    return new BaseViewHolder(view);
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                case 9:
                    return new AdViewHolder(view);
            }
            return null;
        }
    }

    public static class AdViewHolder extends BaseViewHolder {
        public AdViewHolder(View view) {
            super(view);
        }
    }

    public interface OnGroupClickListener {
        void onGroupClick(WhatsAppItem item);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class GroupViewHolder extends BaseViewHolder {
        ImageView iconView;

        TextView titleView;

        TextView sizeView;

        public GroupViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.iv_icon);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.sizeView = itemView.findViewById(R.id.tv_size);
        }
    }

    private OnGroupClickListener groupClickListener;
    private List<CardModel> items = new ArrayList<>();

    static {
        // Types 1 and 2 are the screen's own rows and 3 to 9 the ad templates, 7 being the empty
        // one. These numbers must match the switches in onCreateViewHolder, ViewHolderFactory and
        // onBindViewHolder.
        layoutTypeMap.put(R.layout.op_fb_main_item_header, 2);
        layoutTypeMap.put(R.layout.op_fb_main_item, 1);
        layoutTypeMap.put(R.layout.op_result_small_ad_template_fb, 3);
        layoutTypeMap.put(R.layout.op_result_small_ad_template_ab_context, 4);
        layoutTypeMap.put(R.layout.op_result_small_ad_template_ab_install, 5);
        layoutTypeMap.put(R.layout.op_result_small_ad_template_columbus, 6);
        layoutTypeMap.put(R.layout.op_result_ad_template_global_empty, 7);
        layoutTypeMap.put(R.layout.op_global_ad_template_40001, 8);
        layoutTypeMap.put(R.layout.op_global_ad_template_40002, 9);

        clickableViewTypes.add(1);
    }

    public FacebookMainAdapter(List<CardModel> list) {
        // Keeps the caller's list instance, so the activity's later changes show up after its
        // notify calls.
        this.items = list;
    }

    public void setGroupClickListener(OnGroupClickListener listener) {
        this.groupClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        CardModel item = this.items.get(position);
        // The type comes from the item's layout id, so one model class can be either the header or
        // a group card, as in createDefaultItems.
        return layoutTypeMap.get(item.getLayoutId());
    }

    @Override
    public void onClick(View view) {
        // Only group rows get this listener, and onBindViewHolder sets their tag to the model.
        CardModel item = (CardModel) view.getTag();
        if (item instanceof WhatsAppItem) {
            if (this.groupClickListener != null) {
                this.groupClickListener.onGroupClick((WhatsAppItem) item);
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        CardModel item = this.items.get(position);
        int layoutId = item.getLayoutId();
        int itemType = layoutTypeMap.get(layoutId);

        switch (itemType) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // Ad and empty rows get a SimpleViewHolder as their tag; then the model binds
                // itself against the row view, and the row gets the shared card background.
                SimpleViewHolder simpleViewHolder = new SimpleViewHolder(holder.itemView);
                holder.itemView.setTag(simpleViewHolder);
                View itemView = holder.itemView;
                item.bindView(position, itemView, itemView.getContext());
                holder.itemView.setBackgroundResource(R.drawable.layer_list_fb_main_tem_bg);
                break;
            case 1:
                // getSortRank supplies the title, getModifyTime the size shown through
                // SizeFormatter and getTotalCount the icon resource.
                WhatsAppItem appModel = (WhatsAppItem) item;
                GroupViewHolder g = (GroupViewHolder) holder;
                g.titleView.setText(appModel.getSortRank());
                TextView textView = g.sizeView;
                textView.setText(SizeFormatter.format(textView.getContext(), appModel.getModifyTime()));
                // The tag carries the model to onClick.
                g.itemView.setTag(appModel);
                ImageView imageView = g.iconView;
                imageView.setImageResource(appModel.getTotalCount());
                break;
            case 2:
                // The header only gets its model as tag and binds nothing else.
                holder.itemView.setTag(item);
                break;
        }

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the type's layout without attaching it; an unknown type leaves the view null
        // and the factory returns null.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View itemView = null;
        switch (viewType) {
            case 1:
                itemView = inflater.inflate(R.layout.op_fb_main_item, parent, false);
                break;
            case 2:
                itemView = inflater.inflate(R.layout.op_fb_main_item_header, parent, false);
                break;
            case 3:
                itemView = inflater.inflate(R.layout.op_result_small_ad_template_fb, parent, false);
                break;
            case 4:
                itemView = inflater.inflate(R.layout.op_result_small_ad_template_ab_context, parent, false);
                break;
            case 5:
                itemView = inflater.inflate(R.layout.op_result_small_ad_template_ab_install, parent, false);
                break;
            case 6:
                itemView = inflater.inflate(R.layout.op_result_small_ad_template_columbus, parent, false);
                break;
            case 7:
                itemView = inflater.inflate(R.layout.op_result_ad_template_global_empty, parent, false);
                break;
            case 8:
                itemView = inflater.inflate(R.layout.op_global_ad_template_40001, parent, false);
                break;
            case 9:
                itemView = inflater.inflate(R.layout.op_global_ad_template_40002, parent, false);
                break;
        }

        BaseViewHolder viewHolder = ViewHolderFactory.createViewHolder(viewType, itemView);
        // Only group rows are clickable, and the adapter is the one click listener for all of
        // them.
        if ((viewType == 1) && (itemView != null)) {
            itemView.setOnClickListener(this);
        }
        return viewHolder;
    }

    /**
     * Header first, then the four group cards in display order; the header takes both columns, so
     * the cards fill two rows of two.
     */
    public static List<CardModel> createDefaultItems() {
        List<CardModel> data = new ArrayList<>();
        data.add(new WhatsAppItem(R.layout.op_fb_main_item_header));
        data.add(new WhatsAppItem(R.layout.op_fb_main_item, 3008, R.string.facebook_group_image, R.drawable.facebook_image, "facebook"));
        data.add(new WhatsAppItem(R.layout.op_fb_main_item, 3003, R.string.facebook_group_video, R.drawable.facebook_video, "facebook"));
        data.add(new WhatsAppItem(R.layout.op_fb_main_item, 3007, R.string.facebook_group_gif, R.drawable.facebook_gifs, "facebook"));
        data.add(new WhatsAppItem(R.layout.op_fb_main_item, 3009, R.string.facebook_group_cache, R.drawable.facebook_cache, "facebook"));
        return data;
    }
}
