/*
 * Model for a scanning-progress row: a text, a progress bar with a scanning or finished state, and
 * an icon id for the finished state. It is the only model here that sets an item type, and
 * ScanAndCleanAdapter maps its layout to view type 0. A change to isScanning shows on the next
 * bind.
 */
package com.miui.optimizecenter.appcleaner.wechat;

import android.content.Context;
import android.view.View;

/**
 * description:微信专清 数据模型
 */
public class ScanningItemModel extends BaseItemModel {

    private final static String TAG = "ScanningItemModel";
    private int txtResId;
    private boolean isScanning;
    private int finishIconResId;

    public ScanningItemModel(int txtResId, int finishIconResId, boolean isScanning) {
        this.txtResId = txtResId;
        this.isScanning = isScanning;
        this.finishIconResId = finishIconResId;
        setItemType(ItemType.TYPE_SCANNING);
        setLayoutId(2131558439);
    }

    @Override
    public void bindView(int position, View convertView, Context context) {
        ScanAndCleanAdapter.ViewHolder viewHolder = (ScanAndCleanAdapter.ViewHolder) convertView.getTag();
        viewHolder.titleView.setText(txtResId);
        // Both the state and the finish icon are set on every bind, so a recycled row does not
        // keep another row's state.
        viewHolder.scanProgressBar.setScanning(isScanning);
        viewHolder.scanProgressBar.setFinishDrawable(finishIconResId);
    }

    public int getTxtResId() {
        return txtResId;
    }

    public boolean isScanning() {
        return isScanning;
    }

    public void setScanning(boolean scanning) {
        isScanning = scanning;
    }

    public void setTxtResId(int txtResId) {
        this.txtResId = txtResId;
    }

    /**
     * Fixed resource ids that replace the base class defaults of 0.
     */
    @Override
    public int getPeResId() {
        return 2131165371;
    }

    @Override
    public int getPsResId() {
        return 2131165372;
    }
}
