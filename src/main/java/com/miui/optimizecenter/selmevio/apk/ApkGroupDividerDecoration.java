/*
 * Adds a gap above each group header row of a list and draws a thin horizontal line across the
 * middle of that gap, inset from both sides. getItemOffsets and onDraw both ask isHeaderPosition,
 * so the rows that get space are the same rows that get a line. The gap height and the line's
 * vertical place both come from headerHeight, and the paint and margins are read once from
 * resources in the constructor.
 */
package com.miui.optimizecenter.selmevio.apk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;

public class ApkGroupDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Scratch rectangle reused for each header child in onDraw; its contents are overwritten for
     * every child drawn.
     */
    private final Rect bounds;
    private final int headerHeight;
    private final Paint linePaint;
    private final int headerMarginStart;
    private final int headerMarginEnd;

    public ApkGroupDividerDecoration(Context context) {
        this.bounds = new Rect();
        Resources resources = context.getResources();
        this.headerHeight = resources.getDimensionPixelOffset(R.dimen.dp_px_121);
        this.headerMarginStart = resources.getDimensionPixelOffset(R.dimen.selmevio_apk_list_header_ms);
        this.headerMarginEnd = resources.getDimensionPixelOffset(R.dimen.selmevio_apk_list_header_me);
        this.linePaint = new Paint();
        this.linePaint.setColor(resources.getColor(R.color.apk_list_item_line_divider));
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStrokeWidth(1.0f);
        this.linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    // Group headers have view type 1; the first item gets no divider
    private boolean isHeaderPosition(RecyclerView recyclerView, int i) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return false;
        }
        int itemCount = adapter.getItemCount();
        // True only for positions 1 through itemCount - 1 whose view type is 1; an empty adapter
        // or an out-of-range position gives false.
        return (itemCount == 0 || i <= 0 || i >= itemCount || adapter.getItemViewType(i) != 1) ? false : true;
    }

    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        if (isHeaderPosition(recyclerView, recyclerView.f(view))) {
            rect.set(0, this.headerHeight, 0, 0);
        } else {
            rect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View childAt = recyclerView.getChildAt(i);
            if (childAt != null && isHeaderPosition(recyclerView, recyclerView.f(childAt))) {
                recyclerView.a(childAt, this.bounds);
                // Midpoint of the header gap, shifted by translationY so the line follows a moving
                // row; e.g. top 200, translation 0, headerHeight 40 gives round(200 + 19.5) = 220.
                int lineY = Math.round(this.bounds.top + childAt.getTranslationY() + ((this.headerHeight - 1) / 2.0f));
                // Layout direction 0 is left-to-right, so the start margin goes on the left;
                // otherwise the two margins swap sides so the start margin stays at the reading
                // start.
                if (recyclerView.getLayoutDirection() == 0) {
                    Rect rect = this.bounds;
                    canvas.drawLine(rect.left + this.headerMarginStart, lineY, rect.right - this.headerMarginEnd, lineY, this.linePaint);
                    continue;
                } else {
                    Rect rect2 = this.bounds;
                    canvas.drawLine(rect2.left + this.headerMarginEnd, lineY, rect2.right - this.headerMarginStart, lineY, this.linePaint);
                    continue;
                }
            }
        }
    }
}
