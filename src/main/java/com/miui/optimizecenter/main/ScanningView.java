/*
 * Shows one list row per scan type, with a scanning indicator until that type is marked finished
 * and a finish icon afterwards, plus a stop button. Rows come from addScanItem and are updated by
 * notifyTypeScanFinished. Each change calls notifyDataSetChanged, so the ListView redraws from
 * mScanItems. The adapter is created together with this view and attached to the list in
 * onFinishInflate, once the list view exists. Stop clicks are passed to the registered
 * OnStopClickListener, if there is one.
 */
package com.miui.optimizecenter.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alterel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class ScanningView extends LinearLayout implements View.OnClickListener{

    /**
     * Keys for setFileSize that choose which stored size to set. Any other value stores nothing
     * but still refreshes the list.
     */
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_CACHE = 1;
    public static final int ITEM_TYPE_CHAT = 2;

    /**
     * Row model holding the type, its label string resource and a finished flag that starts as
     * false.
     */
    private class ScanTypeModel{
        public ScanType scanType;
        public int typeNameResId;
        public boolean isScanFinished = false;

        public ScanTypeModel(ScanType type){
            scanType = type;
            switch (type){
                case CACHE:
                    typeNameResId = R.string.hints_cache_header_left;
                    break;
                case AD:
                    typeNameResId = R.string.hints_ad_header_left;
                    break;
                case APK:
                    typeNameResId = R.string.hints_apk_header_left;
                    break;
                case RESIDUAL:
                    typeNameResId = R.string.hints_residual_header_left;
                    break;
                case MEMORY:
                    typeNameResId = R.string.hints_memory_header_left;
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Keeps a row's child views on the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView nameTextView;
        public View finishIconView;
        public View scanningView;
    }

    public static interface OnStopClickListener {
        void onStopClicked(View v);
    }

    private long mNormalFileSize = 0;
    private long mCacheFileSize = 0;
    private long mChatFileSize = 0;
    private boolean mIsScanning = true;
    private ListView mScanningItemListView;
    /**
     * Rows in display order. Duplicates can occur, because addScanItem does not check for a type
     * that is already present.
     */
    private List<ScanTypeModel> mScanItems = new ArrayList<ScanTypeModel>();
    private ScanningItemAdapter mAdapter = new ScanningItemAdapter();
    private Button mStopButton;
    private OnStopClickListener mOnStopClickListener;

    public ScanningView(Context context) {
        super(context);
    }

    public ScanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnStopClickListener(OnStopClickListener l) {
        mOnStopClickListener = l;
    }

    /**
     * Appends one row per argument, in order. For example, addScanItem(CACHE, APK) adds two rows,
     * and adding CACHE again adds a third.
     */
    public void addScanItem(ScanType... itemType) {
        for(ScanType type : itemType) {
            mScanItems.add(new ScanTypeModel(type));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mScanningItemListView = (ListView)findViewById(R.id.scanning_item);
        mStopButton = (Button)findViewById(R.id.stop);

        mScanningItemListView.setAdapter(mAdapter);
        mStopButton.setOnClickListener(this);
    }

    public void setFileSize(int type, long fileSize){
        switch(type){
            case ITEM_TYPE_NORMAL:
                mNormalFileSize = fileSize;
                break;
            case ITEM_TYPE_CACHE:
                mCacheFileSize = fileSize;
                break;
            case ITEM_TYPE_CHAT:
                mChatFileSize = fileSize;
                break;
            default:
                break;
        }
        mAdapter.notifyDataSetChanged();
    };

    @Override
    public void onClick(View v) {
        if(mOnStopClickListener != null) {
            mOnStopClickListener.onStopClicked(v);
        }
    }

    /**
     * Because of the break, each type marks only the first matching row as finished, and a later
     * row of the same type stays in progress. A type with no row is ignored.
     */
    public void notifyTypeScanFinished(ScanType... itemsTypes) {
        for(ScanType type : itemsTypes) {
            for(ScanTypeModel model : mScanItems) {
                if(model.scanType == type) {
                    model.isScanFinished = true;
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void notifyScanningFinished() {
        mIsScanning = false;
        mAdapter.notifyDataSetChanged();
    }

    private class ScanningItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mScanItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mScanItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row and builds its holder only when there is no view to recycle.
            // Otherwise the holder is read back from the tag.
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).
                        inflate(R.layout.op_main_clean_scanning_item_layout, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.finishIconView = convertView.findViewById(R.id.finish_icon);
                viewHolder.scanningView = convertView.findViewById(R.id.scanning);
                convertView.setTag(viewHolder);
            }

            ScanTypeModel model = mScanItems.get(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.nameTextView.setText(model.typeNameResId);

            // Both branches set both views, because a recycled row may still show the state from
            // its previous position.
            if(model.isScanFinished) {
                holder.finishIconView.setVisibility(View.VISIBLE);
                holder.scanningView.setVisibility(View.GONE);
            }else{
                holder.scanningView.setVisibility(View.VISIBLE);
                holder.finishIconView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
