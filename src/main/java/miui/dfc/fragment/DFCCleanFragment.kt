/*
 * Lists duplicate-file groups and runs one compression pass over them, showing progress while it
 * works. onCreateView fills the shared list from the arguments and shows the selection frame. The
 * button calls startCompress, which switches to the compression frame, polls a system property
 * once per second for the count of files done, and asks DFCManager to compress.
 * SDFCCompressCallBack reports the end: it sets isCompressedFinish to stop polling, then either
 * returns to the selection frame or animates to 100 and opens the result screen. The stop dialog
 * sets isStopCompress, which the callback reads to pick the tracking event and the outcome.
 */
package miui.dfc.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.UiThread
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.alterel.R
import com.miui.common.base.BaseFragment
import com.miui.common.base.appScope
import h6.SystemPropertyUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import miui.dfc.DFCActivity
import miui.dfc.DFCManager
import miui.dfc.adapter.DFCCleanAdapter
import miui.dfc.bean.DfcCleanItem
import miui.dfc.callback.DFCCompressCallBack
import miui.dfc.track.DFCTrackHelper
import miui.dfc.utils.DFCCommonUtil
import miui.dfc.widget.DFCSizeView
import miuix.appcompat.app.AlertDialog
import q3.SpaceItemDecoration
import java.lang.ref.WeakReference
import java.util.Locale

