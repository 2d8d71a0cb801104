/*
 * Binds one junk-item row of a list from a BaseAppUselessModel, filling the title, size, summary,
 * check box and icon. bind fills the whole row, while bindPayload with the "checkChange" payload
 * refreshes only the check box and size. The junk type of the model's parent group picks the icon
 * source and the accessibility delegate the row gets. Check changes and clicks go to the adapter
 * listener by adapter position.
 */
package app.cleaner.ui

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.TextView
import app.clean.InstallStatus
import image.ImageLoader
import util.SizeFormatter
import icon.IconPaths
import cleaner.scan.CleanState
import cleaner.scan.JunkType
import com.miui.cleaner.widget.StateCheckBox
import com.miui.cleaner.widget.StateCheckBox.CheckState
import com.miui.optimizecenter.manager.models.ApkUselessModel
import com.miui.optimizecenter.manager.models.AppCacheModel
import com.miui.optimizecenter.manager.models.BaseAppUselessModel
import com.miui.optimizecenter.manager.models.BaseGroupModel
import com.miui.optimizecenter.manager.models.MemoryModel
import models.NormalScanBaseGroupModel

/**
 * The listener may be null, in which case check changes and clicks are not reported anywhere.
 */
class AppUselessViewHolder(itemView: View, listener: UselessAppAdapter.Listener?) : BaseViewHolder(itemView) {
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val sizeView: TextView = itemView.findViewById(R.id.size)
    private val iconView: ImageView = itemView.findViewById(R.id.icon)
    private val summaryView: TextView = itemView.findViewById(R.id.summary)
    private val checkBox: StateCheckBox = itemView.findViewById(R.id.check)

    init {
        checkBox.setOnStateChangeListener { _: View?, state: CheckState ->
            val pos = getAdapterPosition()
            // A position of -1 means the holder has no current adapter position, so the event is
            // dropped rather than reported against a wrong row.
            if (pos != -1 && (listener != null)) {
                listener.onItemCheckChanged(pos, state == CheckState.CHECKED)
                // The focus event is sent after the listener has run, so accessibility services
                // see the row in its updated state.
                itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            }
        }
        itemView.setOnClickListener { _: View? ->
            val pos = getAdapterPosition()
            if (pos != -1 && (listener != null)) {
                listener.onItemClicked(pos)
                itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
            }
        }
    }

    /**
     * Sets the check box content description from titleView's current text, so the title must
     * already be set; bind does this first, and bindPayload reuses the title from the last bind.
     */
    private fun bindCheckState(model: BaseAppUselessModel) {
        if (model is BaseGroupModel) {
            // A group model supplies its own CheckState; any other model maps isChecked to CHECKED
            // or UNCHECKED.
            checkBox.setState(model.getChildCheckStateMiui12())
        } else {
            checkBox.setState(if (model.isChecked) CheckState.CHECKED else CheckState.UNCHECKED)
        }
        checkBox.setContentDes(titleView.text)
        sizeView.text = SizeFormatter.format(itemView.context, model.size)
    }

    /**
     * A null status or one not listed here falls through to the not-installed text.
     */
    private fun getStatusText(resources: Resources, status: InstallStatus?): CharSequence {
        return when (status) {
            InstallStatus.INSTALLED_OLD -> resources.getString(R.string.apk_cleaner_installed_older)
            InstallStatus.INSTALLED -> resources.getString(R.string.apk_cleaner_has_installed)
            InstallStatus.DUPLICATE -> resources.getString(R.string.apk_cleaner_duplicate)
            InstallStatus.DAMAGED -> resources.getString(R.string.apk_cleaner_damaged)
            else -> resources.getString(R.string.apk_cleaner_not_installed)
        }
    }

    override fun bind(model: BaseAppUselessModel, mScanState: CleanState) {
        titleView.setText(model.name)
        bindCheckState(model)
        val resources = itemView.resources
        if (model is ApkUselessModel) {
            // Yields the status in brackets followed by the formatted count, for example "[" +
            // installed text + "]" + file-count text.
            summaryView.text = "[" + getStatusText(resources, model.status) + "]" + resources.getString(
                R.string.junk_display_apk_file_count,
                model.count
            )
        } else {
            summaryView.setText(if (model.isAdviseDel) R.string.cleaner_wechat_suggest else R.string.cleaner_wechat_no_suggest)
        }
        // Rows are recycled, so any end indicator from an earlier binding is cleared here;
        // bindIcon adds it back only for CACHE rows.
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        bindIcon(model, resources)
    }

