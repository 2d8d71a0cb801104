/*
 * Adds the same grid spacing as GridDecoration and also draws one drawable over every visible
 * item. getItemOffsets sets the gaps: half the space on inner sides, none on the outer left and
 * right edges, and the full space below each cell. onDrawOver then paints the drawable across each
 * child's own bounds after the items are drawn, so it sits on top of them.
 */
package com.miui.optimizecenter.similarimage.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.optimizecenter.R

/*** 设置间距*/
class SimilarImageDecoration(// item的间距
        private val mSpace: Int, context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Loaded once here. If it is null, onDrawOver draws nothing and only the spacing applies.
     */
    private val mDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.similar_image_decoration);

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val lp = parent.layoutManager as GridLayoutManager? ?: return
        val mSpanCount = lp.spanCount //列数
        val params = view.layoutParams as RecyclerView.LayoutParams
        val position = params.viewLayoutPosition // item position
        val column = lp.spanSizeLookup.getSpanIndex(position, mSpanCount)
        // Odd spaces round down. For mSpace 15, each inner side gets 7, so neighbouring cells are
        // 14 apart, while the bottom still gets 15.
        outRect.set(if (column == 0) 0 else mSpace / 2, 0, if (column == mSpanCount - 1) 0 else mSpace / 2, mSpace)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val left = child.left
            val top = child.top
            val right = child.right
            val bottom = child.bottom
            // The child's left, top, right and bottom exclude the item offsets, so the overlay
            // covers each item but not the gaps between them.
            mDrawable?.setBounds(left, top, right, bottom)
            mDrawable?.draw(c);
        }
    }
}
