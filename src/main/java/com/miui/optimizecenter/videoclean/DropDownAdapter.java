/*
 * Array-backed spinner adapter that calls createArray once in the constructor and keeps the result
 * in mArray. getCount, getItem and getItemId all read that array, with the position serving as the
 * id. getDropDownView inflates row views and reuses them through a holder stored in the view tag.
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

import com.miui.alterel.R;

/**
 * 下拉选择框的适配器
 */
public class DropDownAdapter extends ArrayAdapter {
    private final String[] mArray;
    private final LayoutInflater mLayoutInflater;

    public DropDownAdapter(@NonNull Context context, AttributeSet attributeSet) {
        // android.R.id.text1 is the text field inside the spinner layout given to ArrayAdapter.
        // The inflater is kept for drop-down rows.
        super(context, R.layout.miuix_appcompat_simple_spinner_layout, android.R.id.text1);
        mLayoutInflater = LayoutInflater.from(context);
        mArray = createArray();
    }

    // Subclasses supply the entries.
    public String[] createArray() {
        throw null;
    }

    /**
     * 返回弹出框中条目的数量
     */
    @Override
    public int getCount() {
        // A null array counts as empty. getItem indexes mArray directly, so positions must stay
        // below this count.
        return mArray == null ? 0 : mArray.length;
    }

    /**
     * 返回弹出框的条目视图
     * */
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row gets a holder wrapping the inflated root, which must itself be a TextView for
        // the cast to succeed. Recycled rows reuse that holder.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.drop_down_preference_item, parent, false);
            DropDownViewHolder holder = new DropDownViewHolder();
            holder.textView = (TextView) convertView;
            convertView.setTag(holder);
        }
        Object tag = convertView.getTag();
        if (tag != null) {
            DropDownViewHolder holder = (DropDownViewHolder) tag;
            final String item = (String) getItem(position);
            holder.textView.setText(item);
        }
        return convertView;
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return mArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class DropDownViewHolder {
        TextView textView;
    }

}
