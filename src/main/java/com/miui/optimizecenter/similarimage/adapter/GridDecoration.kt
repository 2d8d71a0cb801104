/*
 * Spaces grid cells apart, with no space on the outer left and right edges and the full space
 * below every cell. Each inner side gets half the space, so two neighbouring cells add up to one
 * whole gap.
 */
package com.miui.optimizecenter.similarimage.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/*** 设置间距*/
class GridDecoration(// item的间距
        private val mSpace: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Other layout managers get no extra offsets.
        val lp = parent.layoutManager as GridLayoutManager? ?: return
        val mSpanCount = lp.spanCount //列数
        val params = view.layoutParams as RecyclerView.LayoutParams
        val position = params.viewLayoutPosition // item position
        val column = lp.spanSizeLookup.getSpanIndex(position, mSpanCount)
        // With mSpace 20 and 3 spans, column 0 gets left 0 and right 10, column 1 gets 10 and 10,
        // and column 2 gets 10 and 0. With 1 span, column 0 is also the last column, so both sides
        // get 0.
        outRect.set(if (column == 0) 0 else mSpace / 2, 0, if (column == mSpanCount - 1) 0 else mSpace / 2, mSpace)
    }
}
