/*
 * Spaces the items of a GridLayoutManager grid so that columns get equal gaps between them with no
 * gap at the outer edges. Each item also gets a full-width gap below it.
 */
package com.miui.optimizecenter.similarimage.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;

    public GridDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        super.getItemOffsets(outRect, view, parent, state);
        // The layout manager is cast to GridLayoutManager, so this decoration is only for grid
        // layouts.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (layoutManager == null) {
            // With no layout manager the offsets stay as the super call set them.
            return;
        }
        int totalSpanCount = layoutManager.M();
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        final int position = layoutParams.a();
        final int currentSpanIndex = layoutManager.N().d(position, totalSpanCount);
        // Each column edge gets half the space, and the outer edges get none. With mSpace 20 and
        // totalSpanCount 3, index 0 gets (0,0,10,20), index 1 gets (10,0,10,20) and index 2 gets
        // (10,0,0,20), so neighbouring columns end up 20 apart. With an odd mSpace such as 15, the
        // integer halves are 7, so the gap is 14.
        outRect.set(currentSpanIndex == 0 ? 0 : mSpace / 2, 0, currentSpanIndex ==totalSpanCount - 1 ?0 : mSpace / 2, mSpace);
    }
}
