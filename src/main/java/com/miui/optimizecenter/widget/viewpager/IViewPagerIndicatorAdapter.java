/*
 * Supplies a layout id, a title for each index, and a per-index click callback.
 */
package com.miui.optimizecenter.widget.viewpager;

public interface IViewPagerIndicatorAdapter {
    int getLayoutId();

    void onItemClicked(int i);

    String getTitle(int i);
}
