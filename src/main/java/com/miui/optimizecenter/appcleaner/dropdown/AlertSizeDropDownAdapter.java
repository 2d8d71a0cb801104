/*
 * Supplies the drop-down entries for a cache size limit picker from a string array, built from the
 * preset limits' labels or passed in by the caller. Count, item and id all come from that array.
 * The closed spinner view is drawn by ArrayAdapter itself from the spinner layout, reading labels
 * through getItem. Each open-list row reuses a recycled view through a ViewHolder kept in its tag.
 */
package com.miui.optimizecenter.appcleaner.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.alterel.R;
import com.miui.optimizecenter.cleanoptions.CacheSizeLimit;

public class AlertSizeDropDownAdapter extends ArrayAdapter {
    private LayoutInflater layoutInflater;
    private String[] sizeArray;

    public AlertSizeDropDownAdapter(@NonNull Context context, AttributeSet attributeSet) {
        super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1);
        layoutInflater = LayoutInflater.from(context);
        // Row positions follow the order of the preset limit list, so position n shows the label
        // of the nth preset.
        sizeArray = CacheSizeLimit.toLabels(CacheSizeLimit.getPresetLimits());
    }

    @Override
    public int getCount() {
        // A null array reports zero rows, so adapter views never ask getItem for any position.
        return sizeArray == null ? 0 : sizeArray.length;
    }

    @Override
    public View getDropDownView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        ViewHolder alertViewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.drop_down_preference_item, parent, false);
            alertViewHolder = new ViewHolder();
            // The item layout's root must itself be a TextView, or this cast fails.
            alertViewHolder.entry = (TextView) view;
            view.setTag(alertViewHolder);
        }
        alertViewHolder = (ViewHolder) view.getTag();
        if (alertViewHolder != null) {
            alertViewHolder.entry.setText((String) getItem(position));
        }
        return view;
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return sizeArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public AlertSizeDropDownAdapter(@NonNull Context context, String[] sizeArray) {
        super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1);
        layoutInflater = LayoutInflater.from(context);
        this.sizeArray = sizeArray;
    }

    private static class ViewHolder {
        TextView entry;
    }
}
