/*
 * Adds the gaps between grid cards: position 0 gets none, every other card half the spacing on its
 * left and right and the full spacing below, so spacing 24 gives 12, 0, 12, 24.
 */
package com.miui.optimizecenter.selmevio.appclean.facebook;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public ItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
        super.getItemOffsets(outRect, position, parent);
        if (position == 0) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(this.spacing / 2, 0, this.spacing / 2, this.spacing);
        }
    }
}
