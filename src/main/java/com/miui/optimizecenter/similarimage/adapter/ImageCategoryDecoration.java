/*
 * Item decoration that leaves a fixed gap above every list child except the one at position 0, and
 * draws a thin horizontal rule across the middle of that gap, inset from both sides. The
 * constructor reads the gap height, line thickness, side inset and colour from resources once.
 * getItemOffsets and onDraw both skip the child whose value from parent.f is 0, so each gap and
 * its rule stay paired.
 */
package com.miui.optimizecenter.similarimage.adapter;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;

public class ImageCategoryDecoration extends RecyclerView.f {

    private int mItemH;
    private int mLineH;
    private int mLineMargins;
    private Paint mPaint;

    public ImageCategoryDecoration() {
        Resources resources = Application.b().getResources();
        mLineMargins = resources.getDimensionPixelSize(R.dimen.dp_px_80);
        mItemH = resources.getDimensionPixelSize(R.dimen.dp_px_122);
        mLineH = resources.getDimensionPixelSize(R.dimen.dp_px_2);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(resources.getColor(R.color.line_item_miui12));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mLineH);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.s state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.f(view);
        if (position != 0) {
            // Only top is set, so the extra space sits above each child and none is added below.
            outRect.top = mItemH;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.s state) {
        super.onDraw(c, parent, state);

        int childSize = parent.getChildCount();

        int halfStrokeWidth = mItemH / 2;
        int parentRight = parent.getWidth();
        for (int i = 0; i < childSize; i++) {
            View view = parent.getChildAt(i);
            int position = parent.f(view);
            if (position != 0) {
                // Half the gap above the child's top, which is the vertical middle of the gap:
                // with a 100 px gap, the line is drawn 50 px above the child.
                float y = view.getTop() - halfStrokeWidth;
                c.drawLine(mLineMargins, y, parentRight - mLineMargins, y, mPaint);
            }

        }
    }

}
