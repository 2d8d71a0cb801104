/*
 * Turns a card's first module into a single-title entry whose click opens the module url in the
 * in-app web view, passing the card's category where ActivityModel passes a title. The click
 * statistic is recorded only after setClickTag sets a non-null tag.
 */
package advert

import android.content.Context
import android.view.View
import app.util.IntentUtil
import com.miui.optimizecenter.analytics.AlteRelStatHelper
import com.miui.optimizecenter.information.ui.InformationViewHolder

class LinkCard(card: Card, s: String?) : CardModel(s) {
    private var title: String? = null
    private var url: String? = null
    private var category: String? = null
    private var clickTag: String? = null

    /**
     * Without modules, title and url stay null. getJSONObject throws when entry 0 is not an
     * object, and Card.buildLinkCard catches that exception.
     */
    init {
        val module = card.getModules()
        if (module != null && module.length() > 0) {
            val jobj = module.getJSONObject(0)
            title = jobj.optString("title")
            url = jobj.optString("url")
        }
        category = card.getCategory()
    }

    override fun bindView(i: Int, view: View, context: Context) {
        super.bindView(i, view, context)
        val holder = view.tag as InformationViewHolder
        holder.titleView.text = title
    }

    override fun onClick(v: View) {
        IntentUtil.openCleanSecurityWebView(v.context, url, category)
        // Card.buildLinkCard sets the tag from optString, so cards built there always record the
        // click.
        if (clickTag != null) {
            AlteRelStatHelper.Information.sRecordOnCardClick(key, tag, position, "CardBottom")
        }
    }

    fun setClickTag(clickTag: String?) {
        this.clickTag = clickTag
    }

    override fun getLayoutId(): Int {
        return R.layout.information_link_card_layout
    }

    override fun getSummary(): String? {
        return title
    }
    companion object {
        private const val serialVersionUID = 5589005619339458668L
    }
}
