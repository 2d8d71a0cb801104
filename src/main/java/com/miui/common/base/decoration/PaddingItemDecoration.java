/*
 * Item decoration that gives each item view the same start and end padding, keeping its top and
 * bottom padding, whenever offsets are queried for it.
 */
package com.miui.common.base.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description: 针对横向两边设置padding，间距都一样
 */
public class PaddingItemDecoration extends RecyclerView.ItemDecoration
{
    private int padding;
    
    public PaddingItemDecoration(int padding)
    {
        this.padding = padding;
    }
    
    /**
     * A new value only reaches items whose offsets are queried after this call.
     */
    public void setPadding(int padding)
    {
        this.padding = padding;
    }
    
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, 
                @NonNull RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // Spacing is put inside each item's bounds by changing its padding, not added through
        // outRect.
        view.setPaddingRelative(padding, view.getPaddingTop(), padding,
                view.getPaddingBottom());
    }
}
