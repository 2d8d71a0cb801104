/*
 * Declares three callbacks that report clicks on list items and headers and changes to the
 * selected model.
 */
package com.miui.optimizecenter.appcleaner.adapter;

import android.view.View;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public interface ActionListener {
    void onItemClicked(View view, int groupPos, int childPos, int position);

    void onHeaderClicked(View view, int position);

    void onSelectedItemChanged(BaseAppUselessModel model);
}
