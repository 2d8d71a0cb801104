/*
 * Model for one cleaning row that shows a title and a byte size. ScanAndCleanAdapter uses the type
 * field to send size updates to the right row: type 1001 goes to one slot and any other value to
 * another. Binding needs the adapter's ViewHolder as the row tag.
 */
package com.miui.optimizecenter.appcleaner.wechat;

import android.content.Context;
import android.view.View;

import app.format.SizeFormatter;

/**
 * description:微信专清 数据模型
 */
public class CleaningItemModel extends BaseItemModel {

    private final static String TAG = "ScanningItemModel";
    private int titleResId;
    private long size;
    private int type;

    public CleaningItemModel(int titleResId) {
        // Size and type default to 0; type 0 lands in the slot for types other than 1001.
        this(titleResId, 0);
    }

    public CleaningItemModel(int titleResId, long size) {
        this(titleResId, size, 0);
    }

    public CleaningItemModel(int titleResId, long size, int type) {
        this.titleResId = titleResId;
        this.size = size;
        this.type = type;
        // ScanAndCleanAdapter maps this layout id to view type 2.
        setLayoutId(2131558432);
    }

    @Override
    public void bindView(int position, View convertView, Context context) {
        ScanAndCleanAdapter.ViewHolder viewHolder = (ScanAndCleanAdapter.ViewHolder) convertView.getTag();
        viewHolder.titleView.setText(titleResId);
        viewHolder.sizeView.setText(SizeFormatter.formatFileSize(context, size));
    }

    public long getSize() {
        return size;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Fixed resource ids that replace the base class defaults of 0.
     */
    @Override
    public int getPeResId() {
        return 2131165469;
    }

    @Override
    public int getPsResId() {
        return 2131165470;
    }
}
