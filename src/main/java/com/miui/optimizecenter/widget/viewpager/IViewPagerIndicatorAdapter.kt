/*
 * Declares an item layout id, titles by index and an item-click callback.
 */
package com.miui.optimizecenter.widget.viewpager

interface IViewPagerIndicatorAdapter {
    fun getLayoutId(): Int
    fun getTitle(index: Int): String?
    fun onItemClicked(index: Int)
}
