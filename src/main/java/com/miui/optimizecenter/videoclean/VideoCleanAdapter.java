/*
 * Shows a list of video-clean cards below a single header row in a RecyclerView. setItems copies
 * the cards into the adapter's own list, and onBindViewHolder hands each card to an
 * ItemViewHolder, which fills its icon, title, summary and size and records a show event. Tapping
 * a card that has an action string starts an activity from it and records a click. The header
 * takes position 0, so every card index is shifted by one.
 */
package com.miui.optimizecenter.videoclean;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import com.miui.optimizecenter.ui.AnimationFacade;
import com.miui.optimizecenter.videoclean.model.VideoCleanItem;

import format.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class VideoCleanAdapter extends RecyclerView.Adapter {
    /**
     * Holds the cards only; the header row is not stored here, which is why position maps to index
     * position - 1.
     */
    private final List items = new ArrayList();

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View view) {
            super(view);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        VideoCleanItem item;
        ImageView iconView;
        TextView sizeView;
        TextView subtitleView;
        TextView titleView;

        ItemViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon);
            titleView = view.findViewById(R.id.title);
            subtitleView = view.findViewById(R.id.subtitle);
            sizeView = view.findViewById(R.id.size);
            view.setOnClickListener(this);
            AnimationFacade.playFadeOut(view);
        }

        /**
         * A null card is ignored and the holder keeps its previous content. A size of 0 or less
         * shows empty text instead of a formatted zero. The show event is recorded on every bind,
         * so a card scrolled back into view is counted again.
         */
        public void bind(VideoCleanItem resultCard) {
            if (resultCard == null) {
                return;
            }
            item = resultCard;
            iconView.setImageDrawable(resultCard.getIcon());
            titleView.setText(resultCard.getTitle());
            subtitleView.setText(resultCard.getSummary());
            long size = resultCard.getSize();
            if (size > 0) {
                TextView textView = sizeView;
                textView.setText(SizeFormatter.format(textView.getContext(), size));
            } else {
                sizeView.setText("");
            }
            AlteRelStatHelper.VideoClean.record("card_show", resultCard.getKey());
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            VideoCleanItem scanResultCard = item;
            // A failure to start the activity is ignored and the click is still recorded.
            if (scanResultCard != null && !TextUtils.isEmpty(scanResultCard.getAction())) {
                try {
                    intent = new Intent(item.getAction());
                    itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                }
                AlteRelStatHelper.VideoClean.record("card_click", item.getKey());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Plus one for the header, so an empty list still yields one row.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type doubles as the layout resource that onCreateViewHolder inflates, so
        // position 0 gets one layout and every other position the card layout.
        return position == 0 ? 2131558769 : 2131558768;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders have nothing to bind; a card at position 3 is items.get(2).
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind((VideoCleanItem) items.get(position - 1));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == 2131558769) {
            return new HeaderViewHolder(view);
        }
        return new ItemViewHolder(view);
    }

    public void setItems(List list) {
        items.clear();
        // A null or empty list leaves only the header row.
        if (list != null && !list.isEmpty()) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }
}
