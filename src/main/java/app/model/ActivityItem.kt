/*
 * Turns one JSON entry into a feed list item that picks a layout from its numeric template, fills
 * that layout's view holder, styles its action button and reacts to taps. The create factory
 * accepts only templates 1 to 7, and only entries whose url resolves to an activity. Template 1001
 * never comes from JSON: CardInfo.buildCard sets it on a fresh item that groups at least three
 * parsed items as sub-items. bind sends a show event and fills views, and onClick either opens the
 * dislike window or works out which URL to launch. A DislikeListener holding weak references
 * removes the item from its hosting BaseActivity2 after a positive dislike result.
 */
package app.model

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import app.settings2.CleanSettings
import app.util2.DebugLogger
import app.util2.DeviceBuild
import app.util2.ImageDisplay
import app.util2.RoundRectDrawables
import com.miui.common.base.ContextUnwrapper
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.R
import com.miui.optimizecenter.analytics.AlteRelStatHelper
import com.miui.optimizecenter.analytics.GuideEventManager
import com.miui.optimizecenter.information.BaseActivity2
import com.miui.optimizecenter.information.DislikeManager
import com.miui.optimizecenter.information.ui.ActivityTemplateViewHolder1001
import com.miui.optimizecenter.information.ui.AdItemViewHolder
import com.miui.optimizecenter.util.IntentUtil
import java.lang.ref.WeakReference
import org.json.JSONObject

class ActivityItem(category: String) : BaseModel(category) {
    /**
     * Parsed colours stay -1 until parsing succeeds; the matching hasBtnColor or hasBtnBgColor
     * flag, not the -1 value, decides whether a colour is used.
     */
    private var buttonColor = -1
    private var bgColorNormal = -1
    private var bgColorPressed = -1
    private var template = 1
    private var imgUrl: String? = null
    private var title3: String? = null
    private var summary: String? = null
    private var url3: String? = null
    private var cornerTip: String? = null
    private var btnText: String? = null
    /**
     * Stays false for items built with the category-only constructor, while the JSON constructor
     * defaults it to true when "browserOpen" is absent.
     */
    private var onLineOpen = false
    private var trackExtension: String? = null
    private var hasBtnColor = false
    private var hasBtnBgColor = false
    /**
     * Filled only through addSubItem, which CardInfo.buildCard calls for the grouped template 1001
     * item.
     */
    private var subItems: MutableList<ActivityItem>? = null
    private var adChoiceVisible = false
    private var trackEvent = false
    private var trackEventChannel: String? = null
    private var trackSid: String? = null
    private var trackAction: String? = null

    /**
     * optString gives an empty string for a missing key, so the text fields set here are not null
     * afterwards.
     */
    private constructor(json: JSONObject, category: String) : this(category) {
        imgUrl = json.optString("img")
        title3 = json.optString("title")
        summary = json.optString("summary")
        cornerTip = json.optString("cornerTip")
        url3 = json.optString("url")
        trackEvent = json.optBoolean("trackShowEvent")
        trackEventChannel = json.optString("trackEventChannel")
        trackSid = json.optString("trackSid")
        trackAction = json.optString("trackAction")
        // The extension is kept as serialized JSON text and stays null when the key is missing or
        // not an object.
        val trackExt = json.optJSONObject("trackExtension")
        if (trackExt != null) {
            trackExtension = trackExt.toString()
        }
        template = json.optInt("template")
        btnText = json.optString("button")
        // The inherited title holds the JSON dataId, which is what tracking and click statistics
        // report as the data id.
        title = json.optString("dataId")
        onLineOpen = json.optBoolean("browserOpen", true)
        // The JSON showAdChoice value is read only when isAdChoiceDisabled() returns false;
        // otherwise the AdChoice views stay hidden.
        if (!isAdChoiceDisabled()) {
            adChoiceVisible = json.optBoolean("showAdChoice", false)
        }
        var color = json.optString("buttonColor2")
        // An unparseable colour string is caught, which leaves hasBtnColor false so the default
        // text colour applies.
        if (!TextUtils.isEmpty(color)) {
            try {
                buttonColor = Color.parseColor(color)
                hasBtnColor = true
            } catch (ignore: Exception) {}
        }
        val normalColorStr = json.optString("btnBgColorOpenN2")
        val pressedColorStr = json.optString("btnBgColorOpenP2")
        // Both colours are required. If the normal colour parses but the pressed one throws,
        // bgColorNormal keeps its value but hasBtnBgColor stays false, so no selector is built.
        if (!TextUtils.isEmpty(normalColorStr) && !TextUtils.isEmpty(pressedColorStr)) {
            try {
                bgColorNormal = Color.parseColor(normalColorStr)
                bgColorPressed = Color.parseColor(pressedColorStr)
                hasBtnBgColor = true
            } catch (ignore: Exception) {}
        }
    }

