/*
 * Spaces items by setting start and end padding on each item view, keeping its top and bottom
 * padding, instead of changing the offset rectangle.
 */
package app.ui.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * 更改横向左右间距
     */
    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // setPaddingRelative swaps start and end in right-to-left layouts.
        view.setPaddingRelative(spacing, view.getPaddingTop(), spacing, view.getPaddingBottom());
    }
}
