/*
 * RecyclerView decoration that gives every item the same relative padding, set once in the
 * constructor: horizontal on start and end, vertical on top and bottom.
 */
package com.miui.optimizecenter.videoclean;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PaddingItemDecoration extends RecyclerView.ItemDecoration {
    private int paddingHorizontal;
    private int paddingVertical;

    public PaddingItemDecoration(int h, int v) {
        this.paddingHorizontal = h;
        this.paddingVertical = v;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The default implementation leaves the offsets at zero, so no extra gap is added between
        // items.
        super.getItemOffsets(outRect, view, parent, state);
        // applies the padding to the item view itself instead of the offsets
        view.setPaddingRelative(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }
}
