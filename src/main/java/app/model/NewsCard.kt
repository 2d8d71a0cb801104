/*
 * Turns one JSON news entry into a list card model that picks one of three layouts from its
 * template number. All JSON fields are read once in init, while sourceTag and fallbackUrl arrive
 * later through setters and are only read on click. bind fills an AdItemViewHolder already stored
 * in the row view's tag and records a show event. onClick tries the deeplink first, falls back to
 * a web page, then sends an analytics event and, when a source tag is set, a card click record.
 */
package app.model

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.util2.ImageDisplay
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.analytics.AlteRelStatHelper
import com.miui.optimizecenter.analytics.Statistics
import com.miui.optimizecenter.information.ui.AdItemViewHolder
import com.miui.optimizecenter.util.IntentUtil
import org.json.JSONObject

class NewsCard(json: JSONObject, tag: String?) : BaseModel(tag) {
    private var subtitle: String? = null
    private var summary: String? = null
    private var source: String? = null
    private var sourceTag: String? = null
    private var newsId: String? = null
    private var newsUrl: String? = null
    private var deeplink: String? = null
    private var fallbackUrl: String? = null
    /**
     * Holds at most three image URLs; further entries in "images" are ignored and missing ones
     * stay null.
     */
    private var imgUrl: Array<String?> = arrayOfNulls(3)
    private var template = 0
    private var cornerTip: String? = null
    private var viewCount: String? = null

    init {
        newsId = json.optString("newsId")
        subtitle = json.optString("title")
        newsUrl = json.optString("url")
        summary = json.optString("summary")
        source = json.optString("source")
        template = json.optInt("template")
        cornerTip = json.optString("cornerTip")
        viewCount = json.optString("views")
        // The JSON "dataId" goes into the inherited title, which both stat records in bind and
        // onClick receive as their title argument.
        title = json.optString("dataId")
        deeplink = json.optString("deeplink")
        val images = json.optJSONArray("images")
        if (images != null) { // If images field is absent, images will be null
            val count = images.length()
            var i = 0
            // The loop stops at the shorter of the slots and the JSON list, e.g. five images fill
            // slots 0 to 2, one image leaves slots 1 and 2 null.
            while (i < imgUrl.size && i < count) {
                imgUrl[i] = images.optString(i)
                i++
            }
        }
    }

    /**
     * Template 2 gives the download layout and 7 the game layout; any other value, including 0
     * when "template" is absent, gives the news layout.
     */
    override fun getViewType(): Int {
        when (template) {
            2 -> return R.layout.item_download_card
            7 -> return R.layout.item_game_card
        }
        return R.layout.item_news_card
    }

    override fun getSubtitle(): String = subtitle!!

    override fun bind(position: Int, itemView: View, context: Context) {
        super.bind(position, itemView, context)
        // The row view's tag must already hold an AdItemViewHolder, or this cast throws.
        val holder = itemView.tag as AdItemViewHolder
        // Only templates 7 and 2 set title and icon here; every template, this one or not, then
        // records a show event.
        when (template) {
            7 -> {
                holder.titleView!!.text = subtitle
                ImageDisplay.displayWithResource(imgUrl[0], holder.iconView,
                        ImageDisplay.processedOptions, R.drawable.app_icon_default)
            }
            2 -> {
                holder.titleView!!.text = subtitle
                ImageDisplay.displayWithDefaultOptions(imgUrl[0], holder.iconView,
                        getSelectedIcon(itemView.resources))
                val viewCounts = holder.extraTextView
                setDownloadCountText(viewCounts)
            }
        }
        AlteRelStatHelper.Information.sRecordOnShow(url, category,
                position, title, "news")
    }

    override fun onClick(view: View) {
        val context = view.context
        var isOpenAppSuccess = false
        // The web page opens only when the deeplink is empty or openUri reports failure, using
        // fallbackUrl as set by setFallbackUrl, or null if never set.
        if (!TextUtils.isEmpty(deeplink)) {
            isOpenAppSuccess = openUri(context, deeplink)
        }
        if (!isOpenAppSuccess) {
            IntentUtil.openWebPage(context, newsUrl, fallbackUrl)
        }

        // analytics
        val statData: MutableMap<String?, String?> = HashMap()
        statData["newsId"] = newsId
        statData["position"] = position.toString()
        Statistics.onEvent(context, "sc_tc_br_ns", statData)

        // alteRelStater
        if (sourceTag != null) {
            // This record is sent only after setSourceTag has stored a non-null tag.
            AlteRelStatHelper.Information.sRecordOnCardClick(url, category,
                    position, title)
        }
    }

    fun setDownloadCountText(tag: TextView) {
        tag.text = formatCount(viewCount)
    }

    fun setSourceTag(sourceTag: String?) {
        this.sourceTag = sourceTag
    }

    fun setFallbackUrl(fallbackUrl: String?) {
        this.fallbackUrl = fallbackUrl
    }

    private fun formatCount(countText: String?): String {
        // Text that is non-empty but not an integer is logged and treated as 0.
        var count = 0
        if (!TextUtils.isEmpty(countText)) {
            try {
                count = countText!!.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val resources = Application.getInstance().resources
        var formatCount: String
        // Counts under 100000 show as is; up to 999999 they round down to a multiple of 100000
        // plus "+", e.g. 250000 becomes "200000+"; from 1000000 the text is fixed at "1000000+".
        // The raw count still picks the plural form.
        if (count < 100000) {
            formatCount = resources.getQuantityString(R.plurals.download_count, count, count.toString())
        } else if (count < 1000000) {
            formatCount = resources.getQuantityString(R.plurals.download_count, count, (count / 100000 * 100000).toString() + "+")
        } else {
            formatCount = resources.getQuantityString(R.plurals.download_count, count, "1000000+")
        }
        return formatCount
    }

    companion object {
        private const val serialVersionUID = 955466696495153063L

        @JvmStatic
        fun bindSourceText(tagView: TextView?, sourceTag: String?, source: String) {
            // The tag is shown only when tagView is non-null and sourceTag is non-blank after
            // trimming characters up to space; otherwise a non-null view is hidden.
            if (tagView != null && sourceTag != null && "" != sourceTag.trim { it <= ' ' }) {
                tagView.visibility = View.VISIBLE
                tagView.text = sourceTag
                var drawable: Drawable? = null
                // A 2 by 30 dot is placed after the text only for a non-blank source; otherwise
                // the end drawable is cleared.
                if ("" != source.trim { it <= ' ' }) {
                    val res = Application.getInstance().resources
                    drawable = res.getDrawable(R.drawable.news_source_dot)
                    drawable.setBounds(0, 0, 2, 30)
                }
                tagView.setCompoundDrawables(null, null, drawable, null)
            } else {
                tagView?.visibility = View.GONE
            }
        }
    }
}
