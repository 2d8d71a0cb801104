/*
 * Gives every row holder a shared bind/bindPartial pair that does nothing by default, so the
 * adapter can call them on any holder, including the blank one made for unknown view types.
 */
package com.miui.optimizecenter.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.cleanup.ScanState;
import com.miui.optimizecenter.model.CleanModel;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(CleanModel model, ScanState state) { }

    public void bindPartial(CleanModel item, ScanState state, String key) { }

    /**
     * Up arrow when expanded, down arrow otherwise; used by both group rows and CACHE child rows.
     */
    protected int getIndicatorRes(boolean isExpanded) {
        return isExpanded ? R.drawable.main_indicator_up : R.drawable.main_indicator_down;
    }
}
