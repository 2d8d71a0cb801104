/*
 * Item decoration that sets the RecyclerView's own start and end padding to one fixed value
 * whenever item offsets are queried, keeping its top and bottom padding.
 */
package com.miui.common.base.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description: 针对横向左右两边设置固定padding
 */
public class FixedPaddingItemDecoration extends RecyclerView.ItemDecoration
{
    private final int padding;
    
    public FixedPaddingItemDecoration(int padding)
    {
        this.padding = padding;
    }
    
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, 
                @NonNull RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // This pads the parent list, not the item, and repeats for every item measured; the
        // offsets themselves stay at the default.
        parent.setPaddingRelative(padding, parent.getPaddingTop(),  padding, parent.getPaddingBottom());
    }
}
