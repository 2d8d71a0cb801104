/*
 * Model for the header row of the cleaning list: a title, a colored summary and a byte size.
 * bindView reads the ViewHolder that ScanAndCleanAdapter tags on each row, so it only works on
 * views made by that adapter. The size is mutable, and the adapter's updateSizeOnly can push a new
 * value into the visible row without a full rebind.
 */
package com.miui.optimizecenter.appcleaner.wechat;

import android.content.Context;
import android.view.View;

import app.format.SizeFormatter;

/**
 * description:微信专清 数据模型
 */
public class CleaningHeadItemModel extends BaseItemModel {

    private final static String TAG = "ScanningItemModel";
    private int titleResId;
    private int summaryResId;
    private int summaryColorResId;
    private long size;

    public CleaningHeadItemModel(int titleResId, int summaryResId, int summaryColorResId) {
        // The size is 0 until it is set.
        this(titleResId, summaryResId, summaryColorResId, 0);
    }

    public CleaningHeadItemModel(int titleResId, int summaryResId, int summaryColorResId, long size) {
        this.size = size;
        this.titleResId = titleResId;
        this.summaryResId = summaryResId;
        this.summaryColorResId = summaryColorResId;
        // ScanAndCleanAdapter looks up this layout id to pick the view type (1), so the id must
        // stay in that adapter's table.
        setLayoutId(2131558433);
    }

    @Override
    public void bindView(int position, View convertView, Context context) {
        ScanAndCleanAdapter.ViewHolder viewHolder = (ScanAndCleanAdapter.ViewHolder) convertView.getTag();
        viewHolder.titleView.setText(titleResId);
        viewHolder.summaryView.setText(summaryResId);
        // The color id is turned into a color through the context's resources on every bind.
        viewHolder.summaryView.setTextColor(context.getResources().getColor(summaryColorResId));
        // The raw byte count becomes readable text through SizeFormatter on every bind.
        viewHolder.sizeView.setText(SizeFormatter.formatFileSize(context, size));
    }

    public long getSize() {
        return size;
    }

    public int getSummaryColorResId() {
        return summaryColorResId;
    }

    public int getSummaryResId() {
        return summaryResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSummaryColorResId(int summaryColorResId) {
        this.summaryColorResId = summaryColorResId;
    }

    public void setSummaryResId(int summaryResId) {
        this.summaryResId = summaryResId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    /**
     * Fixed resource ids that override the base class defaults of 0.
     */
    @Override
    public int getPeResId() {
        return 2131165462;
    }

    @Override
    public int getPsResId() {
        return 2131165463;
    }
}