    val subItemCount: Int
        get() = subItems?.size ?: 0

    fun setTemplate(template: Int) {
        this.template = template
    }

    fun addSubItem(item: ActivityItem) {
        if (subItems == null) {
            subItems = ArrayList()
        }
        subItems!!.add(item)
    }

    /**
     * The dataId passed to tracking is the inherited title, which the JSON constructor fills from
     * "dataId".
     */
    private fun buildEventParams(event: String): GuideEventManager.Params {
        return GuideEventManager.Params().channel(trackEventChannel).dataId(title).action(trackAction).sid(trackSid).extension(trackExtension).event(event)
    }

    /**
     * Starts from this item's own link. For template 1001, the tapped view and its descendants are
     * searched for ad_item1, ad_item2 and ad_item3 in that order, and the first match picks
     * sub-item 0, 1 or 2. For example, tapping the cell holding ad_item2 opens subItems[1]'s url
     * with its title and browserOpen flag.
     */
    private fun handleClick(view: View) {
        var urlToOpen = url3
        var dataIdToOpen = title
        var titleToOpen = title3
        var browseOpen = onLineOpen

        if (template == 1001) {
            if (view.findViewById<View?>(R.id.ad_item1) != null) {
                val first = subItems!![0]
                urlToOpen = first.url3
                titleToOpen = first.title3
                dataIdToOpen = first.title
                browseOpen = first.onLineOpen
            } else if (view.findViewById<View?>(R.id.ad_item2) != null) {
                val second = subItems!![1]
                urlToOpen = second.url3
                titleToOpen = second.title3
                dataIdToOpen = second.title
                browseOpen = second.onLineOpen
            } else if (view.findViewById<View?>(R.id.ad_item3) != null) {
                val third = subItems!![2]
                urlToOpen = third.url3
                titleToOpen = third.title3
                dataIdToOpen = third.title
                browseOpen = third.onLineOpen
            }
        }

        // An empty URL returns before both launching and the click statistic.
        if (TextUtils.isEmpty(urlToOpen)) {
            return
        }

        val context = view.context

        try {
            if (!browseOpen && urlToOpen!!.startsWith("http")) {
                IntentUtil.openWebPage(context, urlToOpen, titleToOpen)
            } else if (DeviceBuild.isInternationalBuild() && urlToOpen!!.startsWith("http")) {
                IntentUtil.openUrl(context, urlToOpen)
            } else {
                openUri(context, urlToOpen)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reports the inherited url and position together with the chosen item's data id, so a
        // grouped tap records the sub-item's id.
        AlteRelStatHelper.Information.sRecordOnClick(url, category, position, dataIdToOpen, "activity")
    }


    /**
     * Does nothing without a holder or button. When both background colours parsed, the button
     * gets a rounded selector whose corner radius is R.dimen.minimum. Otherwise template 1 gets
     * the blue drawable with text colour -1, replacing any parsed buttonColor2, and other
     * templates get the other button drawable.
     */
    private fun bindButton(tag: AdItemViewHolder?) {
        if (tag != null && tag.actionButton != null) {
            val button = tag.actionButton!!
            val res = button.context.resources
            val dimension = res.getDimension(R.dimen.minimum)
            button.text = btnText
            button.setTextColor(if (hasBtnColor) buttonColor else res.getColor(R.color.common_white))
            val isInnerLayout = this.template == 1
            var background: Drawable? = null
            if (hasBtnBgColor) {
                background = RoundRectDrawables.createRoundRectSelector(dimension, bgColorNormal, bgColorPressed)
            } else {
                if (isInnerLayout) {
                    button.setTextColor(-1)
                }
                background = res!!.getDrawable(if (isInnerLayout) R.drawable.info_native_blue_button else R.drawable.info_other_button)
            }
            if (background != null) {
                button.background = background
            }
        }
    }

    /**
     * The listener gets the clicked close view and this item, both held weakly until the window
     * reports a result.
     */
    private fun showDislike(dislikeView: View) {
        DislikeManager.showDislikeWindow(DislikeListener(dislikeView, this), Application.getInstance().packageName, null)
    }

    override fun bind(position: Int, view: View, context: Context) {
        super.bind(position, view, context)
        // The show event is sent before the 1001 size check, so a grouped item with too few
        // sub-items is still tracked but skips sRecordOnShow.
        if (trackEvent) {
            GuideEventManager.getInstance().trackEvent(buildEventParams("show"))
        }

        var s: CharSequence
        if (this.template == 1001) {
            val holder = view.tag as ActivityTemplateViewHolder1001

            // Fewer than three sub-items leaves the grid holder unfilled and returns early.
            if (subItems!!.size < 3) {
                return
            }

            // Each of the first three sub-items fills one title and one icon, and any further
            // sub-items are not shown. An empty img string leaves that icon as it was.
            var subItem = subItems!![0]
            holder.title1View.text = subItem.title3
            s = subItem.imgUrl!!
            if (s.length > 0 && holder.icon1View != null) {
                ImageDisplay.displayWithResource(subItem.imgUrl, holder.icon1View, ImageDisplay.processedOptions, R.drawable.common_listitem_big)
            }

            subItem = subItems!![1]
            holder.title2View.text = subItem.title3
            s = subItem.imgUrl!!
            if (s.length > 0 && holder.icon2View != null) {
                ImageDisplay.displayWithResource(subItem.imgUrl, holder.icon2View, ImageDisplay.processedOptions, R.drawable.common_listitem_big)
            }

            subItem = subItems!![2]
            holder.title3View.text = subItem.title3
            s = subItem.imgUrl!!
            if (s.length > 0 && holder.icon3View != null) {
                ImageDisplay.displayWithResource(subItem.imgUrl, holder.icon3View, ImageDisplay.processedOptions, R.drawable.common_listitem_big)
            }
        } else {
            val holder = view.tag as AdItemViewHolder
            val resources = view.resources
            holder.titleView.text = title3
            // The AdChoice mark becomes INVISIBLE and keeps its space, while the header becomes
            // GONE.
            holder.adXView?.visibility = if (adChoiceVisible) View.VISIBLE else View.INVISIBLE
            holder.headerView?.visibility = if (adChoiceVisible) View.VISIBLE else View.GONE
            holder.descView.text = summary
            holder.descView.visibility = if (this.template == 7) View.GONE else View.VISIBLE
            // Templates 4 and 6 show the image unrounded with a placeholder; all others use a
            // rounded image with getDefaultIcon as the fallback.
            if (this.template == 4 || this.template == 6) {
                ImageDisplay.displayWithResource(imgUrl, holder.img1View, ImageDisplay.processedOptions, R.drawable.common_listitem_big)
            } else {
                ImageDisplay.displayRounded(imgUrl, holder.img1View, getDefaultIcon(resources))
            }

            // Market links show a pending-update badge from CleanSettings. A count of 1 to 9 uses
            // info_bg_one, 10 to 99 uses info_bg_two, and over 99 shows "99+". For example, 150
            // becomes "99+" on info_bg_two, and 0 hides the badge.
            if (url3!!.startsWith("mimarket://")) {
                if (holder.numberView != null) {
                    val latestCount = CleanSettings.getInstance(Application.getInstance()).marketNeedUpdateAppCount
                    if (latestCount > 0) {
                        holder.numberView.visibility = View.VISIBLE
                        if (latestCount <= 99) {
                            holder.numberView.setNumber(latestCount)
                            if (latestCount < 10) {
                                holder.numberView.setBackgroundResource(R.drawable.info_bg_one)
                            } else {
                                holder.numberView.setBackgroundResource(R.drawable.info_bg_two)
                            }
                        } else {
                            holder.numberView.setNumber("99+")
                            holder.numberView.setBackgroundResource(R.drawable.info_bg_two)
                        }
                    } else {
                        holder.numberView.visibility = View.GONE
                    }
                }
            }

            bindButton(holder)
        }

        AlteRelStatHelper.Information.sRecordOnShow(url, category, position, title, "activity")
    }

    /**
     * The holder type must match what bind casts view.tag to: the grid layout needs
     * ActivityTemplateViewHolder1001, and every other layout needs the base AdItemViewHolder.
     */
    override fun createHolder(view: View): AdItemViewHolder {
        if (getViewType() == R.layout.layout_ad_grid3) {
            return ActivityTemplateViewHolder1001(view)
        }
        return super.createHolder(view)
    }

    /**
     * Unknown templates fall back to the plain native item layout; for example, template 5 maps to
     * the cpd layout and 7 to the video layout.
     */
    override fun getViewType(): Int {
        val type = this.template
        if (type == 1001) {
            return R.layout.layout_ad_grid3
        }
        when (type) {
            1 -> return R.layout.layout_native_item
            2, 5 -> return R.layout.layout_native_item_cpd
            3, 7 -> return R.layout.layout_native_item_video
            4, 6 -> return R.layout.layout_native_item_ad
            else -> {
                return R.layout.layout_native_item
            }
        }
    }

    override fun getSubtitle(): String? {
        return title3
    }

    /**
     * Only the close button opens the dislike window; any other clicked view is treated as opening
     * the item.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.btn_close) {
            showDislike(view)
        } else {
            handleClick(view)
        }
    }

    /**
     * Weak references keep a pending dislike window from holding the view or the model in memory.
     */
    open class DislikeListener(view: View, miActivity: ActivityItem) : DislikeManager.DislikeCallback {
        private val viewRef = WeakReference<View>(view)
        private val modelRef = WeakReference<ActivityItem>(miActivity)

        override fun onFinished(dislikeResult: Int) {
            var view: View? = null
            // Only a positive result acts, and only while the view is still alive; the removal is
            // posted to run later through the view.
            if (dislikeResult > 0 && viewRef.get().also { view = it } != null) {
                view!!.post { dislikeModel(this, view!!) }
            }
        }

        companion object {
            /**
             * Quietly stops if the model has been collected. The model is removed only when the
             * view's context unwraps to a BaseActivity2, but the dislike count is recorded
             * whenever the model is still alive.
             */
            private fun dislikeModel(listener: ActivityItem.DislikeListener, view: View) {
                val model = listener.modelRef.get()
                if (model == null) {
                    return
                } else {
                    if (view.context != null) {
                        val activity = ContextUnwrapper.instance.unwrapContext(view.context, 0, 2)
                        if (activity is BaseActivity2) {
                            activity.removeModel(model)
                        }
                    }
                    AlteRelStatHelper.recordCountEvent(model.url, "activity_dislike")
                    return
                }
            }
        }
    }

    companion object {
        private const val serialVersionUID = 334016501232859226L

        @JvmStatic
        fun create(json: JSONObject, category: String): ActivityItem? {
            val template = json.optInt("template")
            when (template) {
                1, 2, 3, 4, 5, 6, 7 -> {
                    val item = ActivityItem(json, category)

                    if (TextUtils.isEmpty(item.url3) || !canHandleUrl(Application.getInstance(), item.url3)) {
                        return null
                    }
                    return item
                }

                else -> {
                    DebugLogger.logInfo("BaseModel", "template = $template is not support")
                    return null
                }
            }
        }

        /**
         * The url must not be null. Strings that both start with "#Intent" and end with "end" are
         * parsed with Intent.parseUri; any other string becomes the data of an ACTION_VIEW intent.
         * Parse failures give false.
         */
        fun canHandleUrl(context: Context?, url: String?): Boolean {
            if (!url!!.startsWith("#Intent") || !url.endsWith("end")) {
                try {
                    val openI = Intent(Intent.ACTION_VIEW)
                    openI.setData(Uri.parse(url))
                    return IntentUtil.canResolveActivity(context, openI)
                } catch (e: Exception) {
                    return false
                }
            }
            try {
                val intent = Intent.parseUri(url, 0)
                return IntentUtil.canResolveActivity(context, intent)
            } catch (e: Exception) {
                return false
            }
        }
    }
}
