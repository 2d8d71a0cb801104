/*
 * Caches the views of one list row for SelmeVioAdapter, which uses this holder for header, group
 * and child layouts alike. Each layout may lack some of these ids, so a lookup can yield null, and
 * every setter checks for that before touching a view. The bound item and the group and child
 * indices are kept here so the click handler can find the row's data.
 */
package com.miui.optimizecenter.selmevio.adapter;

import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.appcleaner.view.ScanProgressBar;
import com.miui.optimizecenter.selmevio.item.BaseItem;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView adText;
    public TextView summary;
    public TextView size;
    public ScanProgressBar progressBar;
    public ImageView arrow;
    public BaseItem item;
    /**
     * SelmeVioAdapter.onClick reads these to pick the clicked child; they hold 0 until assigned.
     */
    public int groupIndex;
    public int childIndex;

    public ItemViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        adText = (TextView) itemView.findViewById(R.id.tv_ad_del);
        summary = (TextView) itemView.findViewById(R.id.tv_summary);
        size = (TextView) itemView.findViewById(R.id.tv_size);
        progressBar = (ScanProgressBar) itemView.findViewById(R.id.indicator);
        arrow = (ImageView) itemView.findViewById(R.id.finish_arrow);
    }

    public void setIconResource(@DrawableRes int resId) {
        if (icon != null) icon.setImageResource(resId);
    }

    public void setTitle(String text) {
        if (title != null) title.setText(text);
    }

    public void setSummary(Spanned text) {
        if (summary != null) summary.setText(text);
    }

    public void setSummaryVisibility(int visible) {
        if (summary != null) summary.setVisibility(visible);
    }

    public void setSize(String text) {
        if (size != null) size.setText(text);
    }

    public void setViewVisibility(View view, int visible) {
        if (view != null) view.setVisibility(visible);
    }

    public void setScanning(boolean scanning) {
        if (progressBar != null) progressBar.setScanning(scanning);
    }

    public BaseItem getItem() {
        return item;
    }

    /**
     * Called on each bind, so a recycled holder points at the item it now shows.
     */
    public void setItem(BaseItem item) {
        this.item = item;
    }
}
