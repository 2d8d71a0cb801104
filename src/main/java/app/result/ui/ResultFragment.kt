/*
 * Shows a scan result screen: a size header with a summary line above a list of result items.
 * onAttach keeps the host activity, onInflateView builds the views and adapter, then loadData
 * refills the item list in place and showResults fills the header from the fragment arguments and
 * installs a layout animation whose listener slides the header and every visible row up into
 * place. Root padding is applied at inflation and again whenever the base class reports new page
 * padding.
 */
package app.result.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LayoutAnimationController
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.animation.DecelerateInterpolator
import animation.listeners.AnimationRepeatAdapter
import app.actionbar.ActivityHelper
import app.model.BaseModel
import app.ui.decor.OffsetItemDecoration
import com.miui.common.base.BaseFragment
import com.miui.dfc.DFCActivity
import com.miui.dfc.DfcResultDataManager
import com.miui.dfc.widget.DFCSizeView
import com.miui.optimizecenter.R
import com.miui.optimizecenter.information.ui.AdItemViewHolder
import com.miui.optimizecenter.information.ui.ResultAdapter

class ResultFragment : BaseFragment(), AdItemViewHolder.ItemClickListener {

    companion object {
        private const val KEY_GROUP_COUNT = "key_group_count"
        private const val KEY_TOTAL_SIZE = "key_total_size"
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ResultAdapter
    private lateinit var rootViewGroup: ViewGroup
    private lateinit var resultSizeView: DFCSizeView
    private lateinit var activity: DFCActivity
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    /**
     * Only cleared and refilled in loadData, never reassigned.
     */
    private var items = mutableListOf<BaseModel>()
    /**
     * Read from the fragment arguments on first use; no arguments or no such key yields 0.
     */
    private val groupCount: Long by lazy { readGroupCount() }
    private val totalSize: Long by lazy { readTotalSize() }

    private fun showResults() {
        activity.runOnUiThread { updateResultViews() }
    }

    private fun updateResultViews() {
        // The plural form is picked from the count narrowed to Int, while the Long itself is the
        // format argument.
        resultSizeView.setSummaryText(
            resultSizeView.resources.getQuantityString(
                R.plurals.result_scanner_summary,
                groupCount.toInt(),
                groupCount
            )
        )
        resultSizeView.setFileSize(totalSize)
        // Alpha stays at 1, so rows never fade; the layout animation only serves as the hook whose
        // listener starts the slide-in when the list next lays out its children.
        val alphaAnimation = AlphaAnimation(1.0f, 1.0f)
        recyclerView.apply {
            layoutAnimation = LayoutAnimationController(alphaAnimation)
            setLayoutAnimationListener(object : AnimationRepeatAdapter() {
                override fun onAnimationStart(animation: Animation) {
                    // The header slides up from one root-height below its resting place, with no
                    // delay.
                    val anim =
                        resultSizeView.getItemAnim(0, rootViewGroup.height.toFloat(), 0f)
                    anim.start()

                    // Each row slides up from the bottom of the list, 70 ms after the previous one.
                    var delayTime = 0
                    for (i in 0 until recyclerView.childCount) {
                        val child = recyclerView.getChildAt(i)
                        // The offset is the gap from the row's top to the list's bottom, e.g.
                        // bottom 1200 and top 300 start the row 900 px lower; setting it first
                        // keeps the row below during its start delay.
                        val translationY = (recyclerView.bottom - child.top).toFloat()
                        child.translationY = translationY
                        child.getItemAnim(delayTime, translationY, 0f).start()
                        delayTime += 70
                    }
                }

                override fun onAnimationEnd(animation: Animation) {
                    // Clipping is switched back on when the layout animation ends; the header and
                    // row animators are not waited for.
                    recyclerView.clipChildren = true
                    rootViewGroup.clipChildren = true
                }
            })
        }
    }

    /**
     * Moves the view vertically from [fromLocY] to [toLocY] after [delayTime] milliseconds.
     */
    private fun View.getItemAnim(delayTime: Int, fromLocY: Float, toLocY: Float): Animator {
        return ObjectAnimator.ofFloat(this, "translationY", fromLocY, toLocY).apply {
            interpolator = DecelerateInterpolator(1.2F)
            startDelay = delayTime.toLong()
            duration = 800
        }
    }

    private fun readGroupCount(): Long {
        return arguments?.getLong(KEY_GROUP_COUNT) ?: 0L
    }

    private fun readTotalSize(): Long {
        return arguments?.getLong(KEY_TOTAL_SIZE) ?: 0L
    }

    private fun loadData() {
        // Runs in the fragment's lifecycle scope; the block's list replaces the current items,
        // then the adapter rebinds everything and the header is filled.
        DfcResultDataManager.getInstance().launchWithBlock(lifecycleScope) { items ->
            this@ResultFragment.items.clear()
            this@ResultFragment.items.addAll(items)
            adapter.notifyDataSetChanged()
            showResults()
        }
    }

    private fun refreshExtraPadding() {
        // Left and right each get the extra plus base padding from the base class, e.g. 24 + 16 =
        // 40 px; top and bottom are kept.
        rootViewGroup.setPadding(
            miuixExtraHorizontalPadding + miuixBasePadding,
            rootViewGroup.paddingTop,
            miuixExtraHorizontalPadding + miuixBasePadding,
            rootViewGroup.paddingBottom,
        )
    }

    override fun onItemClick(position: Int, view: View) {
        // A null item means the click is ignored; otherwise the row is rebound after the item's
        // action so any change it made shows.
        val item = adapter.getItem(position) ?: return
        item.onClick(view)
        adapter.notifyItemChanged(position)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Throws ClassCastException if the host is not a DFCActivity.
        this.activity = activity as DFCActivity
        ActivityHelper.setupActionBar(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeRes(R.style.ActivityThemeFloatForSmooth)
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        rootViewGroup = inflater.inflate(R.layout.fragment_result, container, false) as ViewGroup

        adapter = ResultAdapter(items)
        // Stable ids must be set before the adapter is attached to the list, which registers an
        // observer on it.
        adapter.setHasStableIds(true)
        adapter.setItemListener(this)

        // Both views must exist in the layout, or these non-null assertions throw.
        resultSizeView = rootViewGroup.findViewById<DFCSizeView>(R.id.fragment_result_size)!!
        recyclerView = rootViewGroup.findViewById<RecyclerView>(R.id.fragment_result_recyclerview)!!
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        itemDecoration =
            OffsetItemDecoration(resources.getDimensionPixelSize(R.dimen.real_time_scan_item_padding), resources.getDimensionPixelSize(R.dimen.real_time_scan_item_decoration_space))
        recyclerView.addItemDecoration(itemDecoration!!)
        // Loading starts only after the adapter and views exist, since its callback touches both.
        loadData()
        refreshExtraPadding()

        return rootViewGroup
    }
    override fun updateExtraPagePadding(
        miuixExtraHorizontalPadding: Int,
        miuixBasePadding: Int,
    ) {
        super.updateExtraPagePadding(miuixExtraHorizontalPadding, miuixBasePadding)
        // Re-pads the root after super runs, reading the inherited padding fields rather than
        // these parameters.
        refreshExtraPadding()
    }
}
