/*
 * Binds a mutable list of CardModel to InformationViewHolder rows, using each model's layout id as
 * the view type. getItemViewType records the latest position seen for each layout id.
 * onCreateViewHolder inflates that layout and lets the model at the recorded position create the
 * holder, so creation depends on getItemViewType having run for that type first. onBindViewHolder
 * picks a background from the gesture-style flag and the following model, applies cached padding,
 * then hands the content to the model. One shared click listener forwards each click to the
 * listener stored in the clicked view's tag.
 */
package app.list

import advert.CardModel
import advert.HotNewsCard
import advert.NewsCard
import advert.PlaceholderCard
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.view.ViewStyler
import com.miui.optimizecenter.R
import com.miui.optimizecenter.information.ui.InformationViewHolder

class ModelAdapter(private val models: MutableList<CardModel>) :
    RecyclerView.Adapter<InformationViewHolder>() {
    /**
     * Maps layout id to adapter position; a later position with the same layout id overwrites the
     * earlier entry.
     */
    private val viewTypePositions = SparseIntArray()
    private var listener: InformationViewHolder.OnItemClickListener? = null
    private val clickListener = View.OnClickListener { view -> invokeTagClick(view) }
    /**
     * Zero means not loaded yet; the first bind that needs padding reads it from resources, and
     * setGestureStyle resets it.
     */
    private var itemPadding = 0
    private var useGestureStyle = false

    override fun onBindViewHolder(
        viewHolder: InformationViewHolder,
        position: Int
    ) {
        var bg: Int
        val model = models[position]
        val viewType = model.getLayoutId()
        viewHolder.setClickListener(model, this.clickListener)
        val itemCount: Int = getItemCount()
        val itemView = viewHolder.itemView
        itemView.tag = viewHolder
        // Null for the last row, so in gesture style the last NewsCard gets list_card_bg.
        val nextModel = if ((position < itemCount - 1)) models[position + 1] else null
        if (useGestureStyle) {
            if (model is PlaceholderCard) {
                itemView.visibility = View.GONE
            } else if (model is NewsCard) {
                val permissionView: View? = viewHolder.permissionView
                // A NewsCard followed by another NewsCard gets the middle background and shows its
                // permission view; three NewsCards in a row give middle, middle, then list_card_bg
                // with the permission view hidden.
                if (nextModel is NewsCard) {
                    bg = R.drawable.list_card_middle_bg
                    permissionView?.visibility = View.VISIBLE
                } else {
                    bg = R.drawable.list_card_bg
                    permissionView?.visibility = View.GONE
                }
                itemView.setBackgroundResource(bg)
            } else if (model is HotNewsCard) {
                itemView.setBackgroundResource(R.drawable.hotnews_card_bg)
            } else if (model.getLayoutId() != R.layout.item_more_news_information) {
                itemView.setBackgroundResource(R.drawable.gesture_list_card_one_bg)
            }
        } else if (model is PlaceholderCard ||
            nextModel is PlaceholderCard
        ) {
            // Without gesture style, a row that is a placeholder or that comes just before one
            // takes one of two fixed resource ids, chosen by whether it is a NewsCard; every other
            // row uses the selector.
            var defaultBg: Int
            if ((model is NewsCard)) {
                bg = 2131231074
                defaultBg = bg
            } else {
                bg = 2131100035
                defaultBg = bg
            }
            itemView.setBackgroundResource(defaultBg)
        } else {
            itemView.setBackgroundResource(R.drawable.listview_selector)
        }

        ViewStyler.reset(itemView)
        // The less-top and less-bottom layouts skip the padding step.
        if (viewType != R.layout.item_news_information_less_top && viewType != R.layout.item_news_information_less_bottom) {
            if (this.itemPadding == 0) {
                this.itemPadding =
                    itemView.resources.getDimensionPixelSize(R.dimen.category_item_padding)
            }
            ViewStyler.applyPadding(itemView, this.itemPadding)
        }
        model.bindView(position, itemView, itemView.context)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): InformationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        // Looks up the position that getItemViewType recorded for this layout id; a type never
        // recorded there reads as position 0, the SparseIntArray default.
        val holder: InformationViewHolder = models[viewTypePositions[viewType]].createHolder(view)
        view.tag = holder
        holder.setItemClickListener(this.listener)
        return holder
    }

    override fun onViewAttachedToWindow(holder: InformationViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.finishDetach()
    }

    override fun onViewDetachedFromWindow(holder: InformationViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.startDetach()
    }

    fun getItem(position: Int): CardModel? {
        return if (position < models.size) models[position] else null
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun getItemViewType(position: Int): Int {
        // This side effect feeds onCreateViewHolder, and the returned type is the layout id that
        // gets inflated directly.
        this.viewTypePositions.put(models[position].getLayoutId(), position)
        return models[position].getLayoutId()
    }

    fun setGestureStyle(gesture: Boolean) {
        useGestureStyle = gesture
        itemPadding = 0
    }

    fun setListener(listener: InformationViewHolder.OnItemClickListener?) {
        this.listener = listener
    }

    private fun invokeTagClick(v: View) {
        val listener: View.OnClickListener?
        listener = v.tag as View.OnClickListener
        listener.onClick(v)
    }
}
