/*
 * Shows scanning progress as a fixed three-row list of normal, cache and chat files, each row with
 * its running size and either a progress indicator or a finished icon, plus a stop button. Callers
 * push sizes with setFileSize and end the scan with notifyScanningFinished. Both only update
 * fields and ask the private adapter to redraw, and the adapter reads those fields in getView. A
 * stop click is forwarded to the OnStopClickListener when one is set.
 */
package com.miui.optimizecenter.selmevio.wechat.ui;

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

import miui.text.ExtraTextUtils;

public class WeChatCleanScanningView extends LinearLayout implements View.OnClickListener {

    /**
     * The item types also serve as row positions in the adapter's getView, so row 0 is normal, row
     * 1 cache and row 2 chat.
     */
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_CACHE = 1;
    public static final int ITEM_TYPE_CHAT = 2;
    private ListView mScanningItemListView;
    private Button mStopButton;
    private ScanningItemAdapter mAdapter;
    private OnStopClickListener mOnStopClickListener;
    private long mNormalFileSize = 0;
    private long mCacheFileSize = 0;
    private long mChatFileSize = 0;
    /**
     * Starts true so rows show the scanning indicator until notifyScanningFinished is called; no
     * method here sets it back to true.
     */
    private boolean mIsScanning = true;

    public WeChatCleanScanningView(Context context) {
        super(context);
        // The adapter is created in every constructor because onFinishInflate attaches it to the
        // list.
        mAdapter = new ScanningItemAdapter();
    }

    public WeChatCleanScanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new ScanningItemAdapter();
    }

    public WeChatCleanScanningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAdapter = new ScanningItemAdapter();
    }

    public void setOnStopClickListener(OnStopClickListener onStopClickListener) {
        mOnStopClickListener = onStopClickListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mScanningItemListView = (ListView) findViewById(R.id.scanning_item);
        mStopButton = (Button) findViewById(R.id.stop);
        mScanningItemListView.setAdapter(mAdapter);
        mStopButton.setOnClickListener(this);
    }

    /**
     * Each call replaces the stored total for that type rather than adding to it. An unknown type
     * changes no field but still triggers a redraw.
     */
    public void setFileSize(int itemType, long size) {
        switch (itemType) {
            case ITEM_TYPE_CACHE: {
                mCacheFileSize = size;
                break;
            }
            case ITEM_TYPE_CHAT: {
                mChatFileSize = size;
                break;
            }
            case ITEM_TYPE_NORMAL: {
                mNormalFileSize = size;
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (mOnStopClickListener != null) {
            mOnStopClickListener.onStopClicked(v);
        }
    }

    public void notifyScanningFinished() {
        mIsScanning = false;
        mAdapter.notifyDataSetChanged();
    }

    public interface OnStopClickListener {
        void onStopClicked(View view);
    }

    private class ScanningItemAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Always three rows, one per item type.
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            // The last row uses its own layout, so it gets its own view type, which stops ListView
            // from recycling a last-row view into the other positions. With three rows, position 2
            // is type 0 and positions 0 and 1 are type 1.
            return (position == getCount() - 1) ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflation and the holder lookup happen only for a fresh view. A recycled view
            // already carries its holder as its tag and has the right layout because of the view
            // type.
            if (convertView == null) {
                if (position == getCount() - 1) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.op_wechat_clean_scanning_item_layout_last, parent, false);
                } else {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.op_wechat_clean_scanning_item_layout, parent, false);
                }
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.sizeTextView = (TextView) convertView.findViewById(R.id.size);
                viewHolder.finishIconView = convertView.findViewById(R.id.finish_icon);
                viewHolder.scanningView = convertView.findViewById(R.id.scanning);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // Position is matched against the item type constants, so each row shows the name and
            // size field of its own type.
            switch (position) {
                case ITEM_TYPE_NORMAL: {
                    viewHolder.sizeTextView.setText(ExtraTextUtils.formatFileSize(convertView.getContext(), mNormalFileSize));
                    viewHolder.nameTextView.setText(R.string.wechat_normal_files);
                    break;
                }
                case ITEM_TYPE_CACHE: {
                    viewHolder.sizeTextView.setText(ExtraTextUtils.formatFileSize(convertView.getContext(), mCacheFileSize));
                    viewHolder.nameTextView.setText(R.string.wechat_cache_files);
                    break;
                }
                case ITEM_TYPE_CHAT: {
                    viewHolder.sizeTextView.setText(ExtraTextUtils.formatFileSize(convertView.getContext(), mChatFileSize));
                    viewHolder.nameTextView.setText(R.string.wechat_chat_files);
                    break;
                }

            }
            // Both visibilities are set on every bind because a recycled row may still show the
            // other state.
            if (mIsScanning) {
                viewHolder.scanningView.setVisibility(VISIBLE);
                viewHolder.finishIconView.setVisibility(GONE);
            } else {
                viewHolder.scanningView.setVisibility(GONE);
                viewHolder.finishIconView.setVisibility(VISIBLE);
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView nameTextView;
            public TextView sizeTextView;
            public View finishIconView;
            public View scanningView;
            public View line;

        }
    }
}
