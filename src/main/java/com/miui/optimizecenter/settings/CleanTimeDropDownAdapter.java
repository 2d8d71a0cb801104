/*
 * Supplies the entries of the automatic clean interval drop-down, either the four
 * AutoCleanInterval labels or an array passed in by the caller. The item count and the items come
 * from the adapter's own timeArray rather than from ArrayAdapter's list, which stays empty. The
 * rows of the open list are inflated from a separate item layout and reuse their TextView through
 * a ViewHolder tag.
 */
package com.miui.optimizecenter.settings;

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

public class CleanTimeDropDownAdapter extends ArrayAdapter {

    /**
     * Holds the labels in the order shown; a position in the list is an index into this array.
     */
    private String[] timeArray;
    private LayoutInflater layoutInflater;

    /**
     * The attribute set is not read; the list is always the four fixed intervals, from DAILY to
     * FIFTH_DAYS.
     */
    public CleanTimeDropDownAdapter(@NonNull Context context, AttributeSet attrs) {
        super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1);
        this.layoutInflater = LayoutInflater.from(context);
        context.getResources();
        timeArray = new String[4];
        timeArray[0] = AutoCleanInterval.DAILY.getLabel();
        timeArray[1] = AutoCleanInterval.THREE_DAYS.getLabel();
        timeArray[2] = AutoCleanInterval.SEVEN_DAYS.getLabel();
        timeArray[3] = AutoCleanInterval.FIFTH_DAYS.getLabel();
    }

    /**
     * The list shows exactly the given array, so an array of two labels gives two rows.
     */
    public CleanTimeDropDownAdapter(@NonNull Context context, String[] timeArray) {
        super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1);
        this.layoutInflater = LayoutInflater.from(context);
        this.timeArray = timeArray;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows, so the list never asks getItem for a position in that
        // case.
        return timeArray == null ? 0 : timeArray.length;
    }

    @Override
    @Nullable
    public Object getItem(int position) {
        // Position 2 in the four-interval list returns the SEVEN_DAYS label.
        return timeArray[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so position 3 has id 3.
        return position;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The root of the inflated layout is cast straight to TextView, so that layout must
            // have a TextView as its root.
            view = layoutInflater.inflate(R.layout.drop_down_preference_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.entry = (TextView) view;
            view.setTag(holder);
        }
        Object tag = view.getTag();
        // A recycled view without a holder tag keeps its old text.
        if (tag != null) {
            ViewHolder holder = (ViewHolder) tag;
            holder.entry.setText((String) getItem(position));
        }
        return view;
    }

    private static class ViewHolder {
        TextView entry;
    }
}
