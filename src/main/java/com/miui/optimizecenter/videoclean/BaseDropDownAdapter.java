/*
 * Supplies a fixed array of strings to a drop-down list: each subclass builds the array once
 * through createArray, which the constructor calls. getCount, getItem and getItemId all read that
 * array. getDropDownView inflates one row per fresh view and caches its TextView in a ViewHolder
 * tag for reuse.
 */
package com.miui.optimizecenter.videoclean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.optimizecenter.R;

public abstract class BaseDropDownAdapter extends ArrayAdapter {
    private final LayoutInflater mLayoutInflater;
    /**
     * Filled once during construction and never replaced; a null array reports zero items.
     */
    private final String[] mArray;

    private static class ViewHolder {
        TextView textView;
    }

    public BaseDropDownAdapter(Context context, AttributeSet attrs) {
        super(context, R.layout.drop_down_item_action, android.R.id.text1);
        mLayoutInflater = LayoutInflater.from(context);
        // createArray runs while the subclass is still being constructed, so an override may only
        // use state that exists by then, such as getContext().
        mArray = createArray();
    }

    public abstract String[] createArray();

    @Override
    public int getCount() {
        if (mArray == null) {
            return 0;
        }
        return mArray.length;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // The row layout's root must itself be a TextView, since the cast below assumes it.
            convertView = mLayoutInflater.inflate(R.layout.item_class, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView;
            convertView.setTag(holder);
        }
        // A recycled view arrives with the holder set when it was first inflated; a view without a
        // tag is returned unchanged.
        Object tag = convertView.getTag();
        if (tag != null) {
            holder = (ViewHolder) tag;
            String item = (String) getItem(position);
            holder.textView.setText(item);
        }
        return convertView;
    }

    @Nullable
    @Override
    public Object getItem(int i) {
        return mArray[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids stay stable only while the array is the same.
        return i;
    }
}