class DFCCleanFragment : BaseFragment() {
    /**
     * Set in onAttach by a cast, so a host other than DFCActivity throws there; reading it before
     * attach throws because it is lateinit.
     */
    lateinit var activity: DFCActivity
    private val from: String by lazy {
        arguments?.getString("from") ?: ""
    }
    /**
     * These lazy values read the arguments once and fall back to an empty list or zero when there
     * are no arguments or the key is missing.
     */
    private val data: ArrayList<DfcCleanItem> by lazy {
        arguments?.getParcelableArrayList(KEY_DATA) ?: arrayListOf()
    }
    private val totalFileCount: Long by lazy {
        arguments?.getLong(KEY_TOTAL_FILE_COUNT, 0) ?: 0
    }
    private val totalGroupCount: Int by lazy {
        arguments?.getInt(KEY_TOTAL_GROUP_COUNT, 0) ?: 0
    }
    private val totalSize: Long by lazy {
        arguments?.getLong(KEY_TOTAL_SIZE, 0) ?: 0
    }
    /**
     * The adapter is built on this same list, so flags set on its items show up after a notify
     * call.
     */
    private val list = mutableListOf<DfcCleanItem>()
    /**
     * OK sets isStopCompress before the stop request, so a later onFinish can tell a stopped run
     * from one that completed.
     */
    private val alertDialog: AlertDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AlertDialog.Builder(activity)
            .setTitle(getString(R.string.stop_compression))
            .setMessage(getString(R.string.stop_compression_tips))
            .setPositiveButton(R.string.ok) { _, _ ->
                isStopCompress = true
                DFCManager.getInstance().stopCompressDuplicateFiles()
            }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .create()
    }

    private lateinit var adapter: DFCCleanAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var button: Button
    private lateinit var selectHead: DFCSizeView
    private lateinit var compressHead: RelativeLayout
    private lateinit var number: TextView

    /**
     * Written by the compression callback and read by the polling loop in loadProgress, which ends
     * once it sees true.
     */
    @Volatile
    private var isCompressedFinish = false
    /**
     * Holds only the latest progress animation; each updateProgress call cancels the one before
     * it.
     */
    private var valueAnimator: ValueAnimator? = null

    @Volatile
    var isStopCompress = false

    private var itemDecoration: SpaceItemDecoration? = null


    /**
     * The click listener is rebound on every call and captures isCompressing, so the button either
     * stops the run or starts a new one to match the frame on screen.
     */
    @UiThread
    internal fun changeFrame(isCompressing: Boolean) {
        // Clears the stop flag on the way back to selection, so the next run does not start out
        // marked as stopped.
        if (isCompressing.not()) {
            isStopCompress = false
        }
        selectHead.visibility = if (isCompressing) View.GONE else View.VISIBLE
        compressHead.visibility = if (isCompressing) View.VISIBLE else View.GONE

        button.isActivated = !isCompressing
        button.text =
            getString(if (isCompressing) R.string.stop_compression else R.string.to_compress)
        button.setOnClickListener {
            if (isCompressing) {
                alertDialog.show()
            } else {
                startCompress()
            }
        }

        if (isCompressing.not()) {
            // Outside a run the back callback is cleared; during a run back opens the stop dialog
            // instead.
            activity.setBackPressedCallback(null)

            selectHead.setFileSize(totalSize)
            selectHead.summaryText =
                selectHead.resources.getQuantityString(
                    R.plurals.expected_compress,
                    totalGroupCount, totalGroupCount
                )
        } else {
            activity.setBackPressedCallback {
                alertDialog.show()
            }
        }

        // Marks every item with the current mode and redraws the whole list.
        list.forEach {
            it.isCompress = isCompressing
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Cold flow that samples progress until isCompressedFinish is set. It defaults to
     * totalFileCount when the property is missing, which reads as 100 percent. Example: 250 of
     * 1000 files emits 25.0.
     */
    private fun loadProgress() =
        flow {
            while (isCompressedFinish.not()) {
                val current =
                    SystemPropertyUtil.getLong(
                        "sys.dfcservice.compress.prog",
                        totalFileCount
                    )
                DFCCommonUtil.log("DFC_DFCCleanFragment", "current compress file count = $current totalFileCount = $totalFileCount")
                // If totalFileCount is 0, 0/0 gives NaN, which updateProgress turns into 0, and a
                // positive count over 0 gives Infinity, which is capped at 100.
                val progress = (current.toFloat() / totalFileCount.toFloat()) * 100
                emit(progress)
                // The poll interval equals the animator duration, so each animation runs until
                // about the next sample.
                delay(DURATION_GET_COMPRESS_SIZE)
            }
        }


    /**
     * Runs on appScope rather than lifecycleScope, so the request is not cancelled with the
     * fragment. The callback keeps only a weak reference to it.
     */
    private fun realCompress() {
        Log.i(TAG, "Real compress start")
        val startTimeStamp = System.currentTimeMillis()
        appScope.launch {
            val instance = DFCManager.getInstance()
            val compress = DFCCommonUtil.convertDupFilesToCompress(activity.map).toString()
            instance.compressDuplicateFiles(
                compress,
                SDFCCompressCallBack(this@DFCCleanFragment, startTimeStamp)
            )

        }
    }

    /**
     * Marks each item finished and redraws its row before moving to the result fragment.
     */
    private fun showResultFragment(integer: Long, totalSize: Long) {
        lifecycleScope.launch {
            list.forEach {
                it.isFinish = true
                adapter.notifyItemChanged(list.indexOf(it))
            }
            activity.jumpResultFragment(integer.toLong(), totalSize)
        }
    }

    /**
     * Order matters: the finish flag is reset before polling, or the loop would exit at once after
     * an earlier run. The property is reset to 0 so the first sample does not read the last run's
     * count.
     */
    private fun startCompress() {
        changeFrame(true)
        isCompressedFinish = false
        SystemPropertyUtil.set("sys.dfcservice.compress.prog", "0")
        lifecycleScope.launch {
            // Any exception while polling ends the activity.
            loadProgress().catch { //处理上游逻辑的异常
                Log.e(TAG, "startCompress: $it")
                activity.finish()
            }
                .collect { progress ->
                    //数据流收集
                    updateProgress(progress)
                }
        }
        // Starts after collection is launched; both then run asynchronously.
        realCompress()
    }

    /**
     * Animates the shown percentage from its current text to the new value over one poll interval.
     * Example: the display shows 25.0 and progress is 40, so it runs linearly from 25.0 to 40.0
     * over 1000 ms. With isEnd set, the animation's end opens the result fragment with the given
     * count and size.
     */
    @UiThread
    internal fun updateProgress(
        progress: Float, isEnd: Boolean = false, integer: Long = 0,
        totalSize: Long = 0
    ) {
        DFCCommonUtil.log(
            "DFC_DFCCleanFragment",
            "updateProgress: progress = $progress isEnd = $isEnd compressedGroupCount = $integer compressedSize = $totalSize"
        )
        // Negative values pass through unchanged.
        val progressAdjusted = when {
            progress.isNaN() -> 0f
            progress > 100f -> 100f
            else -> progress
        }

        // Stops the previous animator so that two animators never write the number at once.
        valueAnimator?.cancel()

        valueAnimator = ValueAnimator.ofFloat(number.text.toString().toFloat(), progressAdjusted)
        valueAnimator?.duration = DURATION_GET_COMPRESS_SIZE
        valueAnimator?.interpolator = LinearInterpolator()
        valueAnimator?.addUpdateListener { animation: ValueAnimator ->
            // The shown text is parsed back as the next start value, so keep a parseable format
            number.text = "%.1f".format(Locale.ROOT, animation.animatedValue)
        }
        if (isEnd) {
            valueAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {

                }

                override fun onAnimationEnd(p0: Animator) {
                    showResultFragment(integer, totalSize)
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationRepeat(p0: Animator) {
                }

            })
        }
        valueAnimator?.start()
    }

    /**
     * Type codes 1 to 4 feed the photo, video, voice and file fields. A later item of the same
     * type overwrites an earlier one, other codes are ignored, and types with no item report zero.
     */
    private fun trackShow() {
        var photoGroupCount = 0
        var photoTotalSize = 0L

        var videoGroupCount = 0
        var videoTotalSize = 0L

        var voiceGroupCount = 0
        var voiceTotalSize = 0L

        var fileGroupCount = 0
        var fileTotalSize = 0L

        list.forEach {
            when (it.type) {
                1 -> {
                    photoGroupCount = it.groupCount.toInt()
                    photoTotalSize = it.totalSize
                }
                2 -> {
                    videoGroupCount = it.groupCount.toInt()
                    videoTotalSize = it.totalSize
                }
                3 -> {
                    voiceGroupCount = it.groupCount.toInt()
                    voiceTotalSize = it.totalSize
                }
                4 -> {
                    fileGroupCount = it.groupCount.toInt()
                    fileTotalSize = it.totalSize
                }
            }
        }
        DFCTrackHelper.getInstance().trackExposureDFC(
            from, totalGroupCount, totalSize,
            photoGroupCount, photoTotalSize, videoGroupCount, videoTotalSize, voiceGroupCount, voiceTotalSize,
            fileGroupCount, fileTotalSize
        )
    }

    companion object {
        const val TAG = "DFC_DFCCleanFragment"
        const val KEY_DATA = "key_data"

        const val KEY_TOTAL_FILE_COUNT = "key_total_file_count"
        const val KEY_TOTAL_GROUP_COUNT = "key_total_group_count"
        const val KEY_TOTAL_SIZE = "key_total_size"
        /**
         * Used as both the poll delay and the animation length.
         */
        const val DURATION_GET_COMPRESS_SIZE = 1000L
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity as DFCActivity
    }

    /**
     * Re-reads the spacing dimension for the new configuration. The old decoration is removed
     * first so spacing does not stack. This assumes onCreateView has already set itemDecoration.
     */
    override fun configChange(newConfig: Configuration?) {
        super.configChange(newConfig)
        recyclerView.removeItemDecoration(itemDecoration!!)
        itemDecoration = SpaceItemDecoration(
            resources.getDimensionPixelSize(
                R
                    .dimen.dc_grid_list_ms_me
            )
        )
        recyclerView.addItemDecoration(itemDecoration!!)
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(R.layout.dfc_clean_fragment, container, false)
        recyclerView = layout.findViewById(R.id.recycler_view)
        button = layout.findViewById(R.id.button)
        selectHead = layout.findViewById(R.id.select_frame_head)
        compressHead = layout.findViewById(R.id.compress_frame)
        number = compressHead.findViewById(R.id.number)
        // Copies the argument data into the list shared with the adapter before the first
        // changeFrame call.
        list.addAll(data)
        adapter = DFCCleanAdapter(list)
        changeFrame(false)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        itemDecoration = SpaceItemDecoration(
            resources.getDimensionPixelSize(
                R
                    .dimen.dc_grid_list_ms_me
            )
        )
        recyclerView.addItemDecoration(itemDecoration!!)
        // Sends exposure tracking once the list is filled.
        trackShow()
        return layout
    }


    /**
     * A nested, not inner, class with a weak reference, so a pending compression does not keep the
     * fragment alive.
     */
    class SDFCCompressCallBack(
        dfcCleanFragment: DFCCleanFragment,
        val startTimeStamp: Long
    ) :
        DFCCompressCallBack() {

        val reference = WeakReference(dfcCleanFragment)

        override fun onFinish(compressedGroupCount: Long, compressedSize: Long) {
            val dfcCleanFragment = reference.get()
            Log.e(TAG, "Real compress finish")
            if (dfcCleanFragment != null && dfcCleanFragment.activity != null
                && dfcCleanFragment.activity.isFinishing.not()
                && dfcCleanFragment.activity.isDestroyed.not()
            ) {
                // Set before the coroutine launch so the polling loop stops at its next check even
                // if the coroutine is delayed.
                dfcCleanFragment.isCompressedFinish = true
                // Runs on the fragment's lifecycleScope, which uses the main dispatcher, so view
                // updates are safe here and stop if the fragment is destroyed.
                dfcCleanFragment.lifecycleScope.launch {
                    Log.i(TAG, "Real compress update data~")
                    // A stopped run that compressed nothing goes back to selection with no
                    // tracking. Any other run records an exit or a finish with the elapsed
                    // milliseconds, then animates to 100 and ends on the result screen.
                    if (compressedSize == 0L && dfcCleanFragment.isStopCompress) {
                        dfcCleanFragment.changeFrame(false)
                    } else {
                        if (dfcCleanFragment.isStopCompress) {
                            DFCTrackHelper.getInstance().trackCompressExit(
                                System.currentTimeMillis() - startTimeStamp,
                                compressedGroupCount.toInt(),
                                compressedSize
                            )
                        } else {
                            DFCTrackHelper.getInstance().trackCompressFinish(
                                System.currentTimeMillis() - startTimeStamp,
                                compressedGroupCount.toInt(),
                                compressedSize
                            )
                        }
                        dfcCleanFragment.updateProgress(
                            100f,
                            true,
                            compressedGroupCount,
                            compressedSize
                        )
                    }
                }
            } else {
                // The fragment is gone or its activity is ending, so the result is only logged.
                Log.i(TAG, "Real compress finish activity is destory~")
            }
        }
    }
}
