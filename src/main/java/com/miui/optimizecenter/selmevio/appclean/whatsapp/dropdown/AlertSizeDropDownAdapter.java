/*
 * Feeds a spinner from a plain array of labels: either three cache-size limit labels or the array
 * a caller hands in. The count, items and ids overridden below all read that one array.
 * getDropDownView reuses row views through a ViewHolder stored in the view tag.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp.dropdown;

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

    public AlertSizeDropDownAdapter(@NonNull Context context, AttributeSet attrs) {
        // The base adapter is built without items, so the overrides below supply the rows.
        super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1);
        this.layoutInflater = LayoutInflater.from(context);
        context.getResources();
        // This order fixes the positions: 0 is the M200 label, 1 is M500 and 2 is M1000.
        this.sizeArray = new String[]{CacheSizeLimit.M200.getLabel(), CacheSizeLimit.M500.getLabel(), CacheSizeLimit.M1000.getLabel()};
    }

    public AlertSizeDropDownAdapter(@NonNull Context context, String[] items) {
        super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1);
        this.layoutInflater = LayoutInflater.from(context);
        this.sizeArray = items;
    }

    @Override
    public int getCount() {
        String[] strArr = this.sizeArray;
        // A null array, possible through the second constructor, gives zero rows instead of an
        // exception.
        return strArr == null ? 0 : strArr.length;
    }

    @Override
    @Nullable
    public Object getItem(int position) {
        // There is no bounds check, so position must be below getCount.
        return this.sizeArray[position];
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.drop_down_preference_item, parent, false);
            viewHolder = new ViewHolder();
            // The cast requires the inflated layout's root to be a TextView.
            viewHolder.entry = (TextView) convertView;
            convertView.setTag(viewHolder);
        }
        Object tag = convertView.getTag();
        // A recycled view without a tag keeps its old text.
        if (tag != null) {
            ((ViewHolder) tag).entry.setText((String) getItem(position));
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView entry;

        private ViewHolder() {
        }
    }
}
