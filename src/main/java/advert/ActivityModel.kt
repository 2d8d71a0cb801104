/*
 * Turns one JSON object into a card entry, binds its title, summary, image, button colors and
 * update badge to a view holder, and routes clicks either to its link or to a dislike window.
 * createModel is the filtering factory: it drops unsupported templates and links no installed
 * activity can handle. Card.buildItem uses the plain constructor, setTemplate and addSubItem to
 * build a three-row container of template TEMPLATE_ACTIVITY. The template field drives
 * getLayoutId, createHolder, bindView and handleClick, so the layout, the holder class and the
 * bind path must stay in step. DislikeCallback holds weak references and removes the model from
 * its hosting activity once a positive dislike result arrives.
 */
package advert

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import app.util.BuildVariant
import app.util.DebugLog
import app.util.DrawableFactory
import app.util.ImageLoadUtils2
import app.util.IntentUtil
import clean.settings.AlteRelSettings
import com.miui.common.base.ContextUnwrapper
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.analytics.AlteRelStatHelper
import com.miui.optimizecenter.analytics.GuideEventManager
import com.miui.optimizecenter.information.BaseRestartActivity
import com.miui.optimizecenter.information.DislikeManager
import com.miui.optimizecenter.information.ui.InformationViewHolder
import com.miui.optimizecenter.information.ui.ThreeRowViewHolder
import org.json.JSONObject
import java.lang.ref.WeakReference

class ActivityModel : CardModel {
    private var image: String? = null
    private var title: String? = null
    private var summary: String? = null
    private var cornerTip: String? = null
    private var url: String? = null
    /**
     * When true, each bindView sends a "show" event built from the track fields.
     */
    private var trackShowEvent = false
    private var trackChannel: String? = null
    private var trackSid: String? = null
    private var trackAction: String? = null
    /**
     * Holds the JSON text of the "trackExtension" object, and stays null when that key is absent
     * or is not an object.
     */
    private var trackExtension: String? = null
    private var button: String? = null
    /**
     * The JSON constructor defaults this to true, while the plain constructor leaves it false.
     */
    private var browserOpen = false
    private var template = TEMPLATE_NORMAL
    /**
     * Filled only for TEMPLATE_ACTIVITY containers, and bindView and handleClick read indices 0 to
     * 2 by row.
     */
    private var items: MutableList<ActivityModel>? = null
    private var showAdChoice = false
    private var textColor = Color.WHITE
    /**
     * textColor is used only when this flag is set, so a color that fails to parse leaves the
     * black default in place.
     */
    private var hasTextColor = false
    private var normalBgColor = Color.WHITE
    private var pressedBgColor = Color.WHITE
    /**
     * Both background colors are used only together, and only when both parsed.
     */
    private var hasBgColors = false

