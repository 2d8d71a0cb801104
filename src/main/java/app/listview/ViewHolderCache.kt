/*
 * Keeps a single ViewHolder from the adapter and recreates it only when the item view type at the
 * requested position differs from the last one, so positions of the same type share one instance.
 */
package app.listview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Custom ViewHolderPool
 */
class ViewHolderCache(private val recyclerView: RecyclerView) {

    private var holder: RecyclerView.ViewHolder? = null
    private var viewType = -1

    fun getViewHolder(position: Int): RecyclerView.ViewHolder? {
        if (viewType != recyclerView.adapter!!.getItemViewType(position)) {
            viewType = recyclerView.adapter!!.getItemViewType(position)
            holder = recyclerView.adapter!!.createViewHolder(
                recyclerView.parent as ViewGroup,
                viewType
            )
        }
        return holder
    }

}
