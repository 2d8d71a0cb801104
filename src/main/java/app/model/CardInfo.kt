/*
 * Parses one card JSON object into display settings and a list of child models, then converts
 * itself into a concrete card model. Entries of the "list" array become ActivityItem for type
 * "003" and DfcFunctionEntry for type "002", and entries that fail to parse or are rejected are
 * skipped. Callers then use toLinkCard, toFooterCard or buildCard. Template 2 yields a LinkCard,
 * while templates 5 and 1412 merge the parsed items into one grouped model that needs a minimum
 * number of sub-items.
 */
package app.model

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CardInfo(json: JSONObject, category: String) {
    /**
     * Holds the constructor's category and is passed to every child model. It differs from
     * category, which comes from the JSON "category" field.
     */
    private val categoryName: String
    var title: String = ""
        private set
    var summary: String = ""
        private set
    var cornerTip: String = ""
        private set
    var template: Int = 1
        private set
    var rowType: String
        private set
    private var numPerPage: Int
    val items: MutableList<BaseModel>
    private var visible: Boolean
    var category: String = ""
        private set

    var modules: JSONArray? = null
        private set
    var itemId: String = ""
        private set

    val perPage: Int
        get() = numPerPage

    /**
     * The defaults set here are overwritten by the JSON right after: a missing template or perpage
     * becomes 0, not 1, and a missing rowType becomes an empty string.
     */
    init {
        items = ArrayList()
        rowType = "item"
        numPerPage = 1
        visible = true
        categoryName = category

        title = json.optString("title")
        summary = json.optString("summary")
        cornerTip = json.optString("cornerTip")
        template = json.optInt("template")
        rowType = json.optString("rowType")
        numPerPage = json.optInt("perpage")
        itemId = json.optString("id")
        visible = json.optBoolean("visible", true)

        this.category = json.optString("category")
        this.modules = json.optJSONArray("module")

        val array = json.optJSONArray("list")
        if (array != null && array.length() >= 0) {
            parseItems(array)
        }
    }

    fun addItem(model: BaseModel) {
        items.add(model)
    }

    fun isLinkType(): Boolean {
        return template == 2
    }

    /**
     * Template 5 is displayable only with at least three parsed items, whatever the visible flag
     * says; every other template uses visible, which defaults to true.
     */
    val isDisplayable: Boolean
        get() {
            if (template == 5) {
                return itemCount >= 3
            }
            return visible
        }

    val itemCount: Int
        get() = items.size

    /**
     * Returns null unless the template is 2 and the module array has exactly one entry. A
     * JSONException from building the LinkCard also ends in null.
     */
    fun toLinkCard(): LinkCard? {
        if (!isLinkType()) {
            return null
        }
        try {
            val array = this.modules
            if (array != null && array.length() == 1) {
                val card = LinkCard(this, categoryName)
                card.setCardId(itemId)
                return card
            }
        } catch (e: JSONException) {
        }
        return null
    }

    fun toFooterCard(): FooterCard? {
        if (!isDisplayable) {
            return null
        }
        return FooterCard(this, categoryName)
    }

    /**
     * Template 5 gathers the ActivityItem children under a new template 1001 item and needs at
     * least three; for example, two parsed "003" entries give null. Template 1412 gathers
     * DfcFunctionEntry children and needs at least four. Every other template yields null.
     */
    fun buildCard(): BaseModel? {
        if (template == 5) {
            val miActivity = ActivityItem(categoryName)
            miActivity.setTemplate(1001)
            for (item in this.items) {
                if (item is ActivityItem) {
                    miActivity.addSubItem(item)
                }
            }
            if (miActivity.subItemCount >= 3) {
                return miActivity
            }
            return null
        }
        if (template == 1412) {
            val entry = DfcFunctionEntry(categoryName)
            entry.setTemplate(1412)
            entry.setStyle(52)
            for (item2 in this.items) {
                if (item2 is DfcFunctionEntry) {
                    entry.addSubItem(item2)
                }
            }
            if (entry.subItemCount >= 4) {
                return entry
            }
            return null
        }
        return null
    }

    /**
     * Each entry is handled in its own try, so one bad entry is printed and skipped while the rest
     * still load. A "003" entry without a data object throws and is skipped this way.
     */
    private fun parseItems(array: JSONArray) {
        val length = array.length()
        for (i in 0 until length) {
            try {
                val item = array.getJSONObject(i)
                val type = item.optString("type")
                val contentObj = item.optJSONObject("data")
                if ("003" == type) {
                    val miActivity = ActivityItem.create(contentObj ?: throw JSONException("No value for data"), categoryName)
                    if (miActivity != null) {
                        this.items.add(miActivity)
                    }
                } else if ("002" == type) {
                    val entry = DfcFunctionEntry.create(contentObj, categoryName)
                    if (entry != null) {
                        this.items.add(entry)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * True only for templates 1, 2, 5 and 1412.
         */
        @JvmStatic
        fun isSupportedTemplate(template: Int): Boolean {
            return template == 1 || template == 2 || template == 5 || template == 1412
        }
    }
}
