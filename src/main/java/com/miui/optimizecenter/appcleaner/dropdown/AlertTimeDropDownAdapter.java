/*
 * Supplies the drop-down entries for an auto-clean interval picker from a string array, either a
 * fixed list of interval labels or one passed in by the caller. Count, item and id all come from
 * that array, and the closed spinner view is left to ArrayAdapter, which reads labels through
 * getItem. Open-list rows recycle views, keeping the TextView in a ViewHolder set as the view's
 * tag so later calls skip the cast.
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
import com.miui.optimizecenter.cleanoptions.AutoCleanInterval;

public class AlertTimeDropDownAdapter extends ArrayAdapter {
    private LayoutInflater layoutInflater;
    private String[] timeArray;

    public AlertTimeDropDownAdapter(@NonNull Context context, AttributeSet attributeSet) {
        super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1);
        layoutInflater = LayoutInflater.from(context);
        // Order matters: position 0 is DAILY, 1 THREE_DAYS, 2 SEVEN_DAYS and 3 FIFTH_DAYS, and
        // getItemId returns that same index.
        timeArray = new String[]{AutoCleanInterval.DAILY.getLabel(), AutoCleanInterval.THREE_DAYS.getLabel(),
                AutoCleanInterval.SEVEN_DAYS.getLabel(), AutoCleanInterval.FIFTH_DAYS.getLabel()};
    }

    @Override
    public int getCount() {
        return timeArray == null ? 0 : timeArray.length;
    }

    @Override
    public View getDropDownView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        ViewHolder alertViewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.drop_down_preference_item, parent, false);
            alertViewHolder = new ViewHolder();
            alertViewHolder.entry = (TextView) view;
            view.setTag(alertViewHolder);
        }
        // A recycled view that carries no ViewHolder tag keeps its old text rather than failing.
        alertViewHolder = (ViewHolder) view.getTag();
        if (alertViewHolder != null) {
            alertViewHolder.entry.setText((String) getItem(position));
        }
        return view;
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return timeArray[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift if the array is reordered.
        return position;
    }

    public AlertTimeDropDownAdapter(@NonNull Context context, String[] timeArray) {
        super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1);
        layoutInflater = LayoutInflater.from(context);
        this.timeArray = timeArray;
    }

    private static class ViewHolder {
        TextView entry;
    }
}
