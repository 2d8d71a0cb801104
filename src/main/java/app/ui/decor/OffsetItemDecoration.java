/*
 * Gives every RecyclerView item the same left and right inset plus a bottom gap, leaving the top
 * inset as the base class sets it.
 */
package app.ui.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class OffsetItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalOffset;

    private int verticalOffset;

    public OffsetItemDecoration(int horizontal, int vertical) {
        setOffsets(horizontal, vertical);
    }

    /**
     * New values take effect only when RecyclerView next asks for offsets, for example after
     * invalidateItemDecorations.
     */
    public void setOffsets(int horizontal, int vertical) {
        horizontalOffset = horizontal;
        verticalOffset = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.left = horizontalOffset;
        outRect.right = horizontalOffset;
        outRect.bottom = verticalOffset;
    }
}
