/*
 * Fills a RecyclerView from a list of result models. Each model's viewType is a layout resource,
 * and the model builds and binds its own holder. getItemViewType records a position for each type
 * so that onCreateViewHolder can ask a model of that type for a holder. That lookup depends on
 * RecyclerView asking for the type before it creates a holder. Binding then chooses a background
 * from the next item in card or list style and rounds the corners with a cached radius.
 */
package miui.dfc.adapter

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.miui.alterel.R
import com.miui.optimizecenter.information.ui.ResultViewHolder
import view.ViewUtils
import model.AdItem
import model.ContentItem
import model.HeaderItem
import model.SpacerItem

class DFCResultAdapter(private val mModels: List<AdItem>) : RecyclerView.Adapter<ResultViewHolder>() {
    private var cardRadius = 0
    private var mCardModel = false
    private var mItemClickListener: ResultViewHolder.OnItemClickListener? = null
    /**
     * Maps each view type to the last position queried for it, so any model of that type may
     * create the holder.
     */
    private val typeArray = SparseIntArray()
    /**
     * Every holder shares this listener. It forwards the click to the View.OnClickListener held in
     * the clicked view's tag, so that tag must hold one or the cast fails.
     */
    private val clickListener = View.OnClickListener { v ->
        val listener = v.tag as View.OnClickListener
        listener.onClick(v)
    }

    override fun getItemViewType(position: Int): Int {
        typeArray.put(mModels[position].viewType, position)
        return mModels[position].viewType
    }

    override fun getItemCount(): Int {
        return mModels.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        // The view type is the layout id, so it is inflated directly.
        val v = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val holder = mModels[typeArray[viewType]].createViewHolder(v)
        v.tag = holder
        holder.setOnItemClickListener(mItemClickListener)
        return holder
    }

    override fun onBindViewHolder(viewHolder: ResultViewHolder, position: Int) {
        val item = mModels[position]
        val itemType = item.viewType
        viewHolder.bindItem(item, clickListener)
        val count = itemCount
        val currentView = viewHolder.itemView
        currentView.tag = viewHolder
        // next is null for the last row, and null matches neither ContentItem nor SpacerItem in
        // the checks below.
        val next = if (position < count - 1) mModels[position + 1] else null

        // Card example: with Header, Content A, Content B, Spacer, the header gets the top
        // background. A gets the middle background with a divider, and B gets the bottom
        // background without one. The spacer is hidden.
        if (mCardModel) {
            if (item is SpacerItem) {
                currentView.visibility = View.GONE
            } else if (item is ContentItem) {
                if (next is ContentItem) {
                    currentView.setBackgroundResource(R.drawable.layer_card_bg_middle)
                    viewHolder.divider?.visibility = View.VISIBLE
                } else {
                    currentView.setBackgroundResource(R.drawable.layer_card_bg_bottom)
                    viewHolder.divider?.visibility = View.GONE
                }
            } else if (item is HeaderItem) {
                currentView.setBackgroundResource(R.drawable.layer_card_bg_top)
            } else if (item.viewType != R.layout.op_result_ad_template_global_empty) {
                currentView.setBackgroundResource(R.drawable.shape_card_bg)
            }
        } else {
            // List example: with Content A, Content B, Spacer, A gets the lined selector. B comes
            // before a spacer, so it gets the plain selector. The spacer is not content, so it
            // gets the normal colour.
            if (item is SpacerItem || next is SpacerItem) {
                val bgResId = if (item is ContentItem) R.drawable.list_item_bg_selector else R.color.listitem_bg_normal
                currentView.setBackgroundResource(bgResId)
            } else {
                currentView.setBackgroundResource(R.drawable.list_item_bg_selector_withline)
            }
        }

        // Corners are cleared first, so the two deep-clean layouts end up square. Every other type
        // gets the radius, which is read once from dp_px_36 and kept until setCardModel clears it.
        ViewUtils.resetCorners(currentView)
        if (itemType != R.layout.op_result_function_wechat_deep_clean
            && itemType != R.layout.op_result_function_wechat_qq_deep_clean
        ) {
            if (cardRadius == 0) {
                cardRadius = currentView.resources.getDimensionPixelSize(R.dimen.dp_px_36)
            }
            ViewUtils.setCornerRadius(currentView, cardRadius)
        }
        item.bindView(position, currentView, currentView.context)
    }

    override fun onViewAttachedToWindow(holder: ResultViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: ResultViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetached()
    }

    fun setCardModel(cardModel: Boolean) {
        mCardModel = cardModel
        cardRadius = 0
    }

    fun setOnItemClickListener(listener: ResultViewHolder.OnItemClickListener?) {
        mItemClickListener = listener
    }

    /**
     * A position at or past the end returns null instead of throwing.
     */
    fun getItem(position: Int): AdItem? {
        return if (position >= mModels.size) null else mModels[position]
    }
}
