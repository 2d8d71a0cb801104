/*
 * Parses one card JSON into header fields and a list of child models, then offers builders that
 * turn the card into list entries. parseItems maps item type "003" to ActivityModel.createModel
 * and "002" to GridCard.parse, dropping null results. buildItem groups those children into one
 * container for template 5 or 1412. buildLinkCard and buildFooter wrap the card itself in a
 * LinkCard or a HotNewsCard.
 */
package advert

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Card(json: JSONObject, category: String) {
    private val items = mutableListOf<CardModel>()
    /**
     * The constructor's category is passed to every child model. It is separate from the category
     * field read from JSON.
     */
    private val cardGroup: String = category

    private var title: String = json.optString("title")
    private var summary: String = json.optString("summary")
    private var cornerTip: String = json.optString("cornerTip")
    private var template: Int = json.optInt("template")
    private var rowType: String = json.optString("rowType")
    private var perPage: Int = json.optInt("perpage")
    private var id: String = json.optString("id")
    private var visible: Boolean = json.optBoolean("visible", true)
    private var category: String = json.optString("category")
    /**
     * Read later by LinkCard, which takes its title and url from entry 0.
     */
    private val modules: JSONArray? = json.optJSONArray("module")

    init {
        // A missing "list" leaves the card with no children.
        val list = json.optJSONArray("list")
        if (list != null && list.length() >= 0) {
            parseItems(list)
        }
    }

    companion object {
        @JvmStatic
        fun isSupportedTemplate(tem: Int): Boolean {
            return tem == 1 || tem == 2 || tem == 5 || tem == 1412
        }
    }

    /**
     * Each entry is parsed inside its own try, so a malformed entry is skipped without losing the
     * rest. A "003" entry without a "data" object throws and is skipped, and types other than
     * "003" and "002" are ignored.
     */
    private fun parseItems(list: JSONArray) {
        val len = list.length()
        for (i in 0 until len) {
            try {
                val item = list.getJSONObject(i)
                val type = item.optString("type")
                val data = item.optJSONObject("data")
                if ("003" == type) {
                    val model = ActivityModel.createModel(data ?: throw JSONException("No value for data"), cardGroup)
                    if (model != null) {
                        items.add(model)
                    }
                } else if ("002" == type) {
                    val model = GridCard.parse(data, cardGroup)
                    if (model != null) {
                        items.add(model)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A null argument throws a NullPointerException through !!.
     */
    fun addItem(model: CardModel?) {
        items.add(model!!)
    }

    /**
     * Builds a link card only for template 2 with exactly one module. A JSONException while
     * LinkCard reads that module yields null.
     */
    fun buildLinkCard(): LinkCard? {
        if (!isLinkTemplate()) {
            return null
        }
        try {
            if (modules != null && modules.length() == 1) {
                val linkCard = LinkCard(this, cardGroup)
                linkCard.setClickTag(id)
                return linkCard
            }
        } catch (e: JSONException) {
            // an unreadable module yields no link card
        }
        return null
    }

    /**
     * Template 5 needs at least three children, matching the three rows its container binds. Every
     * other template follows the JSON "visible" flag, which defaults to true.
     */
    val isDisplayable: Boolean
        get() {
            if (template == ActivityModel.TEMPLATE_CARD_DOUBLE_ITEM) {
                return items.size >= 3
            } else {
                return visible
            }
        }

    fun getTag(): String? {
        return id
    }

    /**
     * For template 5, all ActivityModel children go into one TEMPLATE_ACTIVITY container, returned
     * only when it holds at least three; extras are stored, but only the first three are bound.
     * For template 1412, GridCard children go into a GridCard with perPage 52, returned only with
     * at least four. For example, template 5 with two valid children yields null.
     */
    fun buildItem(): CardModel? {
        if (template == ActivityModel.TEMPLATE_CARD_DOUBLE_ITEM) {
            val model = ActivityModel(cardGroup)
            model.setTemplate(ActivityModel.TEMPLATE_ACTIVITY)
            for (tmp in items) {
                if (tmp is ActivityModel) {
                    model.addSubItem(tmp)
                }
            }

            if (model.subItemCount >= 3) {
                return model
            }
        } else if (template == 1412) {
            val model = GridCard(cardGroup)
            model.setTemplate(1412)
            model.setPerPage(52)
            for (tmp in items) {
                if (tmp is GridCard) {
                    model.addItem(tmp)
                }
            }

            if (model.itemCount >= 4) {
                return model
            }
        }
        return null
    }

    fun getCornerTip(): String {
        return cornerTip
    }

    fun getTitle(): String {
        return title
    }

    fun getItems(): List<CardModel> {
        return items
    }

    fun getModules(): JSONArray? {
        return modules
    }

    fun getPerPage(): Int {
        return perPage
    }

    fun getRowType(): String {
        return rowType
    }

    fun getSummary(): String {
        return summary
    }

    fun getTemplate(): Int {
        return template
    }

    /**
     * Produces no footer when isDisplayable is false.
     */
    fun buildFooter(): CardModel? {
        if (!isDisplayable) {
            return null
        }
        return HotNewsCard(this, cardGroup)
    }

    fun getItemCount(): Int {
        return items.size
    }

    fun getCategory(): String {
        return category
    }

    fun isLinkTemplate(): Boolean {
        return template == 2
    }
}
