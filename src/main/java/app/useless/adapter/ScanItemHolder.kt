/*
 * Binds one row of a scan result list: title, size, check box, a status line and an icon chosen by
 * the junk type of the row's parent group. Check changes and clicks go to the listener with the
 * position read at event time, after which accessibility focus is sent back to the row. A
 * "checkChange" payload refreshes only the check box and size. Rows in a CACHE group get an expand
 * arrow and, from Android R, a delegate that reports expanded or collapsed state; rows in other
 * groups get a plain clickable delegate.
 */
package app.useless.adapter

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.TextView
import app.clean.JunkType
import app.clean.ScanState
import app.optimize.bitmap.FileCategory
import app.useless.model.AppGroupModel
import app.util2.ImageDisplay
import com.miui.cleaner.widget.StateCheckBox
import com.miui.cleaner.widget.StateCheckBox.CheckState
import com.miui.optimizecenter.enums.ApkStatus
import com.miui.optimizecenter.manager.models.ApkModel
import com.miui.optimizecenter.manager.models.BaseAppUselessModel
import com.miui.optimizecenter.manager.models.BaseGroupModel
import com.miui.optimizecenter.manager.models.PackageGroupModel
import com.miui.optimizecenter.manager.models.ResidualModel
import format.SizeFormatter

