/*
 * Shows the duplicate-file groups passed in the fragment arguments and runs their compression in
 * two modes: selection, with a size header and a start button, and compression, with a progress
 * header and an exit button. startCompress switches to compression mode, resets the progress
 * system property, starts a coroutine that polls that property every second to animate the
 * percentage, and launches the native compression with a callback. When the callback finishes, it
 * either returns to selection (cancelled with nothing compressed) or animates to 100 and hands the
 * counts to the activity's result screen. cancelled and compressFinished are the shared flags that
 * connect the dialog, the polling loop and the callback.
 */
package com.miui.dfc.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dfc.DfcFileUtils
import app.duplicate.DuplicateCompressionTracker
import app.util2.ScreenUtils
import com.miui.common.base.BaseFragment
import com.miui.common.base.LazyServices
import com.miui.dfc.DFCActivity
import com.miui.dfc.DFCManager
import com.miui.dfc.bean.DfcCleanItem
import com.miui.dfc.callback.DFCCompressCallBack
import com.miui.dfc.widget.DFCSizeView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import miui.dfc.adapter.DFCCleanAdapter
import miuix.appcompat.app.AlertDialog
import java.lang.ref.WeakReference
import java.util.Locale
import sysprop.SystemProperties2

class DFCCleanFragment : BaseFragment() {

    companion object {
        private const val KEY_DATA = "key_data"
        private const val KEY_TOTAL_SIZE = "key_total_size"
        private const val KEY_TOTAL_GROUP_COUNT = "key_total_group_count"
        private const val KEY_TOTAL_FILE_COUNT = "key_total_file_count"
        private const val TAG = "DFC_DFCCleanFragment"
    }


    private lateinit var rootView: ViewGroup
    private lateinit var recyclerView: RecyclerView
    private lateinit var button: Button
    private lateinit var number: TextView
    private lateinit var selectHead: DFCSizeView
    private lateinit var compressHead: RelativeLayout
    private lateinit var adapter: DFCCleanAdapter
    private lateinit var rootContainer: RelativeLayout

    private lateinit var activity: DFCActivity

    /**
     * Set by the exit dialog and cleared by switchMode; the finish callback reads it to choose
     * between returning to selection, exit tracking and finish tracking.
     */
    @Volatile
    private var cancelled: Boolean = false

    @Volatile
    private var compressFinished: Boolean = false

    private var progressAnimator: ValueAnimator? = null
    private val from: String by lazy { loadFrom() }
    private val initialData: ArrayList<DfcCleanItem> by lazy { loadInitialData() }
    private val totalFileCount: Long by lazy { loadTotalFileCount() }
    private val totalGroupCount: Int by lazy { loadTotalGroupCount() }
    private val totalSize: Long by lazy { loadTotalSize() }

    private val items: MutableList<DfcCleanItem> = ArrayList()

