/*
 * Item decoration for a three-column grid backed by a d_2 adapter: it splits side padding across
 * the columns and adds top space to every row after the first. Items of view type 1, and items in
 * any adapter that is not a d_2, get no offsets.
 */
package com.miui.optimizecenter.similarimage.adapter;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.selmevio.video.d_2;

public class VideoGridDecoration extends RecyclerView.f {

    private int mSpace;

    public VideoGridDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        super.getItemOffsets(outRect, itemPosition, parent);

        RecyclerView.a_2 adapter = parent.getAdapter();
        // view type 为 1 的项不设置间隙
        if (adapter != null && adapter.getItemViewType(itemPosition) == 1) {
            return;
        }
        // 适配器非当前使用的
        if (!(adapter instanceof d_2)) {
            return;
        }

        d_2 videoSectionAdapter = (d_2) adapter;
        int groupPosition = videoSectionAdapter.getGroupPosition(itemPosition);
        int childPosition = videoSectionAdapter.getChildPosition(groupPosition, itemPosition);

        int itemCount = childPosition;

        // 设置左右间隙
        int space = mSpace / 3;
        // Column taken from the child index: with mSpace 30, space is 10, so column 0 gets right
        // 20, column 1 gets left and right 10, and column 2 gets left 20, each column giving up 20
        // px in total.
        int mod = itemCount % 3;
        if (mod == 0) {
            outRect.right = space * 2;
        } else if (mod == 1) {
            outRect.left = space;
            outRect.right = space;
        } else if (mod == 2) {
            outRect.left = space * 2;
        }

        // 设置上间隙

        if (itemCount > 2) {
            outRect.top = mSpace;
        }

    }

}
