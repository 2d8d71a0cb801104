/*
 * Callbacks the cleanup list adapter raises for cell clicks, header clicks and any selection
 * change.
 */
package com.miui.optimizecenter.selmevio.wechat.adapter;

import android.view.View;

public interface ActionListener {

    void onItemClicked(View view, int groupPosition, int childPosition);

    void onHeaderClicked(View view, int groupPosition);

    void onSelectedItemChanged();
}
