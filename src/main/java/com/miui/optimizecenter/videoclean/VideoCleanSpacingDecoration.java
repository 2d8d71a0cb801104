/*
 * RecyclerView decoration that puts a fixed vertical gap, read from a dimension resource, below
 * every item except the first, with equal margins on both sides.
 */
package com.miui.optimizecenter.videoclean;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.R;

public class VideoCleanSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private int sideMargin;
    private int firstItemMargin;

    public VideoCleanSpacingDecoration(Context context) {
        spacing = context.getResources().getDimensionPixelOffset(R.dimen.appmanager_detail_buttons_padding);
        sideMargin = 0;
        firstItemMargin = 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items without an adapter position, such as ones being removed, get no offsets here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        if (position == 0) {
            outRect.set(firstItemMargin, 0, firstItemMargin, 0);
        } else {
            // For example, with a spacing of 24 pixels each item from position 1 onward gets 24
            // pixels below it, and the side margins stay 0 as set in the constructor.
            outRect.set(sideMargin, 0, sideMargin, spacing);
        }
    }
}
