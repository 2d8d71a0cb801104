/*
 * List adapter that shows scanning rows, a cleaning header and cleaning item rows from one shared
 * list of models. Each model names its layout; the adapter maps that layout to a view type,
 * inflates it once, tags it with a ViewHolder and lets the model bind itself. While binding, it
 * also stores the size TextView of cleaning rows, so updateSizeOnly can later refresh just the
 * sizes without a full notifyDataSetChanged.
 */
package com.miui.optimizecenter.appcleaner.wechat;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.appcleaner.view.ScanProgressBar;

import java.util.ArrayList;

import app.format.SizeFormatter;

/**
 * description:微信专清 多组数据布局
 */
public class ScanAndCleanAdapter extends BaseAdapter {

    /**
     * Maps each model's layout id to a view type from 0 to 2. A layout id missing from this table
     * gets SparseIntArray's default 0, so its rows are recycled together with the scanning rows.
     */
    private static final SparseIntArray ITEM_TYPES = new SparseIntArray();

    static {
        ITEM_TYPES.put(2131558439, 0);
        ITEM_TYPES.put(2131558433, 1);
        ITEM_TYPES.put(2131558432, 2);
    }

    private ArrayList<BaseItemModel> mDataSource = new ArrayList<>();

    public ScanAndCleanAdapter(ArrayList<BaseItemModel> dataSource) {
        // The list is kept by reference and replaces the initializer's list, so changes the caller
        // makes to it change what the adapter shows.
        this.mDataSource = dataSource;
    }

    /**
     * Keys of mSizeViewList: one slot for type-1001 items, one for all other items and one for the
     * header.
     */
    private static final int SIZE_VIEW_TYPE_NORMAL = 1;
    private static final int SIZE_VIEW_TYPE_CACHE = 2;
    private static final int SIZE_VIEW_TYPE_TOTAL = 3;
    private SparseArray<TextView> mSizeViewList = new SparseArray<>();

    /**
     * Only the last bound view for each slot is kept, so when two items share a slot the later
     * getView call wins; scanning models are not stored.
     */
    private void saveSizeViewForAnim(BaseItemModel itemModel, View convertView) {
        if (itemModel instanceof CleaningItemModel) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            int type = ((CleaningItemModel) itemModel).getType();
            mSizeViewList.put(
                    type == 1001 ? SIZE_VIEW_TYPE_NORMAL : SIZE_VIEW_TYPE_CACHE,
                    viewHolder.sizeView);
        } else if (itemModel instanceof CleaningHeadItemModel) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            mSizeViewList.put(SIZE_VIEW_TYPE_TOTAL, viewHolder.sizeView);
        }
    }


    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the model's layout id, e.g. a CleaningItemModel's layout gives
        // 2.
        return ITEM_TYPES.get(mDataSource.get(position).getLayoutId());
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns: three layouts give types 0 to 2 and a
        // count of 3.
        return ITEM_TYPES.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemModel itemModel = mDataSource.get(position);

        // A recycled view is reused as it is; ListView only passes back one of the same view type,
        // so its tag is already a ViewHolder for a matching layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(itemModel.getLayoutId(), parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        itemModel.bindView(position, convertView, parent.getContext());

        // add for animation
        saveSizeViewForAnim(itemModel, convertView);

        return convertView;
    }

    /**
     * Writes each cleaning model's current size into its stored TextView and skips slots with no
     * stored view. The application context is used for formatting, so no parent view is needed,
     * but like any view change this must run on the UI thread.
     */
    public void updateSizeOnly() {
        for (BaseItemModel itemModel : mDataSource) {
            if (itemModel instanceof CleaningHeadItemModel) {
                TextView textView = mSizeViewList.get(SIZE_VIEW_TYPE_TOTAL);
                CleaningHeadItemModel headItemModel = (CleaningHeadItemModel) itemModel;
                if (textView != null) {
                    textView.setText(SizeFormatter.formatFileSize(Application.getInstance(), headItemModel.getSize()));
                }
            } else if (itemModel instanceof CleaningItemModel) {
                CleaningItemModel cleaningItemModel = (CleaningItemModel) itemModel;
                int type = cleaningItemModel.getType();
                int textViewType = type == 1001 ? SIZE_VIEW_TYPE_NORMAL : SIZE_VIEW_TYPE_CACHE;
                TextView textView = mSizeViewList.get(textViewType);
                if (textView != null) {
                    textView.setText(SizeFormatter.formatFileSize(Application.getInstance(), cleaningItemModel.getSize()));
                }
            }
        }
    }

    public static class ViewHolder {
        TextView titleView;
        TextView summaryView;
        TextView sizeView;
        ScanProgressBar scanProgressBar;

        /**
         * findViewById returns null for ids a layout lacks, so a holder can have null fields; the
         * binding model decides which fields it uses.
         */
        public ViewHolder(View convertView) {
            if (convertView == null) {
                return;
            }
            titleView = convertView.findViewById(R.id.title);
            summaryView = convertView.findViewById(R.id.summary);
            sizeView = convertView.findViewById(R.id.size);
            scanProgressBar = convertView.findViewById(R.id.scanProgressBar);
        }
    }

}
