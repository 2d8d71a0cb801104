/*
 * Shows a list of items in one row layout, where each row takes one of two forms.
 * onCreateViewHolder inflates dfc_clean_item, and the ViewHolder looks up all of its child views
 * once. onBindViewHolder passes the item at that position to bindView. The data list is read
 * whenever the count or a binding is needed, so the list currently held is the one shown.
 */
package miui.dfc.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miui.alterel.R
import format.SizeFormatter
import com.miui.dfc.bean.DfcCleanItem

class DFCCleanAdapter(var data: List<DfcCleanItem>) :
    RecyclerView.Adapter<DFCCleanAdapter.Companion.ViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dfc_clean_item, parent, false))
    }

    companion object {
        class ViewHolder(var itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * Each lookup uses !!, so a layout that lacks any of these ids fails when the holder
             * is built, not later when a row is bound.
             */
            private val name: TextView = itemView.findViewById(R.id.name)!!
            private val size: TextView = itemView.findViewById(R.id.size)!!
            private val selectFrame: RelativeLayout = itemView.findViewById(R.id.select_frame)!!
            private val groupCount: TextView = itemView.findViewById(R.id.group_count)!!
            private val compressView: FrameLayout = itemView.findViewById(R.id.after_compress)!!
            private val progressBar: ProgressBar = itemView.findViewById(R.id.scanning)!!
            private val finishIcon: ImageView = itemView.findViewById(R.id.finish_icon)!!

            /**
             * isCompress picks the row form. A compress row hides the select frame and shows
             * compressName, with a spinner until isFinish is set and then a finish icon. Any other
             * row shows name, the group count and the formatted total size.
             */
            fun bindView(item: DfcCleanItem) {
                if (item.isCompress) {
                    selectFrame.visibility = View.GONE
                    compressView.visibility = View.VISIBLE
                    name.text = item.compressName
                    progressBar.visibility = if (item.isFinish) View.GONE else View.VISIBLE
                    finishIcon.visibility = if (item.isFinish) View.VISIBLE else View.GONE
                } else {
                    selectFrame.visibility = View.VISIBLE
                    compressView.visibility = View.GONE
                    name.text = item.name
                    // The Long count is narrowed to Int only to choose the plural form; the full
                    // Long is still passed as the format argument.
                    groupCount.text = itemView.resources.getQuantityString(
                        R.plurals.groupCount,
                        item.groupCount.toInt(),
                        item.groupCount
                    )
                    size.text = SizeFormatter.format(itemView.context, item.totalSize)
                }
            }
        }
    }
}
