/*
 * Shows the duplicate-file results screen. The host activity is captured on attach, and the view
 * is built with a card-style adapter over a shared list that DFCResultDataManager fills. When data
 * arrives, the list is refreshed. Then, on the UI thread, the summary and size header are set from
 * the fragment arguments, and a layout-animation hook slides the header and the visible rows up
 * with staggered spring animations. A configuration change swaps the spacing decoration for one
 * built from current resources, and item clicks are forwarded to the clicked item.
 */
package miui.dfc.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.res.Configuration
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

import com.miui.alterel.R
import com.miui.common.base.BaseFragment
import com.miui.optimizecenter.information.ui.ItemClickHolder

import actionbar.ActionBarUtils

import miui.dfc.DFCActivity
import miui.dfc.DFCResultDataManager
import miui.dfc.adapter.DFCResultAdapter
import miui.dfc.widget.DFCSizeView

import model.AdItem

import decoration.SpacingItemDecoration

import interpolator.SpringInterpolator

import animation.AnimationAdapter

class DFCResultFragment : BaseFragment(), ItemClickHolder.OnItemClickListener {

    private lateinit var activity: DFCActivity
    private lateinit var adapter: DFCResultAdapter
    private var dataList = mutableListOf<AdItem>()
    lateinit var rootViewGroup: ViewGroup
    lateinit var recyclerView: RecyclerView
    lateinit var resultSizeView: DFCSizeView
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    /**
     * Read once from the arguments on first use. A missing bundle gives 0, and so does a missing
     * key, because getLong defaults to 0.
     */
    private val groupCount: Long by lazy {
        arguments?.getLong(KEY_GROUP_COUNT) ?: 0
    }
    private val totalSize: Long by lazy {
        arguments?.getLong(KEY_TOTAL_SIZE) ?: 0
    }
    companion object {
        const val KEY_GROUP_COUNT = "key_group_count"
        const val KEY_TOTAL_SIZE = "key_total_size"

        const val ITEM_ANIM_DELAY_TIME = 70
        const val ITEM_ANIM_TIME = 800

    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The cast requires the host to be DFCActivity; any other host throws ClassCastException
        // here.
        this.activity = activity as DFCActivity
        ActionBarUtils.setupActionBar(this.activity.getAppCompatActionBar())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootViewGroup =
            inflater.inflate(R.layout.dfc_result_fragment, container, false) as ViewGroup

        // The adapter holds the same list object that loadData clears and refills, so
        // notifyDataSetChanged shows the new contents.
        adapter = DFCResultAdapter(dataList)
        adapter.cardModel = true
        adapter.onItemClickListener = this

        resultSizeView = rootViewGroup.findViewById(R.id.size_view)
        recyclerView = rootViewGroup.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Kept in a field so configChange can remove this exact instance before adding a
        // replacement.
        itemDecoration = SpacingItemDecoration(
                resources.getDimensionPixelSize(R.dimen.result_listview_padding),
                resources.getDimensionPixelSize(R.dimen.dp_px_36)
        )
        recyclerView.addItemDecoration(itemDecoration!!)
        loadData()
        return rootViewGroup
    }

    private fun loadData() {
        DFCResultDataManager.getInstance().loadData(lifecycleScope) { _, list ->
            dataList.clear()
            dataList.addAll(list)
            adapter.notifyDataSetChanged()
            doAnimation()
        }
    }

    private fun doAnimation() {
        activity.runOnUiThread {
            resultSizeView.summaryText = resultSizeView.resources.getQuantityString(
                    R.plurals.compress_duplicate_file_results, groupCount.toInt(), groupCount
            )
            resultSizeView.setFileSize(totalSize)
            // An alpha animation from 1 to 1 leaves the rows looking unchanged; the controller is
            // there so its listener fires when the rows are next laid out.
            recyclerView.layoutAnimation =
                    LayoutAnimationController(AlphaAnimation(1.0f, 1.0f))
            recyclerView.setLayoutAnimationListener(object : AnimationAdapter() {
                // Slides the size view and the visible items up from below, items staggered
                override fun onAnimationStart(animation: Animation) {
                    resultSizeView.getItemAnim(
                            0,
                            rootViewGroup.height.toFloat(),
                            0f
                    ).start()
                    val childCount = recyclerView.childCount
                    // Each visible row starts ITEM_ANIM_DELAY_TIME ms after the one before, so
                    // three rows get delays of 0, 70 and 140 ms.
                    var delay = 0
                    for (i in 0 until childCount) {
                        val child = recyclerView.getChildAt(i)
                        // A row whose top is 200 px above the list bottom starts 200 px lower,
                        // just below the list, and springs back to 0.
                        val distance = recyclerView.bottom - child.top
                        // Set before the animator starts so the row stays offset during its start
                        // delay instead of showing at its final place.
                        child.translationY = distance.toFloat()
                        child.getItemAnim(delay, distance.toFloat(), 0f).start()
                        delay += ITEM_ANIM_DELAY_TIME
                    }
                }

                override fun onAnimationEnd(animation: Animation) {
                    // Makes sure clipping is on once the entrance animation has finished.
                    recyclerView.clipChildren = true
                    rootViewGroup.clipChildren = true
                }
            })
        }
    }

    /**
     * Builds the animator without starting it: translationY from `from` to `to`, with a spring
     * interpolator, ITEM_ANIM_TIME duration and the given delay.
     */
    fun View.getItemAnim(delayTime: Int, from: Float, to: Float): Animator {
        val animator = ObjectAnimator.ofFloat(this, "translationY", from, to)
        animator.interpolator = SpringInterpolator(1.2f)
        animator.startDelay = delayTime.toLong()
        animator.duration = ITEM_ANIM_TIME.toLong()
        return animator
    }

    override fun configChange(configuration: Configuration?) {
        super.configChange(configuration)
        // Removing the old decoration first keeps the spacing from being applied twice.
        recyclerView.removeItemDecoration(itemDecoration!!)
        itemDecoration = SpacingItemDecoration(
                resources.getDimensionPixelSize(R.dimen.result_listview_padding),
                resources.getDimensionPixelSize(R.dimen.dp_px_36)
        )
        recyclerView.addItemDecoration(itemDecoration!!)
        adapter.notifyDataSetChanged()
    }

    override fun onItemClick(i: Int, view: View?) {
        // A null item is ignored; otherwise the item handles the click and its row is rebound to
        // show any change.
        val item = adapter.getItem(i) ?: return
        item.onClick(view)
        adapter.notifyItemChanged(i)
    }
}
