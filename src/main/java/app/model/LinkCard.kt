/*
 * Shows a card's link module as a titled row that opens its URL in an in-app web page when tapped.
 * The title and url come from the first module of the CardInfo, and the page title comes from the
 * card's JSON category. A click statistic is sent only once setCardId has been given a non-null
 * id, as CardInfo.toLinkCard does with the card's id.
 */
package app.model

import android.content.Context
import android.view.View
import com.miui.optimizecenter.R
import com.miui.optimizecenter.analytics.AlteRelStatHelper
import com.miui.optimizecenter.information.ui.AdItemViewHolder
import com.miui.optimizecenter.util.IntentUtil
import org.json.JSONException

/**
 * The declared JSONException comes from getJSONObject when the first module is not a JSON object.
 */
class LinkCard @Throws(JSONException::class) constructor(card: CardInfo, category: String) : BaseModel(category) {
    private var cardId: String? = null
    private var title2: String? = null
    private var url2: String? = null
    private var category2: String? = null

    init {
        // CardInfo 肯定是单条，数组里只取第一个就好
        val array = card.modules
        // A missing or empty module array leaves title2 and url2 null.
        if (array != null && array.length() > 0) {
            val module = array.getJSONObject(0)
            title2 = module.optString("title")
            url2 = module.optString("url")
        }
        category2 = card.category
    }

    override fun bind(position: Int, view: View, context: Context) {
        super.bind(position, view, context)
        // The view tag must already be an AdItemViewHolder, as the base createHolder supplies.
        val tag = view.getTag() as AdItemViewHolder
        tag.titleView.setText(title2)
    }

    override fun getViewType(): Int {
        return R.layout.layout_new_card_withtitle
    }

    override fun getSubtitle(): String? {
        return title2
    }

    fun setCardId(cardId: String?) {
        this.cardId = cardId
    }

    override fun onClick(view: View) {
        // The statistic uses the inherited url, category and position, not url2 or category2.
        IntentUtil.openWebPage(view.context, url2, category2)
        if (cardId != null) {
            AlteRelStatHelper.Information.sRecordOnCardClick(url, category, position, "CardBottom")
        }
    }

    companion object {
        private const val serialVersionUID = 5589005619339458668L
    }
}
