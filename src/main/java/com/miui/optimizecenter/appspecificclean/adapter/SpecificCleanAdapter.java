/*
 * Feeds a RecyclerView with one header row followed by card rows. Position 0 always holds a bare
 * placeholder View, and every later position holds a CardModel. getItemViewType uses each card's
 * layout id as its view type and records which position produced it, so onCreateViewHolder can
 * inflate that layout and ask the recorded card to build the holder; the header uses view type 0
 * and its own holder. The header shows the value passed as date, split into a number and a
 * two-character unit. Clicking the header's ad text drops every card and leaves only the header;
 * card holders get the listener given to setListener.
 */
package com.miui.optimizecenter.appspecificclean.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.information.ui.NativeAdViewHolder;
import com.miui.optimizecenter.util.FileSizeUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecificCleanAdapter extends RecyclerView.Adapter<NativeAdViewHolder> implements View.OnClickListener {

    // 保存数据的列表
    private List<Object> items = new ArrayList<>();
    // 每个布局的viewtype对应数据模型的索引
    private SparseIntArray viewTypePositions = new SparseIntArray();
    private Context context;
    private NativeAdViewHolder.OnItemClickListener listener;
    /**
     * Passed to FileSizeUtils.formatSizeGbOrMb each time the header binds; setDate replaces it and
     * rebinds row 0.
     */
    private Long date;

    public SpecificCleanAdapter(@NonNull List<CardModel> items, Context context, Long date) {
        this.context = context;
        this.date = date;
        // Index 0 is reserved for the header, and a bare View only occupies that slot, so card i
        // of the caller's list lands at adapter position i + 1.
        this.items.add(new View(this.context));
        this.items.addAll(items);
    }

    /**
     * No notify call is made here, so the list only redraws after a separate notify on this
     * adapter.
     */
    public void updateData(@NonNull List<CardModel> items, Context context) {
        this.context = context;
        this.items.clear();
        this.items.add(new View(this.context));
        this.items.addAll(items);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull NativeAdViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Pairs with finishImageDetach in onViewAttachedToWindow, so a holder scrolled off and
        // back gets one call of each.
        holder.startImageDetach();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Android resource ids are never 0, so view type 0 cannot collide with a card's layout id.
        if (0 == position) {
            return 0;
        }
        // Cards that share a layout id overwrite one another here, so the map keeps the last
        // position queried for each layout; for example, cards at positions 2 and 5 with the same
        // layout leave that layout mapped to 5. onCreateViewHolder then asks that card to build
        // the holder.
        viewTypePositions.put(((CardModel) items.get(position)).getLayoutId(), position);
        return ((CardModel) items.get(position)).getLayoutId();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof HeaderViewHolder) {
            // 关闭推荐内容，只保留头部
            HeaderViewHolder headerHolder = (HeaderViewHolder) tag;
            headerHolder.suggestText.setVisibility(View.GONE);
            headerHolder.adText.setVisibility(View.GONE);
            // Re-adding the placeholder keeps index 0 valid. After notifyDataSetChanged the header
            // rebinds with items.size() equal to 1, which hides suggestLayout.
            items.clear();
            items.add(new View(this.context));
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public NativeAdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (0 == viewType) {
            View view = inflater.inflate(R.layout.app_specific_head_center, parent, false);
            return new HeaderViewHolder(view);
        }
        // For card rows the view type is itself a layout id, so it is inflated directly. The
        // lookup relies on getItemViewType having recorded a position for this type, and
        // RecyclerView asks for the type before it creates a holder.
        View view = inflater.inflate(viewType, parent, false);
        return ((CardModel) items.get(viewTypePositions.get(viewType))).createViewHolder(view);
    }

    public void setDate(long date) {
        this.date = date;
        // Only the header shows date, so only position 0 needs rebinding.
        notifyItemChanged(0);
    }

    public void setListener(NativeAdViewHolder.OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class HeaderViewHolder extends NativeAdViewHolder {

        TextView sizeText;
        TextView unitText;
        TextView adText;
        TextView suggestText;
        RelativeLayout suggestLayout;
        View headView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.app_specific_head_view);
            sizeText = itemView.findViewById(R.id.select_data_size);
            unitText = itemView.findViewById(R.id.select_data_unit);
            adText = itemView.findViewById(R.id.tv_adx);
            suggestText = itemView.findViewById(R.id.suggest_ad);
            suggestLayout = itemView.findViewById(R.id.layout_suggest);
        }
    }

    /**
     * Returns null for positions at or past the end; otherwise casts the stored entry to
     * CardModel.
     */
    public CardModel getItem(int position) {
        if (items == null || position >= items.size()) {
            return null;
        }
        return (CardModel) items.get(position);
    }

    public void notifyItemDownloadUpdate(Object item) {
        // indexOf compares with equals; an item not in the list gives -1 and nothing is refreshed.
        int pos = items.indexOf(item);
        if (pos == -1) {
            return;
        }
        // The payload lets the three-argument onBindViewHolder update only the download state
        // instead of rebinding the whole card.
        notifyItemChanged(pos, "payload_download_update");
    }

    @Override
    public void onBindViewHolder(@NonNull NativeAdViewHolder holder, int position, @NonNull List<Object> payloads) {
        int viewType = getItemViewType(position);
        // Without the download payload, or for the header, the full bind below runs instead.
        if (payloads == null || !payloads.contains("payload_download_update") || viewType == 0) {
            onBindViewHolder(holder, position);
            return;
        }
        CardModel cardModel = (CardModel) items.get(position);
        View itemView = holder.itemView;
        // The holder is stored as the view's tag before binding, the same as in the full bind.
        itemView.setTag(holder);
        cardModel.bindView(position, itemView, itemView.getContext(), "payload_download_update");
        holder.setAdButtonClickListeners(listener);
    }

    @Override
    public void onBindViewHolder(NativeAdViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // The last two characters become the unit and the rest the number; for a string such
            // as "820MB" that gives "820" and "MB".
            String sizeUnit = FileSizeUtils.formatSizeGbOrMb(date);
            headerHolder.sizeText.setText(sizeUnit.substring(0, sizeUnit.length() - 2));
            headerHolder.unitText.setText(sizeUnit.substring(sizeUnit.length() - 2));
            // onClick finds the header holder through this tag, so the listener and the tag are
            // set together on every bind.
            headerHolder.adText.setOnClickListener(this);
            headerHolder.adText.setTag(headerHolder);
            // With only the placeholder left, the suggestion area is hidden; any card brings it
            // back.
            if (items.size() == 1) {
                headerHolder.suggestLayout.setVisibility(View.GONE);
            } else {
                headerHolder.suggestLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Card rows delegate drawing to the card itself and then attach the adapter's click
        // listener to the holder's ad buttons.
        CardModel cardModel = (CardModel) items.get(position);
        View itemView = holder.itemView;
        itemView.setTag(holder);
        cardModel.bindView(position, itemView, itemView.getContext());
        holder.setAdButtonClickListeners(listener);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull NativeAdViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.finishImageDetach();
    }

}