    private fun bindIcon(model: BaseAppUselessModel, resources: Resources) {
        val cacheModel = model.parent
        // If the parent is not a NormalScanBaseGroupModel, the icon and accessibility delegate
        // keep whatever the recycled view last had.
        if (cacheModel !is NormalScanBaseGroupModel) {
            return
        }
        when (cacheModel.junkType) {
            // An empty package name or the "pkg_empty_folder" marker gets the shared placeholder
            // instead of a package icon lookup.
            JunkType.CACHE, JunkType.AD -> if (TextUtils.isEmpty(model.packageName)) {
                iconView.setImageDrawable(loadPlaceholder(resources))
            } else if ("pkg_empty_folder" == model.packageName) {
                iconView.setImageDrawable(loadPlaceholder(resources))
            } else {
                ImageLoader.loadImageWithOptions(
                    IconPaths.FileCategory.PKG_ICON.buildPath(model.packageName),
                    iconView,
                    ImageLoader.loadingOptions
                )
            }
            JunkType.RESIDUAL -> iconView.setImageDrawable(loadPlaceholder(resources))
            // APK icons are keyed by the file path, not by package name, since the APK is an
            // uninstalled file.
            JunkType.APK -> ImageLoader.loadImageWithOptions(
                IconPaths.FileCategory.APK_ICON.buildPath(model.getPath()),
                iconView, ImageLoader.loadingOptions
            )
            JunkType.MEMORY -> {
                // Rows under a MEMORY group must be MemoryModel instances, or this cast throws
                // ClassCastException.
                val memoryModel = model as MemoryModel
                // type 999 marks an XSpace entry
                if (memoryModel.getType() == 999) {
                    ImageLoader.loadImageWithOptions(
                        IconPaths.FileCategory.PKG_ICON_XSPACE.buildPath(model.packageName),
                        iconView, ImageLoader.loadingOptions
                    )
                } else {
                    ImageLoader.loadImageWithOptions(
                        IconPaths.FileCategory.PKG_ICON.buildPath(model.packageName),
                        iconView, ImageLoader.loadingOptions
                    )
                }
            }
            else -> {}
        }
        // Cache rows are expandable, so the title gets an end indicator whose drawable
        // getIndicatorRes picks from isExpand.
        if (cacheModel.junkType == JunkType.CACHE) {
            val appCacheModel = model as AppCacheModel
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                resources.getDrawable(
                    getIndicatorRes(appCacheModel.isExpand)
                ),
                null
            )
            // CacheModel has special accessibility delegate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // setStateDescription exists only from API 30 (R), so the cache delegate is
                // installed only there.
                itemView.accessibilityDelegate = CacheAccessibilityDelegate(appCacheModel, resources)
            }
        } else {
            itemView.accessibilityDelegate = DefaultAccessibilityDelegate()
        }
    }

    /**
     * Holds the model bound at installation and reads isExpand each time node info is built, so
     * the spoken state follows later changes to that model object.
     */
    class CacheAccessibilityDelegate(private val appCacheModel: AppCacheModel, private val resources: Resources) :
        View.AccessibilityDelegate() {
        public override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Adding the click action and clickable flag lets accessibility services offer
            // activation on the row itself.
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
            info.isClickable = true

            val stateDescription: String
            if (appCacheModel.isExpand) {
                stateDescription = resources.getString(R.string.appmanager_expandable)
            } else {
                stateDescription = resources.getString(R.string.appmanager_collapsible)
            }
            info.setStateDescription(stateDescription)
        }
    }

    class DefaultAccessibilityDelegate : View.AccessibilityDelegate() {
        public override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
            info.isClickable = true
        }
    }

    /**
     * Only the "checkChange" payload refreshes the check box and size; any other payload gets just
     * the base class handling.
     */
    override fun bindPayload(model: BaseAppUselessModel, mScanState: CleanState, playLoad: String) {
        super.bindPayload(model, mScanState, playLoad)
        if ("checkChange" == (playLoad)) {
            bindCheckState(model)
        }
    }

    companion object {
        /**
         * Shared by every holder, and loaded once from the Resources passed on the first call.
         */
        private var placeholderIcon: Drawable? = null

        private fun loadPlaceholder(resources: Resources): Drawable {
            if (placeholderIcon == null) {
                placeholderIcon = resources.getDrawable(
                    R.drawable.ic_junk_app_placeholder
                )
            }
            return placeholderIcon!!
        }
    }
}
