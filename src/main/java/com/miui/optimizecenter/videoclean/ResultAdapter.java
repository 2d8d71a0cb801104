/*
 * Fills a RecyclerView with one title row followed by one row per video-clean item. The layout
 * resource ID doubles as the view type, so getItemViewType picks the layout and onCreateViewHolder
 * both inflates it and chooses the holder class. Item rows show an icon, title, summary and size,
 * record a show event on each bind, and launch the item's action intent when tapped.
 */
package com.miui.optimizecenter.videoclean;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.ui.AnimationFacade;
import com.miui.optimizecenter.videoclean.model.VideoCleanItem;

import java.util.ArrayList;
import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds a private copy of the items; adapter positions are offset by one because position 0 is
     * the title row.
     */
    private final List<VideoCleanItem> items = new ArrayList<>();

    static class ResultTitleHolder extends RecyclerView.ViewHolder {
        ResultTitleHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class ResultItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        VideoCleanItem boundItem;
        ImageView iconView;
        TextView titleView;
        TextView summaryView;
        TextView sizeView;

        ResultItemHolder(@NonNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iv_video_clean_result_icon);
            titleView = itemView.findViewById(R.id.tv_video_clean_result_title);
            summaryView = itemView.findViewById(R.id.tv_video_clean_result_summary);
            sizeView = itemView.findViewById(R.id.tv_video_clean_result_size);

            itemView.setOnClickListener(this);
            AnimationFacade.playFadeOut(itemView);
        }

        public void bind(VideoCleanItem item) {
            // A null item leaves the holder's previous contents and boundItem untouched, and
            // records no show event.
            if (item == null) {
                return;
            }

            this.boundItem = item;

            iconView.setImageDrawable(item.getIcon());
            titleView.setText(item.getTitle());
            summaryView.setText(item.getSummary());

            long size = item.getSize();
            // A zero or negative size shows empty text instead of a value.
            if (size > 0) {
                sizeView.setText(f.u.a.a_2.a(sizeView.getContext(), size));
            } else {
                sizeView.setText("");
            }

            // Recorded on every bind, so rebinding the same row after scrolling or
            // notifyDataSetChanged records it again.
            AlteRelStatHelper.VideoClean.record("card_show", item.getKey());
        }

        @Override
        public void onClick(View v) {
            // A row with no bound item or an empty action does nothing and records no click.
            if (boundItem == null || TextUtils.isEmpty(boundItem.getAction())) {
                return;
            }

            // Failures to start the activity are swallowed, and the click is still recorded below.
            try {
                Intent intent = new Intent(boundItem.getAction());
                itemView.getContext().startActivity(intent);
            } catch (Exception ex) {
                // ignored
            }

            AlteRelStatHelper.VideoClean.record("card_click", boundItem.getKey());
        }
    }

    public void setItems(List<VideoCleanItem> items) {
        this.items.clear();
        // A null or empty list just clears the rows, leaving only the title.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra one is the title row, so an empty list still yields one row.
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ResultItemHolder) {
            ResultItemHolder itemHolder = (ResultItemHolder) holder;
            // Subtracts one for the title; for example, position 3 maps to items index 2.
            VideoCleanItem item = items.get(position - 1);

            itemHolder.bind(item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is the layout resource ID returned by getItemViewType.
        View view = inflater.inflate(viewType, parent, false);

        if (viewType == R.layout.op_video_clean_result_title) {
            return new ResultTitleHolder(view);
        }

        // Every other type, here the app layout, gets an item holder.
        return new ResultItemHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return R.layout.op_video_clean_result_title;
        }

        return R.layout.op_video_clean_result_app;
    }
}
