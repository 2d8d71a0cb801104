/*
 * Binds a PairModel header row as a bare view whose height in pixels is the model's code and whose
 * content description is its message; updateDescription on its own changes only the description.
 */
package com.miui.optimizecenter.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.miui.optimizecenter.model.PairModel;

public class HeaderViewHolder extends BaseViewHolder {

    public HeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        itemView.setFocusable(true);
    }

    public void bindHeader(PairModel model) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, model.code);
        itemView.setLayoutParams(params);
        updateDescription(model);
    }

    public void updateDescription(PairModel model) {
        itemView.setContentDescription(model.message);
    }
}
