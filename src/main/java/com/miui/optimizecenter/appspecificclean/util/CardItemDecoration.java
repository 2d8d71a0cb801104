/*
 * A RecyclerView decoration that styles items as card segments while offsets are computed. It
 * leaves the offsets from super unchanged. On each call it resets the list's start and end padding
 * and sets a background chosen by the item's view type. Type 1 is a card top, 2, 4 and 6 are
 * middles, and 3, 5 and 7 are bottoms; other types keep their current background.
 */
package com.miui.optimizecenter.appspecificclean.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;

import java.util.ArrayList;
import java.util.List;

public class CardItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private List<View> paddedViews;
    private final int horizontalPadding;

    public CardItemDecoration(int padding, Context context) {
        this.context = context;
        this.horizontalPadding = padding;
        this.paddedViews = new ArrayList();
    }

    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager != null) {
            // getItemViewType returns the view type, not the adapter position.
            int pos = manager.getItemViewType(view);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_px_440dpi_16);
            // This runs for every item on every pass and always sets the same values, so repeating
            // it has no further effect.
            recyclerView.setPaddingRelative(horizontalPadding, recyclerView.getPaddingTop(), horizontalPadding, recyclerView.getPaddingBottom());
            switch (pos) {
                case 1:
                    // Extra top padding is applied only once per view
                    if (!paddedViews.contains(view)) {
                        int topPadding = context.getResources().getDimensionPixelSize(R.dimen.dp_px_440dpi_12);
                        view.setPaddingRelative(padding, view.getPaddingTop() + topPadding, padding, view.getPaddingBottom());
                        paddedViews.add(view);
                    }

                    view.setBackgroundResource(R.drawable.shape_card_top);
                    break;
                case 2:
                case 4:
                case 6:
                    view.setBackgroundResource(R.drawable.shape_card_mid);
                    break;
                case 3:
                case 5:
                case 7:
                    view.setBackgroundResource(R.drawable.shape_card_bottom);
            }

        }
    }
}