    /**
     * Built once on first use and shown again each time afterwards; the positive (exit) button
     * force-stops compression, and the negative button only dismisses.
     */
    private val confirmDialog: AlertDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AlertDialog.Builder(activity)
            .setTitle(getString(R.string.dfc_compress))
            .setMessage(getString(R.string.dfc_compress_tip))
            .setPositiveButton(
                R.string.common_exit, { dialog, which ->
                    onConfirmCancel(dialog, which)
                }
            )
            .setNegativeButton(
                R.string.cancel
            ) { _, _ ->
            }
            .create()
    }

    private fun onConfirmCancel(dialog: DialogInterface, which: Int) {
        // Set before the force stop so that the finish callback, which the stop should lead to,
        // sees the cancellation.
        cancelled = true
        DFCManager.instance.forceStopCompressDuplicateFiles()
    }


    private fun switchMode(isCompressFrame: Boolean) {
        // The flag is cleared only when returning to selection, so a cancellation survives until
        // the callback has handled it.
        if (!isCompressFrame) {
            cancelled = false
        }
        selectHead.visibility = if (isCompressFrame) View.GONE else View.VISIBLE
        compressHead.visibility = if (isCompressFrame) View.VISIBLE else View.GONE
        button.isActivated = !isCompressFrame
        button.text = getString(if (isCompressFrame) R.string.dfc_compress else R.string.dfc_start_compress)
        // The listener captures the mode, so the same button either starts compression or asks to
        // exit.
        button.setOnClickListener { view -> onButtonClick(isCompressFrame, view) }

        if (!isCompressFrame) {
            activity.setBackHandler(null)
            selectHead.setFileSize(totalSize)
            selectHead.setSummaryText(
                selectHead.resources.getQuantityString(
                    R.plurals.dfc_clean_status_item,
                    totalGroupCount,
                    totalGroupCount
                )
            )
        } else {
            // While compressing, back presses open the exit dialog instead of leaving.
            activity.setBackHandler { showConfirmDialog() }
        }


        // The mode is copied onto every item so the adapter can redraw each row for it.
        for (item in this.items) {
            item.isCompress = isCompressFrame
        }

        adapter.notifyDataSetChanged()
    }

    private fun onButtonClick(isCompressFrame: Boolean, view: View) {
        if (isCompressFrame) {
            confirmDialog.show()
        } else {
            startCompress()
        }
    }

    private fun showConfirmDialog() {
        confirmDialog.show()
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    private fun loadInitialData(): ArrayList<DfcCleanItem> {
        // With no arguments or no list, this yields an empty list and the screen shows no rows.
        return arguments?.getParcelableArrayList<DfcCleanItem>(KEY_DATA) ?: ArrayList<DfcCleanItem>()
    }

    private fun loadFrom(): String {
        return arguments?.getString("from") ?: ""
    }

    // Polls the compress progress system property once per second until compression has finished
    private fun createCompressFlow(): Flow<Float> = flow {
        while (true) {
            // Checked before each read, so the loop stops within about a second of the callback
            // setting the flag.
            if (compressFinished) {
                return@flow
            }
            // If the property is unset, the default equals totalFileCount, so the reading counts
            // as 100 percent.
            val compressedFileCount = SystemProperties2.getLong("sys.dfcservice.compress.prog", totalFileCount)
            DfcFileUtils.instance.logMessage(
                TAG,
                "current compress file count = $compressedFileCount totalFileCount = $totalFileCount"
            )
            // For example, 30 of 120 files gives 25.0. With a zero totalFileCount, this gives NaN
            // or Infinity, which updateProgress clamps to 0 or 100.
            val progress = compressedFileCount / totalFileCount.toFloat() * 100f
            emit(progress)
            delay(1000L)
        }
    }

    private fun startNativeCompress() {
        Log.i(TAG, "Real compress start")
        val startTime = System.currentTimeMillis()
        // Launched outside lifecycleScope. The callback only holds the fragment weakly, so a
        // running compression does not keep it alive.
        LazyServices.getSecondary().launch {
            DFCManager.instance.compressDuplicateFiles(
                DfcFileUtils.instance.keysToJsonArray(activity.resultMap).toString(),
                SDFCCompressCallBack(this@DFCCleanFragment, startTime)
            )
        }
    }

    private fun finishCompress(compressedGroupCount: Long, compressedSize: Long) {
        lifecycleScope.launch {
            // Marks every row finished and refreshes it by position before moving to the result
            // screen.
            for (item in this@DFCCleanFragment.items) {
                item.isFinish = true
                adapter.notifyItemChanged(this@DFCCleanFragment.items.indexOf(item))
            }
            activity.jumpResultFragment(compressedGroupCount, compressedSize)
        }
    }

    private fun startCompress() {
        // The mode switches first so the progress header is visible. The property is reset to "0"
        // before polling starts so a value left by an earlier run is not shown.
        switchMode(true)
        compressFinished = false
        SystemProperties2.set("sys.dfcservice.compress.prog", "0")
        lifecycleScope.launch {
            createCompressFlow()
                .catch { e ->
                    Log.e(TAG, "startCompress: $e")
                    // Any exception from the polling flow closes the whole activity.
                    activity.finish()
                }
                .collect { progress ->
                    updateProgress(progress, false, 0, 0)
                }
        }
        startNativeCompress()
    }

    private fun loadTotalFileCount(): Long {
        return arguments?.getLong(KEY_TOTAL_FILE_COUNT, 0L) ?: 0L
    }

    private fun loadTotalGroupCount(): Int {
        return arguments?.getInt(KEY_TOTAL_GROUP_COUNT, 0) ?: 0
    }

    /**
     * The horizontal padding combines the two inherited padding values on both sides and keeps the
     * top and bottom padding.
     */
    private fun refreshExtraPadding() {
        rootView.setPadding(
            miuixExtraHorizontalPadding + miuixBasePadding,
            rootView.paddingTop,
            miuixExtraHorizontalPadding + miuixBasePadding,
            rootView.paddingBottom
        )
    }

    private fun loadTotalSize(): Long {
        return arguments?.getLong(KEY_TOTAL_SIZE, 0L) ?: 0L
    }

    private fun reportStats() {
        var ocr = 0
        var oms = 0L

        var doc = 0
        var docs = 0L

        var offer = 0
        var vip = 0L

        var photo = 0
        var photos = 0L
        // Only types 1 to 4 are counted, and each one keeps the values of the last matching item
        // rather than a sum. groupCount is narrowed to Int.
        for (i in items) {
            when (i.type) {
                1 -> {

                    ocr = i.groupCount.toInt()
                    oms = i.totalSize
                }

                2 -> {

                    doc = i.groupCount.toInt()
                    docs = i.totalSize
                }

                3 -> {

                    offer = i.groupCount.toInt()
                    vip = i.totalSize
                }

                4 -> {

                    photo = i.groupCount.toInt()
                    photos = i.totalSize
                }
            }
        }
        // Reported each time the view is inflated, with the totals from the arguments.
        DuplicateCompressionTracker.getInstance().trackVisit(from, totalGroupCount, totalSize, ocr, oms, doc, docs, offer, vip, photo, photos)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The cast throws if the host is not a DFCActivity. Every other method relies on this
        // field being set.
        this.activity = (activity as DFCActivity)
    }

    override fun updateExtraPagePadding(miuixExtraHorizontalPadding: Int, miuixBasePadding: Int) {
        // Reapplies the padding from the inherited fields and redraws all rows.
        refreshExtraPadding()
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeRes(R.style.ThemeOverlay)
    }

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dfc_clean_layout, container, false) as ViewGroup
        rootContainer = rootView.findViewById<RelativeLayout>(R.id.root_container)!!
        recyclerView = rootView.findViewById<RecyclerView>(R.id.rv_items)!!
        button = rootView.findViewById<Button>(R.id.button)!!
        selectHead = rootView.findViewById<DFCSizeView>(R.id.size_view)!!
        compressHead = rootView.findViewById<RelativeLayout>(R.id.processing_view)!!
        number = compressHead.findViewById<TextView>(R.id.number)!!
        // Items must be filled and every lateinit view must be bound before switchMode runs,
        // because switchMode touches all of them and the adapter.
        items.addAll(initialData)
        adapter = DFCCleanAdapter(items)
        switchMode(false)
        recyclerView.setAdapter(adapter)
        recyclerView.layoutManager = LinearLayoutManager(getContext())
        reportStats()
        refreshExtraPadding()
        ScreenUtils.applyBottomInsetsPadding(rootContainer, context)
        return rootView
    }

    /**
     * Animates the displayed number from its current text to the new value over one second. For
     * example, if the text shows "25.0" and the new value is 40, it counts 25 to 40. With isEnd,
     * finishCompress runs only after that final animation ends.
     */
    private fun updateProgress(progress: Float, isEnd: Boolean, compressedGroupCount: Long, compressedSize: Long) {
        DfcFileUtils.instance.logMessage(
            TAG,
            "updateProgress: progress = $progress isEnd = $isEnd" +
                    " compressedGroupCount = $compressedGroupCount compressedSize = $compressedSize"
        )

        // NaN becomes 0 and anything above 100 becomes 100; other values pass through unchanged.
        val newValue = when {
            progress.isNaN() -> 0f
            progress > 100f -> 100f
            else -> progress
        }
        // The start value is parsed back from the label, so text that isn't a number starts the
        // animation at 0.
        val oldValue: Float = try {
            number.text.toString().toFloat()
        } catch (e: NumberFormatException) {
            0f
        }
        // The previous animation is cancelled so only one animator writes to the label.
        progressAnimator?.cancel()
        progressAnimator = ValueAnimator.ofFloat(oldValue, newValue)
        progressAnimator?.let {
            it.duration = 1000L
            it.interpolator = LinearInterpolator()
            it.addUpdateListener(::onAnimationUpdate)
            if (isEnd) {
                progressAnimator?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        finishCompress(compressedGroupCount, compressedSize)
                    }

                    override fun onAnimationRepeat(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }
                })
            }
            it.start()
        }


    }

    private fun onAnimationUpdate(animator: ValueAnimator) {
        val animatedValue = animator.animatedValue
        // Locale.US keeps a dot as the decimal separator, so updateProgress can parse the text
        // back with toFloat.
        number.text = String.format(Locale.US, "%.1f", animatedValue)
    }

    /**
     * Reports the end of native compression back to the fragment through a weak reference. It does
     * nothing if the fragment has been collected, its activity was never attached, or the activity
     * is finishing or destroyed.
     */
    open class SDFCCompressCallBack(fragment: DFCCleanFragment, private val startTime: Long) : DFCCompressCallBack() {
        private val fragmentRef = WeakReference<DFCCleanFragment>(fragment)

        override fun onFinish(compressedGroupCount: Long, compressedSize: Long) {
            val fragment = fragmentRef.get()
            Log.e(TAG, "Real compress finish")
            // The isInitialized check avoids reading the lateinit activity before onAttach has
            // run.
            val activity = if (fragment != null && fragment::activity.isInitialized) fragment.activity else null
            if (fragment == null || activity == null || activity.isFinishing || activity.isDestroyed) {
                Log.i(TAG, "Real compress finish activity is destory~")
                return
            }
            // Set immediately, before the main-thread work, so the polling loop stops.
            fragment.compressFinished = true
            fragment.lifecycleScope.launch {
                Log.i(TAG, "Real compress update data~")
                // A cancellation that compressed nothing returns to selection. Any other outcome
                // is tracked, as an exit or a finish with the elapsed milliseconds, and then
                // animated to 100 before the result screen.
                if (compressedSize == 0L && fragment.cancelled) {
                    fragment.switchMode(false)
                } else {
                    if (fragment.cancelled) {
                        DuplicateCompressionTracker.getInstance().trackCompressionExit(
                            System.currentTimeMillis() - startTime,
                            compressedGroupCount.toInt(),
                            compressedSize
                        )
                    } else {
                        DuplicateCompressionTracker.getInstance().trackCompressionFinish(
                            System.currentTimeMillis() - startTime,
                            compressedGroupCount.toInt(),
                            compressedSize
                        )
                    }

                    fragment.updateProgress(100f, true, compressedGroupCount, compressedSize)
                }
            }
        }
    }
}
