/*
 * An array adapter that supplies engine names to a drop-down list. The names come either from
 * CleanSettings (the current scan engine plus the usable engines) or from an array the caller
 * passes in. getCount, getItem and getDropDownView all read that one array, so the array alone
 * decides the rows.
 */
package com.miui.optimizecenter.settings;

import engine.ScanEngine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.settings2.CleanSettings;

import java.util.List;

public class EngineListDropDownAdapter extends ArrayAdapter{

    private LayoutInflater layoutInflater;
    private String[] engineArray;

    public EngineListDropDownAdapter(@NonNull Context context, AttributeSet attrs){
        super(context, 2131558617, android.R.id.text1);
        layoutInflater = LayoutInflater.from(context);
        CleanSettings settings = CleanSettings.getInstance(context);
        ScanEngine defaultEngine = settings.getScanEngine();
        List<ScanEngine> engineList = settings.getUsableEngineList();
        // If the current engine is not among the usable ones, it is put first. A usable list [A,
        // B] with current engine C yields the names [C, A, B].
        boolean contains = engineList.contains(defaultEngine);
        if (!contains){
            engineList.add(0,defaultEngine);
        }
        engineArray = new String[engineList.size()];
        for (int i = 0;i<engineList.size();i++) {
            ScanEngine scanEngine = engineList.get(i);
            // A null engine leaves its slot in the array null.
            if (scanEngine != null) {
                engineArray[i] = scanEngine.getName();
            }
        }
    }

    public EngineListDropDownAdapter(@NonNull Context context, String[] array){
        super(context, 2131558617, android.R.id.text1);
        layoutInflater = LayoutInflater.from(context);
        engineArray = array;
    }

    @Override
    public int getCount() {
        // If the second constructor is given a null array, the drop-down has no rows and getItem
        // is never asked.
        if (engineArray == null){
            return 0;
        }else {
            return engineArray.length;
        }
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when there is no view to recycle. The inflated root is cast to
        // TextView, so that layout's root must be a TextView.
        if (convertView == null) {
            convertView = layoutInflater.inflate(2131558452, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.entry = (TextView) convertView;
            convertView.setTag(viewHolder);
        }
        // A recycled view carries its ViewHolder in its tag, which avoids looking the TextView up
        // again.
        Object tag = convertView.getTag();
        if (tag != null) {
            viewHolder = (ViewHolder) tag;
            String item = (String) getItem(position);
            viewHolder.entry.setText(item);
        }
        return convertView;
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        // The array is indexed directly, so the position must be in the range 0 to getCount() - 1.
        return engineArray[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across different arrays.
        return position;
    }

    private static class ViewHolder {
        TextView entry;
    }
}
