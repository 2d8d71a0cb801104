/*
 * Displays one white-list entry as an icon, a title and a check box. bind fills the row from a
 * WhiteListItemMapper. A tap on the check box or anywhere on the row ends in onCheckedChanged,
 * which writes the new state back into that mapper and sends event 2024 with the item's type.
 * onFinishInflate must run before bind, and bind and setEventHandler must run before any toggle,
 * since those fields are read with non-null assertions.
 */
package com.miui.optimizecenter.whitelist

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.util.ImageLoadUtils2
import app.whitelist.AdRuleType
import com.miui.optimizecenter.common.EventHandler
import com.nostra13.universalimageloader.core.DisplayImageOptions
import icon.IconPaths
import drawable.IconUtils

class WhiteListItemView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) :
    LinearLayout(
        context, attrs
    ),
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var checkBox: CheckBox? = null
    private var eventHandler: EventHandler? = null
    private var data: WhiteListItemMapper? = null
    /**
     * Icons are cached in memory only, and the same fallback image is shown when a load fails or
     * the path is empty.
     */
    private val options: DisplayImageOptions = DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(false)
        .considerExifParams(true)
        .showImageOnFail(2131231045)
        .showImageForEmptyUri(2131231045)
        .build()

    fun bind(item: WhiteListItemMapper) {
        this.data = item
        // Picks the icon source by rule type; any type not listed here leaves the icon view
        // showing whatever it had before.
        when (item.type) {
            AdRuleType.RESIDUAL, AdRuleType.AD -> iconView?.setImageResource(2131230975)
            AdRuleType.CACHE -> {
                ImageLoadUtils2.loadImageWithOptions(
                    IconPaths.FileCategory.PKG_ICON.getIconPath(item.packageName),
                    iconView,
                    this.options
                )
            }

            AdRuleType.APK, AdRuleType.LARGE_FILE -> iconView?.let {
                it.setImageDrawable(
                    IconUtils.getDrawable(
                        it.context,
                        item.iconPath
                    )
                )
            }

            else -> {}
        }
        titleView!!.setText(item.title)
        syncChecked(item)
        // Reports the whole row to accessibility services as a checkable item.
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isCheckable = checkBox!!.isEnabled
                info.isChecked = checkBox!!.isChecked
                info.className = CheckBox::class.java.name
                info.contentDescription = item.title
                info.stateDescription = checkBox!!.stateDescription
            }
        })
    }

    /**
     * Detaching the listener first keeps this programmatic set from calling onCheckedChanged,
     * which would write the same value back into the mapper and send an extra event 2024.
     */
    fun syncChecked(item: WhiteListItemMapper) {
        checkBox!!.setOnCheckedChangeListener(null)
        checkBox!!.setChecked(item.isChecked)
        checkBox!!.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        data!!.isChecked = isChecked
        eventHandler!!.onEvent(2024, data!!.type)
    }

    override fun onClick(v: View) {
        // Toggling the box fires onCheckedChanged through its listener, so a row tap and a direct
        // tap on the box share one path; the new state is then announced for accessibility.
        checkBox!!.setChecked(!checkBox!!.isChecked())
        v.announceForAccessibility(checkBox!!.stateDescription)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        iconView = findViewById<View>(2131362239) as ImageView
        titleView = findViewById<View>(2131362658) as TextView
        checkBox = findViewById<View>(2131362028) as CheckBox
        setOnClickListener(this)
    }

    fun setEventHandler(eventHandler: EventHandler?) {
        this.eventHandler = eventHandler
    }
}
