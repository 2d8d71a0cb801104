/*
 * Shows a RecyclerView list with a footer row at position 0 followed by one card per CleanItem.
 * View types are the layout ids themselves, so onCreateViewHolder inflates viewType directly and
 * picks the holder by comparing it to the footer layout. Cards show an icon, title, summary and
 * size, log a show event on bind, and launch the item's action as an Intent when tapped.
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

import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import app.cleanup.model.CleanItem;

import formatter.SizeFormatter;

import ui.ViewStyler;

import java.util.ArrayList;
import java.util.List;

public class VideoCardAdapter extends RecyclerView.Adapter {

    private final List<CleanItem> items = new ArrayList<>();

    /**
     * Copies the elements, so later changes to the caller's list are not shown until the next
     * call; null or empty data leaves only the footer.
     */
    public void setItems(List<CleanItem> data) {
        items.clear();
        if (data != null && !data.isEmpty()) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list still reports 1.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The "footer" layout is placed first, at position 0, not at the end.
        if (position == 0) {
            return R.layout.video_clean_item2_footer;
        } else {
            return R.layout.video_clean_item2_card;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Cards are offset by the footer row: position 1 shows items index 0.
        if (holder instanceof CardViewHolder) {
            ((CardViewHolder) holder).bindItem(items.get(position - 1));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType ==  R.layout.video_clean_item2_footer) {
            return new FooterViewHolder(view);
        }
        return new CardViewHolder(view);
    }

    static class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        CleanItem item;

        CardViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.icon);
            textView1 = itemView.findViewById(R.id.title);
            textView2 = itemView.findViewById(R.id.subtitle);
            textView3 = itemView.findViewById(R.id.size);
            itemView.setOnClickListener(this);

            ViewStyler.apply(itemView);
        }

        public void bindItem(CleanItem item) {
            // A null item keeps the previous item and view contents.
            if (item == null) return;

            this.item = item;

            imageView.setImageDrawable(item.getIcon());
            textView1.setText(item.getTitle());
            textView2.setText(item.getSummary());

            final long size = item.getSize();
            // A size of zero or less shows blank text instead of a formatted size.
            if (size > 0){
                textView3.setText(SizeFormatter.formatSize(textView3.getContext(), size));
            } else {
                textView3.setText("");
            }

            // Fires on every bind, so a card that is scrolled away and back is counted again.
            AlteRelStatHelper.VideoClean.record("card_show", item.getKey());
        }

        ImageView imageView;
        TextView textView1;
        TextView textView2;
        TextView textView3;

        @Override
        public void onClick(View v) {
            // A tap with no item or an empty action does nothing and logs no click.
            if (item == null || TextUtils.isEmpty(item.getAction()))
                return;
            // A failure to start the activity, such as no matching handler for the action, is
            // swallowed, and the click is still recorded.
            try {
                final Intent i = new Intent(item.getAction());
                itemView.getContext().startActivity(i);
            } catch (Exception e){
            }
            AlteRelStatHelper.VideoClean.record("card_click", item.getKey());
        }
    }

    /**
     * Needs no binding; it shows its inflated layout as-is.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder{

        FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
