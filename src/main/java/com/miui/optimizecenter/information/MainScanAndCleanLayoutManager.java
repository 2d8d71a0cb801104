/*
 * A LinearLayoutManager whose e() drops any IndexOutOfBoundsException thrown by the superclass,
 * and whose c() can be forced to false through setCanScroll.
 */
package com.miui.optimizecenter.information;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 布局子项时忽略偶发的 IndexOutOfBoundsException，并可关闭纵向滚动
 */
public class MainScanAndCleanLayoutManager extends LinearLayoutManager {

    // 是否允许纵向滚动
    private boolean canScroll = true;

    public MainScanAndCleanLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MainScanAndCleanLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void e(RecyclerView.n recycler, RecyclerView.s state) {
        // An IndexOutOfBoundsException from the superclass is printed and dropped, so that pass
        // ends early instead of propagating, while any other exception still propagates.
        try {
            super.e(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean c() {
        // canScroll is checked first, so when it is false the superclass is never consulted and
        // the result is false.
        return canScroll && super.c();
    }
}