class ScanItemHolder(itemView: View, listener: ScanResultAdapter.OnItemActionListener?) :
    ScanViewHolder(itemView) {
    /**
     * Each view is asserted non-null, so the row layout must contain all five ids or construction
     * throws.
     */
    private val titleView: TextView = itemView.findViewById<TextView>(R.id.title_view)!!
    private val sizeView: TextView = itemView.findViewById<TextView>(R.id.size_view)!!
    private val iconView: ImageView = itemView.findViewById<ImageView>(R.id.icon)!!
    private val statusView: TextView = itemView.findViewById<TextView>(R.id.status_view)!!
    private val checkBox: StateCheckBox = itemView.findViewById<StateCheckBox>(R.id.check_box)!!

    /**
     * Handlers go through companion functions that receive this holder, so the adapter position is
     * read when the event fires, not when the listener is created.
     */
    init {
        checkBox.setOnStateChangeListener { view: View, state: StateCheckBox.CheckState ->
            onCheckChanged(
                this,
                listener,
                itemView,
                view,
                state
            )
        }
        itemView.setOnClickListener { view: View -> onItemClick(this, listener, itemView, view) }
    }

    /**
     * The title is set before updateCheckState because that method copies the title text into the
     * check box content description.
     */
    public override fun bind(model: BaseAppUselessModel, scanState: ScanState) {
        titleView.setText(model.name)
        updateCheckState(model)
        val resources = itemView.resources
        if (model is ApkModel) {
            val status = statusText(resources, model.apkInfo)
            val describe = resources.getString(R.string.optimize_resource_describe, model.apkPath)
            // APK rows read "[status]" followed by the path description; other rows say whether
            // deletion is advised or not.
            statusView.setText("[$status]$describe")
        } else {
            statusView.setText(if (model.isAdviseDel) R.string.advise_del else R.string.advise_retain)
        }
        // End drawables are cleared first so a reused row shows the expand arrow only if bindIcon
        // adds it for a CACHE group.
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        bindIcon(model, resources)
    }

    override fun bindPayload(model: BaseAppUselessModel, scanState: ScanState, payload: String) {
        super.bindPayload(model, scanState, payload)
        // Only the "checkChange" payload is handled here beyond what the superclass does.
        if ("checkChange" == payload) {
            updateCheckState(model)
        }
    }

    private fun updateCheckState(model: BaseAppUselessModel) {
        // Group rows take their tri-state from their children; single items map isChecked to
        // checked or unchecked. The size is refreshed along with the check state.
        if (model is BaseGroupModel) {
            checkBox.setState(model.childCheckStateMiui12)
        } else {
            checkBox.setState(if (model.isChecked) CheckState.CHECKED else CheckState.UNCHECKED)
        }
        checkBox.setContentDes(titleView.text)
        sizeView.text = SizeFormatter.format(itemView.context, model.size)
    }

    private fun statusText(resources: Resources, status: ApkStatus?): CharSequence {
        // A null status, UNINSTALLED and any unlisted status all give the unknown text.
        if (status == null) return resources.getString(R.string.apk_unknown)
        return when (status) {
            ApkStatus.UNINSTALLED -> resources.getString(R.string.apk_unknown)
            ApkStatus.INSTALLED_OLD -> resources.getString(R.string.apk_lower)
            ApkStatus.INSTALLED -> resources.getString(R.string.apk_installed)
            ApkStatus.DUPLICATE -> resources.getString(R.string.apk_duplicate)
            ApkStatus.DAMAGED -> resources.getString(R.string.apk_damaged)
            else -> resources.getString(R.string.apk_unknown)
        }
    }

    private fun bindIcon(model: BaseAppUselessModel, resources: Resources) {
        // A model whose parent is not an AppGroupModel returns here, leaving the icon and the
        // accessibility delegate as they were.
        val group = model.parent as? AppGroupModel ?: return
        when (group.junkType) {
            JunkType.RESIDUAL -> iconView.setImageDrawable(loadDefaultIcon(resources))
            JunkType.APK -> ImageDisplay.displayWithOptions(
                FileCategory.APK_ICON.buildUri(model.path),
                iconView,
                ImageDisplay.placeholderOptions
            )

            JunkType.MEMORY -> {
                // MEMORY rows must be ResidualModel instances or this cast throws.
                val residualModel = model as ResidualModel
                // userId 999 loads the icon from the PKG_ICON_XSPACE uri, any other id from
                // PKG_ICON.
                if (residualModel.userId == 999) {
                    ImageDisplay.displayWithOptions(
                        FileCategory.PKG_ICON_XSPACE.buildUri(model.packageName),
                        iconView,
                        ImageDisplay.placeholderOptions
                    )
                } else {
                    ImageDisplay.displayWithOptions(
                        FileCategory.PKG_ICON.buildUri(model.packageName),
                        iconView,
                        ImageDisplay.placeholderOptions
                    )
                }
            }

            JunkType.LARGE_FILE -> iconView.setImageDrawable(loadDefaultIcon(resources))
            JunkType.CACHE, JunkType.AD -> {
                // An empty package name or the "pkg_empty_folder" name gets the shared default
                // icon instead of a package icon.
                if (TextUtils.isEmpty(model.packageName)) {
                    iconView.setImageDrawable(loadDefaultIcon(resources))
                } else if ("pkg_empty_folder" == model.packageName) {
                    iconView.setImageDrawable(loadDefaultIcon(resources))
                } else {
                    ImageDisplay.displayWithOptions(
                        FileCategory.PKG_ICON.buildUri(model.packageName),
                        iconView,
                        ImageDisplay.placeholderOptions
                    )
                }
            }
        }

        // 展开状态给 TalkBack 读/朗读
        if (group.junkType != JunkType.CACHE) {
            // Non-CACHE rows get only the click action and no expand arrow.
            itemView.setAccessibilityDelegate(ClickActionDelegate())
            return
        }

        // CACHE rows must be PackageGroupModel instances; the arrow follows the current isExpand
        // flag.
        val cacheModel = model as PackageGroupModel
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null, resources.getDrawable(
                getExpandIconRes(cacheModel.isExpand)
            ), null
        )
        // stateDescription needs API 30, so below R no delegate is set for CACHE rows here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            itemView.setAccessibilityDelegate(ExpandedStateDelegate(cacheModel, resources))
        }
    }

    /**
     * isExpand is read each time node info is built, so the spoken state follows the model without
     * a rebind.
     */
    private class ExpandedStateDelegate(
        private val cacheModel: PackageGroupModel,
        private val resources: Resources
    ) : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
            info.setClickable(true)
            info.stateDescription = resources.getString(
                if (cacheModel.isExpand) R.string.expanded_state_des else R.string.collapsed_state_des
            )
        }
    }

    private class ClickActionDelegate : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
            info.setClickable(true)
        }
    }

    companion object {
        /**
         * One Drawable, loaded with the first Resources passed in, is shared by every row that
         * shows the default icon.
         */
        private var defaultIcon: Drawable? = null

        // Shared default icon, loaded lazily on first use
        private fun loadDefaultIcon(resources: Resources): Drawable {
            if (defaultIcon == null) {
                defaultIcon = resources.getDrawable(R.drawable.trash_file_category_file)
            }
            return defaultIcon!!
        }

        private fun onCheckChanged(
            holder: ScanItemHolder,
            listener: ScanResultAdapter.OnItemActionListener?,
            itemView: View,
            view: View?,
            state: StateCheckBox.CheckState
        ) {
            // A position of -1 means the holder has no adapter position; the event is then
            // dropped, as it is with a null listener.
            val adapterPosition = holder.getAdapterPosition()
            if (adapterPosition != -1 && listener != null) {
                // Only CHECKED counts as true, so any other state is reported as unchecked.
                listener.onItemCheckChanged(adapterPosition, (state == CheckState.CHECKED))
                // Focus is sent back to the row after the check change.
                itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            }
        }

        private fun onItemClick(
            holder: ScanItemHolder,
            listener: ScanResultAdapter.OnItemActionListener?,
            itemView: View,
            view: View?
        ) {
            // Same rule as for check changes: no position or no listener means nothing happens.
            val position = holder.getAdapterPosition()
            if (position != -1 && listener != null) {
                listener.onItemClicked(position)
                itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            }
        }
    }
}
