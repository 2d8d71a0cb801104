/*
 * Shows CardModel items in a RecyclerView, using each card's layout resource id directly as its
 * view type. getItemViewType records, per layout id, the last position that asked for it, and
 * onCreateViewHolder lets the card at that position build the holder, so it relies on RecyclerView
 * asking for the type before creating a holder. onBindViewHolder wires click listeners, picks a
 * background from the card's class and its next neighbour, restarts an animation and has the card
 * bind itself. The app-specific clean card can be found or removed by layout id.
 */
package com.miui.optimizecenter.information.ui;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.information.card.LineCard;
import com.miui.optimizecenter.information.card.NewsCardItem;
import com.miui.optimizecenter.information.card.TitleCard;
import com.miui.optimizecenter.ui.AnimationFacade;

import java.util.List;

public class InformationRecyclerAdapter extends RecyclerView.Adapter<com.miui.optimizecenter.information.ui.NativeAdViewHolder> {

    /**
     * Holds the caller's list itself, so removeAppSpecificClean changes the caller's list too. It
     * may be null, and the count is then 0.
     */
    private List<CardModel> items;
    public boolean cardModel = false;
    private NativeAdViewHolder.OnItemClickListener listener;
    /**
     * Maps a layout id to a position whose card uses that layout. getItemViewType fills it and
     * onCreateViewHolder reads it. For an unrecorded id, SparseIntArray.get returns 0, so the
     * first item's card is used.
     */
    private SparseIntArray viewTypeIndices = new SparseIntArray();

    public InformationRecyclerAdapter(List<CardModel> items) {
        this.items = items;
    }

    public void setCardModel(boolean cardModel) {
        this.cardModel = cardModel;
    }

    /**
     * Removes only the first card with the app-specific clean layout and reports that single
     * removal; it does nothing if the list is null or has no such card.
     */
    public void removeAppSpecificClean() {
        if (items == null) {
            return;
        }

        int index = -1;

        for (int i = 0; i < items.size(); i++) {
            CardModel cardModel = items.get(i);
            if (cardModel.getLayoutId() == R.layout.op_result_function_app_specific_clean) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Any int is a valid RecyclerView view type, so holders are shared only among cards with the
     * same layout.
     */
    @Override
    public int getItemViewType(int position) {
        int layoutId = items.get(position).getLayoutId();
        viewTypeIndices.put(layoutId, position);
        return layoutId;
    }

    /**
     * Returns -1 when the list is null or holds no app-specific clean card.
     */
    public int findAppSpecificCleanIndex() {
        if (items == null) {
            return -1;
        }

        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            CardModel cardModel = items.get(i);
            if (cardModel.getLayoutId() == R.layout.op_result_function_app_specific_clean) {
                index = i;
                break;
            }
        }

        return index;
    }

    @NonNull
    @Override
    public NativeAdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // The card found here only builds the holder; the holder is later bound to whichever card
        // sits at its position. listener is read at this moment, so setListener must run before
        // holders are created.
        com.miui.optimizecenter.information.ui.NativeAdViewHolder viewHolder = items.get(viewTypeIndices.get(viewType)).createViewHolder(convertView);
        convertView.setTag(viewHolder);
        viewHolder.setAdClickListeners(listener);
        return viewHolder;
    }

    public void setListener(NativeAdViewHolder.OnItemClickListener listener) {
        this.listener = listener;
    }

    public CardModel getItem(int position) {
        if(items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Attach and detach are forwarded so the holder pairs startImageDetach with finishImageDetach
     * as its view leaves and re-enters the window.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull NativeAdViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.startImageDetach();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull NativeAdViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.finishImageDetach();
    }

    /**
     * Shared by all holders. The clicked view's tag is cast to OnClickListener, and a null tag is
     * ignored. bindCleanButton stores the card itself as the button's tag.
     */
    private View.OnClickListener clickListener = v -> {
        View.OnClickListener listener = (View.OnClickListener) v.getTag();
        if (listener != null) {
            listener.onClick(v);
        }
    };

    private void bindCleanButton(CardModel cardmodel, View convertView) {
        Button button = convertView.findViewById(R.id.button_clean);
        button.setOnClickListener(clickListener);
        button.setTag(cardmodel);
    }

    @Override
    public void onBindViewHolder(@NonNull NativeAdViewHolder holder, int position) {
        CardModel cardmodel = items.get(position);
        final int layoutId = cardmodel.getLayoutId();

        holder.setClickListeners(cardmodel, clickListener);

        if (layoutId == R.layout.op_result_function_app_specific_clean) {
            bindCleanButton(cardmodel, holder.itemView);
        }
        CardModel nextCardModel = null;
        final int cardNum = getItemCount();
        View convertView = holder.itemView;
        // Sets the same holder that onCreateViewHolder stored, so tag lookups on itemView still
        // find it after binding.
        convertView.setTag(holder);
        if (position < cardNum - 1) {
            nextCardModel = items.get(position + 1);
        }

        // Uses the same background rules as InformationArrayAdapter, except that storage cards get
        // the ordinary card shape here.
        if (cardModel) {
            if (cardmodel instanceof LineCard) {
                convertView.setVisibility(View.GONE);
            } else if (cardmodel instanceof NewsCardItem) {
                if (nextCardModel instanceof NewsCardItem) {
                    convertView.setBackgroundResource(R.drawable.layer_card_bg_middle);
                    if (holder.lineView != null) {
                        holder.lineView.setVisibility(View.VISIBLE);
                    }
                } else {
                    convertView.setBackgroundResource(R.drawable.layer_card_bg_bottom);
                    if (holder.lineView != null) {
                        holder.lineView.setVisibility(View.GONE);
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
            if (cardmodel instanceof LineCard || nextCardModel instanceof LineCard) {
                convertView.setBackgroundResource(cardmodel instanceof NewsCardItem ? R.drawable.list_item_bg_selector : R.color.listitem_bg_normal);
            } else {
                convertView.setBackgroundResource(R.drawable.list_item_bg_selector_withline);
            }
        }

        // Uses playStateAnimation instead of playDefaultAnimation; the two deep-clean layouts are
        // not animated.
        AnimationFacade.cancelAnimation(convertView);
        if (layoutId != R.layout.op_result_function_wechat_deep_clean && layoutId != R.layout.op_result_function_wechat_qq_deep_clean) {
            AnimationFacade.playStateAnimation(convertView);
        }
        // Binding runs last, so the card can override the background and visibility set above.
        cardmodel.bindView(position, convertView, convertView.getContext());
    }
}
