/*
 * Holds the state shared by every list row: a layout resource, an item count, a total byte size
 * and a grid span size that starts at 1. Subclasses override the empty bind, child-bind and click
 * hooks, so a row that needs none of them does nothing.
 */
package com.miui.optimizecenter.selmevio.item;

import android.view.View;

import androidx.annotation.LayoutRes;

public class BaseItem{
    private int count;
    private long totalSize;
    private int layoutRes;
    private int spanSize = 1;

    public BaseItem(@LayoutRes int layoutRes){
        this.layoutRes = layoutRes;
    }

    public void setTotalSize(long size){
        this.totalSize = size;
    }

    public int getSpanSize(){
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public int getCount() {
        return count;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 绑定view
     */
    public void bindView(View view){}

    /**
     * 绑定子项
     */
    public void bindChild(View view, int groupPosition, int childPosition){}

    /**
     * 用户点击事件
     */
    public void onItemClick(View view){}
}
