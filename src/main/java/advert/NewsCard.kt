/*
 * Builds a news card from one JSON object and picks its layout and binding by the integer
 * "template". All JSON fields are read once at construction. bindView fills an
 * InformationViewHolder for templates 2 and 7 and records a show event. onClick opens the deeplink
 * or a web view and then logs statistics. setTrackingKey and setFallbackUrl only take effect on
 * clicks made after they are called. The static setTextWithIcon shows a TextView only for
 * non-blank text and adds a hot icon when its second string is non-blank.
 */
package advert

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.util.ImageLoadUtils2
import app.util.BrowserUtils
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.analytics.AlteRelStatHelper
import com.miui.optimizecenter.analytics.Statistics
import com.miui.optimizecenter.information.ui.InformationViewHolder
import java.util.HashMap
import org.json.JSONObject

/**
 * 资讯类卡片
 */
class NewsCard(json: JSONObject, scene: String) : CardModel(scene) {

    companion object {
        private const val serialVersionUID = 955466696495153063L

        @JvmStatic
        fun bindTextWithIcon(view: TextView?, s: String?, postValue: String) {
            setTextWithIcon(view, s, postValue)
        }

        /**
         * If view is null, nothing happens. If s is null or blank, the view is hidden with GONE.
         * For example, s = "  " makes starPos reach 2, past endPos 1, so the trimmed text is
         * empty.
         */
        fun setTextWithIcon(view: TextView?, s: String?, postValue: String) {
            if (view != null && s != null) {
                var noneEmptyFound = false
                var starPos = 0
                var endPos = s.length - 1
                // Trims characters with code <= 32 in two phases. First it advances starPos to the
                // first visible character, then it moves endPos back from the end until a visible
                // character is found.
                while (starPos <= endPos) {
                    val index = if (noneEmptyFound) endPos else starPos
                    val empty = s[index].toInt() <= 32
                    if (noneEmptyFound) {
                        if (empty) endPos-- else break
                    } else if (empty) {
                        starPos++
                    } else {
                        noneEmptyFound = true
                    }
                }
                if ("" != s.subSequence(starPos, endPos + 1).toString()) {
                    view.visibility = View.VISIBLE
                    starPos = 0
                    endPos = postValue.length - 1

                    noneEmptyFound = false
                    while (starPos <= endPos) {
                        val index = if (noneEmptyFound) endPos else starPos
                        val empty = postValue[index].toInt() <= 32
                        if (noneEmptyFound) {
                            if (empty) endPos-- else break
                        } else if (empty) {
                            starPos++
                        } else {
                            noneEmptyFound = true
                        }
                    }
                    var hotDrawable: Drawable? = null
                    // postValue is never displayed. Its non-blank trimmed form only decides
                    // whether the hot icon appears.
                    if ("" != postValue.subSequence(starPos, endPos + 1).toString()) {
                        hotDrawable = Application.getInstance().getResources().getDrawable(R.drawable.icon_hot)
                        // setCompoundDrawables does not size drawables, so bounds must be set or
                        // the icon is not drawn.
                        hotDrawable!!.setBounds(0, 0, hotDrawable.intrinsicWidth, hotDrawable.intrinsicHeight)
                    }
                    view.text = s
                    // Passing a null drawable clears any icon left from an earlier binding of the
                    // same view.
                    view.setCompoundDrawables(null, null, hotDrawable, null)
                    return
                }
            }
            if (view != null) {
                view.visibility = View.GONE
            }
        }
    }

    private val newsId = json.optString("newsId")
    private val newsTitle = json.optString("title")
    private val url = json.optString("url")
    private val summary = json.optString("summary")
    private val source = json.optString("source")
    private val template = json.optInt("template")
    private val cornerTip = json.optString("cornerTip")
    private val views = json.optString("views")
    private val deeplink = json.optString("deeplink")

    private var trackingKey: String? = null
    private var fallbackUrl: String? = null
    /**
     * Holds up to three image URLs from "images"; slots beyond the array length stay null.
     */
    private val images = arrayOfNulls<String>(3)

    init {
        // The inherited title gets dataId, which is used in statistics calls. newsTitle holds the
        // text that is displayed.
        title = json.optString("dataId")
        json.optJSONArray("images")?.also {array ->
            val length = array.length()
            var i = 0
            while (i < 3 && i < length) {
                images[i] = array.optString(i)
                i++
            }
        }
    }

    /**
     * 格式化浏览次数，超过十万时向下取整并追加“+”
     */
    private fun formatCount(s: String?): String {
        // An empty or non-numeric value counts as 0.
        val count = if (TextUtils.isEmpty(s)) 0 else try {
            s!!.toInt()
        } catch (e: Exception) { e.printStackTrace();0 }

        val res = Application.getInstance().resources
        // Below 100000 the exact count is shown. For 234567, 234567 / 100000 * 100000 gives
        // "200000+". From 1000000 up the text is fixed at "1000000+". The plural form is still
        // chosen by the real count.
        return if (count < 100000) {   // 10w
            res.getQuantityString(R.plurals.information_view_count, count, count.toString())
        } else if (count < 1000000) {  //100w
            res.getQuantityString(R.plurals.information_view_count, count, (count / 100000 * 100000).toString() + "+")
        } else res.getQuantityString(R.plurals.information_view_count, count, "1000000+")
    }

    override fun bindView(position: Int, view: View, context: Context) {
        super.bindView(position, view, context)
        // The view's tag must already hold an InformationViewHolder, or this cast throws.
        val holder = view.tag as InformationViewHolder
        // Any other template binds no content here and only records the show event; it uses the
        // list1x2 layout.
        when (template) {
            2 -> {
                holder.titleView.text = newsTitle
                ImageLoadUtils2.loadImageNonMemory(images[0], holder.iconView, getLargeIconDrawable(view.resources))
                // Only template 2 shows the formatted view count, in summaryView.
                setDownloadCountText(holder.summaryView)
            }
            7 -> {
                holder.titleView.text = newsTitle
                ImageLoadUtils2.loadImageWithPlaceholderResId(images[0], holder.iconView,
                        ImageLoadUtils2.iconOptions, R.drawable.default_news_image)
            }
        }
        AlteRelStatHelper.Information.sRecordOnShow(key, tag, position, title, "news")
    }

    override fun getLayoutId(): Int {
        return when(template){
            2 -> R.layout.card_information_grid2
            7 -> R.layout.card_information_list2x2
            else ->R.layout.card_information_list1x2
        }
    }

    override fun getSummary() = newsTitle

    override fun onClick(v: View) {
        val context = v.context
        // 优先使用deeplink，打开失败再使用url Webview
        if (TextUtils.isEmpty(deeplink) || !openLink(context, deeplink)) {
            BrowserUtils.openCleanSecurityWebView(context, url, fallbackUrl)
        }
        val map = HashMap<String, String>()
        map["newsId"] = newsId
        map["position"] = position.toString()
        Statistics.onEvent(context, "sc_tc_br_ns", map)
        // The click is recorded with the analytics helper only after setTrackingKey was given a
        // non-null key; the Statistics event above is sent on every click.
        if (trackingKey != null){
            AlteRelStatHelper.Information.sRecordOnCardClick(key, tag, position, title)
        }
    }

    fun setDownloadCountText(tv: TextView) {
        tv.text = formatCount(this.views)
    }

    fun setTrackingKey(o: String?) {
        trackingKey = o
    }

    fun setFallbackUrl(q: String?) {
        this.fallbackUrl = q
    }
}
