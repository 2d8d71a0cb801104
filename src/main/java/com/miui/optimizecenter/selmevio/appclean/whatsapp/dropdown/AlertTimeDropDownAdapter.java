/*
 * Feeds a spinner from a plain array of labels: the DAILY, THREE_DAYS and SEVEN_DAYS interval
 * labels, or whatever array a caller supplies. getCount, getItem and getItemId read only that
 * array. getDropDownView inflates a row once, keeps its TextView in a ViewHolder tag, and rewrites
 * the text each time the row is reused.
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
import com.miui.optimizecenter.cleanoptions.AutoCleanInterval;

public class AlertTimeDropDownAdapter extends ArrayAdapter {
    private LayoutInflater layoutInflater;
    private String[] timeArray;

    public AlertTimeDropDownAdapter(@NonNull Context context, AttributeSet attrs) {
        // No list is handed to the base adapter, so its own list stays empty and the overrides
        // supply the rows.
        super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1);
        this.layoutInflater = LayoutInflater.from(context);
        context.getResources();

        // This order sets the positions: 0 is DAILY, 1 is THREE_DAYS and 2 is SEVEN_DAYS.
        this.timeArray = new String[]{AutoCleanInterval.DAILY.getLabel(), AutoCleanInterval.THREE_DAYS.getLabel(), AutoCleanInterval.SEVEN_DAYS.getLabel()};
    }

    public AlertTimeDropDownAdapter(@NonNull Context context, String[] items) {
        super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1);
        this.layoutInflater = LayoutInflater.from(context);
        this.timeArray = items;
    }

    @Override
    public int getCount() {
        String[] strArr = this.timeArray;
        // A null array from the second constructor yields an empty spinner rather than an
        // exception.
        return strArr == null ? 0 : strArr.length;
    }

    @Override
    @Nullable
    public Object getItem(int position) {
        // Position must lie below getCount, because there is no bounds check.
        return this.timeArray[position];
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
            // The row layout's root must itself be a TextView for this cast.
            viewHolder.entry = (TextView) convertView;
            convertView.setTag(viewHolder);
        }
        Object tag = convertView.getTag();
        // Only views that carry a tag get the new label.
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
