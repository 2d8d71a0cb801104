package com.miui.optimizecenter.deepclean.tencent.adapter;

import android.view.View;

public interface ActionListener {

	/**
	 * call if selected items changed
	 */
	void onSelectedItemChanged();

	/**
	 * groupPosition is the date group; position is the item index within it, not the row index.
	 */
	void onItemClicked(View view,int groupPosition,int position);

	/**
	 * called if header view is clicked.
	 * @param v
	 * @param positon
	 */
	void onHeaderClicked(View v,int positon);

}