    companion object {
        private const val serialVersionUID = 334016501232859226L
        const val TEMPLATE_NORMAL = 0x1
        const val TEMPLATE_CARD_DOUBLE_ITEM = 0x5
        const val TEMPLATE_IMAGE_TOP = 0x4
        /**
         * createModel never accepts this value, so it is set only through setTemplate.
         */
        const val TEMPLATE_ACTIVITY = 1001

        @JvmStatic
        fun createModel(json: JSONObject, category: String): ActivityModel? {
            val template = json.optInt("template")
            return when (template) {
                TEMPLATE_NORMAL,
                TEMPLATE_CARD_DOUBLE_ITEM,
                2,
                3,
                TEMPLATE_IMAGE_TOP,
                6,
                7 -> {
                    val model = ActivityModel(json, category)
                    // The emptiness check runs first, so openUri never receives a null or empty
                    // url from here.
                    if (TextUtils.isEmpty(model.url)
                        || !openUri(Application.getInstance(), model.url)
                    ) {
                        return null
                    }
                    return model
                }
                else -> {
                    DebugLog.logInfo("BaseModel", "template = $template is not support")
                    return null
                }
            }
        }

        /**
         * Nothing is launched: the method only reports whether some activity resolves the link. A
         * url that starts with "#Intent" and ends with "end" is parsed as an intent URI with flags
         * 0, and a parse failure returns false. Any other string becomes an ACTION_VIEW intent
         * with the url as data. url must be non-null because of the !! on the first line.
         */
        fun openUri(context: Context?, url: String?): Boolean {
            val feetsMarketFormat = url!!.startsWith("#Intent") && url.endsWith("end")
            if (feetsMarketFormat) {
                try {
                    return IntentUtil.canResolveActivity(context, Intent.parseUri(url, 0))
                } catch (e: Exception) {

                }
                return false
            }
            return try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                IntentUtil.canResolveActivity(context, intent)
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Is 0 until the first addSubItem call creates the list.
     */
    val subItemCount: Int
        get() = if (items == null) 0 else items!!.size

    /**
     * Creates the list on first use, and the order of calls decides the row: the first added entry
     * fills the first row and is chosen by a click on first_layout.
     */
    fun addSubItem(model: ActivityModel) {
        if (items == null) {
            items = mutableListOf()
        }
        items!!.add(model)
    }

    fun setTemplate(tem: Int) {
        template = tem
    }

    /**
     * Leaves every field at its default. Card.buildItem uses it for a container and then sets the
     * template and adds sub-items.
     */
    constructor(category: String) : super(category)

    /**
     * Only createModel calls this. optString turns missing keys into empty strings rather than
     * null, which is why later isEmpty checks and the !! on url and image hold for parsed models.
     */
    private constructor(json: JSONObject, category: String) : super(category) {
        image = json.optString("img")
        title = json.optString("title")
        summary = json.optString("summary")
        cornerTip = json.optString("cornerTip")
        url = json.optString("url")
        trackShowEvent = json.optBoolean("trackShowEvent", false)
        trackChannel = json.optString("trackEventChannel")
        trackSid = json.optString("trackSid")
        trackAction = json.optString("trackAction")
        val te = json.optJSONObject("trackExtension")
        if (te != null) {
            trackExtension = te.toString()
        }
        template = json.optInt("template")
        button = json.optString("button")
        dataId = json.optString("dataId")
        browserOpen = json.optBoolean("browserOpen", true)
        // showAdChoice is read only when isAdChoiceDisabled() returns false; otherwise it stays
        // false.
        if (!isAdChoiceDisabled()) {
            showAdChoice = json.optBoolean("showAdChoice", false)
        }
        var color: String? = null
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws on anything
        // else. That exception is swallowed, so textColor stays white and hasTextColor stays
        // false.
        color = json.optString("buttonColor2")
        if (!TextUtils.isEmpty(color)) {
            try {
                textColor = Color.parseColor(color)
                hasTextColor = true
            } catch (e: Exception) {
            }
        }
        // If bg parses but bgp fails, normalBgColor keeps the parsed value while hasBgColors stays
        // false, so bindButton ignores both.
        var bg = json.optString("btnBgColorOpenN2")
        var bgp = json.optString("btnBgColorOpenP2")
        if (!TextUtils.isEmpty(bg) && !TextUtils.isEmpty(bgp)) {
            try {
                normalBgColor = Color.parseColor(bg)
                pressedBgColor = Color.parseColor(bgp)
                hasBgColors = true
            } catch (e: Exception) {
            }
        }
    }

    private fun buildTrackEvent(event: String): GuideEventManager.Params {
        val params = GuideEventManager.Params()
            .channel(trackChannel)
            .dataId(dataId)
            .action(trackAction)
            .sid(trackSid)
            .extension(trackExtension)
            .event(event)
        return params
    }

    /**
     * The clicked view itself is passed on, and handleClick looks inside it to find which row was
     * hit.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.dislike) {
            showDislikeDialog(v)
        } else {
            handleClick(v)
        }
    }

    /**
     * Weak references keep an open dislike window from holding the row view or the model alive. If
     * either has been collected, the result is dropped.
     */
    open class DislikeCallback(view: View, miActivity: ActivityModel) :
        DislikeManager.FinishCallback {
        private val viewRef: WeakReference<View> = WeakReference(view)
        private val modelRef: WeakReference<ActivityModel> = WeakReference(miActivity)

        override fun onFinished(value: Int) {
            // Only a positive result removes the entry; zero and negative results do nothing.
            if (value <= 0) {
                return
            }
            val view = viewRef.get() ?: return
            // View.post runs the removal on the UI thread through the view's message queue.
            view.post {
                removeModelFromView(
                    this,
                    view
                )
            }
        }

        /**
         * The model is removed only when the unwrapped context is a BaseRestartActivity. The
         * dislike count is recorded whenever the model is still reachable, even if no such
         * activity is found.
         */
        private fun removeModelFromView(callback: DislikeCallback, view: View) {
            val miActivity = callback.modelRef.get() ?: return
            if (view.context != null) {
                val unwrapperContext =
                    ContextUnwrapper.unwrapContext(view.context, 0, 2)
                if (unwrapperContext is BaseRestartActivity) {
                    unwrapperContext.removeModel(miActivity)
                }
            }
            AlteRelStatHelper.recordCountEvent(miActivity.key, "activity_dislike")
        }
    }

    /**
     * For TEMPLATE_ACTIVITY, the link, title, dataId and browserOpen come from the sub-item whose
     * row id is found in the clicked view, checked in the order first, second, third. For example,
     * a view holding second_layout but not first_layout uses items[1]. Every other template uses
     * the model's own fields.
     */
    private fun handleClick(view: View) {
        var link = url
        var dataId = this.dataId
        var title = this.title
        var browserOpen = this.browserOpen
        if (template == TEMPLATE_ACTIVITY) {
            if (view.findViewById<View>(R.id.first_layout) != null) {
                val item1 = items!![0]
                link = item1.url
                title = item1.title
                dataId = item1.dataId
                browserOpen = item1.browserOpen
            } else if (view.findViewById<View>(R.id.second_layout) != null) {
                val item2 = items!![1]
                link = item2.url
                dataId = item2.dataId
                title = item2.title
                browserOpen = item2.browserOpen
            } else if (view.findViewById<View>(R.id.third_layout) != null) {
                val item3 = items!![2]
                link = item3.url
                dataId = item3.dataId
                title = item3.title
                browserOpen = item3.browserOpen
            }
        }

        // An empty link, whether the model's own or the chosen sub-item's, opens nothing and
        // records no click.
        if (TextUtils.isEmpty(link)) {
            return
        }

        val context = view.context
        try {
            if (browserOpen || !link!!.startsWith("http")) {
                if (BuildVariant.isInternationalBuild()) {
                    if (link!!.startsWith("http")) {
                        IntentUtil.openUriAnyApp(context, link)
                    } else {
                        openLink(context, link)
                    }
                } else {
                    openLink(context, link)
                }
            } else {
                IntentUtil.openCleanSecurityWebView(context, link, title)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // dataId here is the chosen sub-item's value when a row was hit.
        AlteRelStatHelper.Information.sRecordOnClick(key, tag, position, dataId, "activity")
    }

    /**
     * The text color is the custom one, or black by default. With both custom background colors,
     * the button gets a rounded rectangle of radius dp20 with normal and pressed colors. Otherwise
     * it gets a resource drawable, and TEMPLATE_NORMAL also forces white text. For example,
     * template 1 with buttonColor2 "#FF0000" and no background colors ends with white text.
     */
    private fun bindButton(holder: InformationViewHolder?) {
        if (holder == null) {
            return
        }
        if (holder.button == null) {
            return
        }
        val context = holder.button.context
        val resources = context.resources
        val radius = resources.getDimension(R.dimen.dp20)
        holder.button.text = button
        holder.button.setTextColor(if (hasTextColor) textColor else resources.getColor(R.color.black))
        var mayModifyTextColor = false

        val drawable: Drawable?
        if (template == TEMPLATE_NORMAL) {
            mayModifyTextColor = true
        }

        if (hasBgColors) {
            drawable = DrawableFactory.createRoundRectDrawable(radius, normalBgColor, pressedBgColor)
        } else {
            if (mayModifyTextColor) {
                holder.button.setTextColor(Color.WHITE)
            }
            drawable = resources.getDrawable(
                if (mayModifyTextColor) R.drawable.information_card_button_bg else R.drawable.information_card_button_bg2
            )
        }
        // A null drawable leaves the button's current background in place.
        if (drawable != null) {
            holder.button.background = drawable
        }

    }

    private fun showDislikeDialog(view: View) {
        DislikeManager.showDislikeWindow(
            DislikeCallback(view, this),
            Application.getInstance().packageName,
            null
        )
    }

    /**
     * Calls super first, then sends the optional show event before binding. The TEMPLATE_ACTIVITY
     * branch casts the tag to ThreeRowViewHolder, which relies on createHolder choosing that class
     * for the triple layout. With fewer than three sub-items it returns early, so the show
     * statistic at the end is skipped.
     */
    override fun bindView(i: Int, view: View, context: Context) {
        super.bindView(i, view, context)

        if (trackShowEvent) {
            GuideEventManager.getInstance().trackEvent(buildTrackEvent("show"))
        }

        if (template == TEMPLATE_ACTIVITY) {
            val holder = view.tag as ThreeRowViewHolder
            if (items!!.size < 3) {
                return
            }
            val item1 = items!![0]
            holder.firstTitle.text = item1.title
            // An empty image string skips loading, leaving the icon as it was.
            if (item1.image!!.isNotEmpty()) {
                if (holder.firstIcon != null) {
                    ImageLoadUtils2.loadImageWithPlaceholderResId(
                        item1.image,
                        holder.firstIcon,
                        ImageLoadUtils2.iconOptions,
                        R.drawable.information_icon_bg
                    )
                }
            }

            val item2 = items!![1]
            holder.secondTitle.text = item2.title
            if (item2.image!!.isNotEmpty()) {
                if (holder.secondIcon != null) {
                    ImageLoadUtils2.loadImageWithPlaceholderResId(
                        item2.image,
                        holder.secondIcon,
                        ImageLoadUtils2.iconOptions,
                        R.drawable.information_icon_bg
                    )
                }
            }

            val item3 = items!![2]
            holder.thirdTitle.text = item3.title
            if (item3.image!!.isNotEmpty()) {
                if (holder.thirdIcon != null) {
                    ImageLoadUtils2.loadImageWithPlaceholderResId(
                        item3.image,
                        holder.thirdIcon,
                        ImageLoadUtils2.iconOptions,
                        R.drawable.information_icon_bg
                    )
                }
            }
        } else {
            val holder = view.tag as InformationViewHolder
            holder.titleView.text = title
            if (holder.adXView != null) {
                // adXView becomes INVISIBLE and keeps its space, while privacyView becomes GONE
                // and collapses.
                holder.adXView.visibility = if (showAdChoice) View.VISIBLE else View.INVISIBLE
            }
            if (holder.privacyView != null) {
                holder.privacyView.visibility = if (showAdChoice) View.VISIBLE else View.GONE
            }
            holder.descView.text = summary
            // Template 7 hides the summary line; every other template shows it.
            holder.descView.visibility =
                if (template == 7) View.GONE else View.VISIBLE
            // Templates 4 and 6 load the image with a placeholder resource. All others load a
            // rounded image with getIconDrawable as the fallback.
            if (template == TEMPLATE_IMAGE_TOP || template == 6) {
                ImageLoadUtils2.loadImageWithPlaceholderResId(
                    image, holder.img1, ImageLoadUtils2.iconOptions,
                    R.drawable.information_icon_bg
                )
            } else {
                ImageLoadUtils2.loadRoundedImage(image, holder.img1, getIconDrawable(view.resources))
            }
            if (url!!.startsWith("mimarket://")) {
                if (holder.numberView != null) {
                    val number = AlteRelSettings.getInstance(Application.getInstance()).needUpdateAppCount
                    if (number > 0) {
                        holder.numberView.visibility = View.VISIBLE
                        if (number <= 99) {
                            holder.numberView.setNumber(number)
                            if (number < 10) {
                                holder.numberView.setBackgroundResource(R.drawable.small_number_bg)
                            } else {
                                holder.numberView.setBackgroundResource(R.drawable.number_bg)
                            }
                        } else {
                            holder.numberView.setNumber("99+")
                            holder.numberView.setBackgroundResource(R.drawable.number_bg)
                        }
                    } else {
                        holder.numberView.visibility = View.GONE
                    }
                }
            }
            bindButton(holder)
        }

        AlteRelStatHelper.Information.sRecordOnShow(key, tag, i, dataId, "activity")
    }

    /**
     * Templates 2 and 5 share one layout, as do 3 and 7, and 4 and 6. Template 1 and any other
     * value fall back to the default layout.
     */
    override fun getLayoutId(): Int {
        return when (template) {
            TEMPLATE_ACTIVITY -> R.layout.information_activity_triple_aztive_layout
            2,
            TEMPLATE_CARD_DOUBLE_ITEM -> R.layout.information_activity_el_aztive_layout
            3,
            7 -> R.layout.information_activity_s_e_aztive_layout
            TEMPLATE_IMAGE_TOP,
            6 -> R.layout.information_activity_es_aztive_layout
            else -> R.layout.information_activity_aztive_layout
        }
    }

    /**
     * The holder class follows the layout id, so a change to the template-to-layout mapping must
     * keep the triple layout paired with ThreeRowViewHolder.
     */
    override fun createHolder(view: View): InformationViewHolder {
        return if (getLayoutId() == R.layout.information_activity_triple_aztive_layout) {
            ThreeRowViewHolder(view)
        } else {
            super.createHolder(view)
        }
    }

    /**
     * Returns the title, not the summary field.
     */
    override fun getSummary(): String? {
        return title
    }
}
