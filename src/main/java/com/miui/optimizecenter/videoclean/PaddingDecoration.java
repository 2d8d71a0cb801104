/*
 * Leaves outRect as the base class sets it and instead pads each child when its offsets are
 * queried. The same horizontal value goes on start and end, and the same vertical value on top and
 * bottom.
 */
package com.miui.optimizecenter.videoclean;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PaddingDecoration extends RecyclerView.ItemDecoration {
    private int horizontalPadding;
    private int verticalPadding;

    public PaddingDecoration(int horizontalPadding, int verticalPadding) {
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Relative padding means the horizontal value follows layout direction.
        view.setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }
}
