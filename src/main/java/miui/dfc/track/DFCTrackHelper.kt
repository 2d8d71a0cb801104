/*
 * Records analytics count events through StatWrapper for the event names declared in EVENT,
 * writing each one to the debug log just before it is sent. A single process-wide instance is
 * created lazily under a lock. Creating it initializes StatWrapper with the application, so
 * StatWrapper is set up before any event goes through the instance. Every track method builds an
 * insertion-ordered map of stringified values under keys from PARAM and sends it under exactly one
 * EVENT name.
 */
package miui.dfc.track

import com.miui.optimizecenter.Application
import com.miui.optimizecenter.analytics.StatWrapper
import miui.dfc.utils.DFCCommonUtil

class DFCTrackHelper {

    companion object {
        const val TAG = "DFC_DFCTrackHelper"

        /**
         * Parameter keys shared by the track methods. GROUPS and SPACE are reused by three
         * different events, so renaming either key changes all three reports.
         */
        object PARAM {
            const val TIME = "time"

            const val GROUPS = "groups"

            const val SPACE = "space"

            const val RESULT_PAGE = "result_page"

            const val TOTAL_GROUPS = "total_groups"

            const val TOTAL_SPACE = "total_space"

            const val PICS_GROUPS = "pics_groups"

            const val PICS_SPACE = "pics_space"

            const val VIDEOS_GROUPS = "videos_groups"

            const val VIDEO_SPACE = "video_space"

            const val AUDIOS_GROUPS = "audios_groups"

            const val AUDIO_SPACE = "audio_space"

            const val OTHER_GROUPS = "other_groups"

            const val OTHER_SPACE = "other_space"

            const val VISIT_FROM = "visit_from"

            const val TIME_CALCULATE = "time_calculate"

            const val WHETHER_FINISH = "whether_finish"

            const val TIME_SCAN = "time_scan"

            const val TIME_COMPRESS = "time_compression"
        }

        /**
         * Event names passed to StatWrapper.recordCountEvent, one for each track method below.
         */
        object EVENT {
            // 重复文件瘦身二级页曝光
            const val EXPOSURE_DFC = "duplicate_compression_visit"

            // 结果页重复文件瘦身卡片曝光
            const val EXPOSURE_CARD_DFC = "duplicate_compression_show_resultpage"

            // 扫描完成
            const val COMPRESS_FINISH = "duplicate_compression_finish"

            // 退出
            const val COMPRESS_EXIT = "duplicate_compression_exit"

            // 瘦身过程扫描耗时（非流程内扫描）
            const val COMPRESS_SCAN_BACKGROUND = "duplicate_compression_scan_background"
        }

        @JvmStatic
        val instance: DFCTrackHelper
            @Synchronized
            get() {
                if (sInstance == null) {
                    sInstance = DFCTrackHelper()
                }

                // The non-null assertion holds because the field is set just above within the same
                // locked call and is never cleared.
                return sInstance!!
            }

        @Volatile
        private var sInstance: DFCTrackHelper? = null
    }

    private constructor() {
        // Initializing here ties StatWrapper setup to first access of the instance, which every
        // track call has to go through.
        StatWrapper.initialize(Application.getInstance())
    }

    /**
     * 重复文件瘦身二级页曝光
     * @param from 来源
     */
    fun trackExposureDFC(
        from: String,
        totalGroups: Int,
        totalSpace: Long,
        picsGroups: Int,
        picsSpace: Long,
        videosGroups: Int,
        videoSpace: Long,
        audiosGroups: Int,
        audioSpace: Long,
        otherGroups: Int,
        otherSpace: Long
    ) {
        // A LinkedHashMap keeps insertion order, so the logged map string lists the keys as
        // written below, starting with visit_from and then total_groups.
        val params: MutableMap<String, String> = LinkedHashMap()
        params[PARAM.VISIT_FROM] = from
        params[PARAM.TOTAL_GROUPS] = totalGroups.toString()
        params[PARAM.TOTAL_SPACE] = totalSpace.toString()
        params[PARAM.PICS_GROUPS] = picsGroups.toString()
        params[PARAM.PICS_SPACE] = picsSpace.toString()
        params[PARAM.VIDEOS_GROUPS] = videosGroups.toString()
        params[PARAM.VIDEO_SPACE] = videoSpace.toString()
        params[PARAM.AUDIOS_GROUPS] = audiosGroups.toString()
        params[PARAM.AUDIO_SPACE] = audioSpace.toString()
        params[PARAM.OTHER_GROUPS] = otherGroups.toString()
        // Sizes are sent as plain decimal text of the Long with no unit conversion, for example
        // 1048576 becomes "1048576".
        params[PARAM.OTHER_SPACE] = otherSpace.toString()

        DFCCommonUtil.log(TAG, "event = " + EVENT.EXPOSURE_DFC + " param = " + params)
        StatWrapper.recordCountEvent(EVENT.EXPOSURE_DFC, params)
    }

    /**
     * 结果页重复文件瘦身卡片曝光
     * @param from 来源
     */
    fun trackExposureCardDFC(
        from: String,
        totalGroups: Int,
        totalSpace: Long,
        time: Long = 0
    ) {
        val params: MutableMap<String, String> = LinkedHashMap()
        // Unlike trackExposureDFC, this method sends the source string under result_page rather
        // than visit_from.
        params[PARAM.RESULT_PAGE] = from
        params[PARAM.GROUPS] = totalGroups.toString()
        params[PARAM.SPACE] = totalSpace.toString()
        // time defaults to 0, so a caller that omits it sends time_calculate = "0".
        params[PARAM.TIME_CALCULATE] = time.toString()

        DFCCommonUtil.log(TAG, "event = " + EVENT.EXPOSURE_CARD_DFC + " param = " + params)
        StatWrapper.recordCountEvent(EVENT.EXPOSURE_CARD_DFC, params)
    }

    /**
     * 扫描完成
     * @param time  耗时
     * @param groups 组数
     * @param space 所占空间
     */
    fun trackCompressFinish(
        time: Long,
        groups: Int,
        space: Long
    ) {
        val params: MutableMap<String, String> = LinkedHashMap()
        params[PARAM.TIME] = time.toString()
        params[PARAM.GROUPS] = groups.toString()
        params[PARAM.SPACE] = space.toString()

        DFCCommonUtil.log(TAG, "event = " + EVENT.COMPRESS_FINISH + " param = " + params)
        StatWrapper.recordCountEvent(EVENT.COMPRESS_FINISH, params)
    }

    /**
     * 退出
     * @param timeCompress  压缩耗时
     * @param groups 组数
     * @param space 所占空间
     */
    fun trackCompressExit(
        timeCompress: Long,
        groups: Int,
        space: Long
    ) {
        val params: MutableMap<String, String> = LinkedHashMap()
        // The compression time goes under time_compression, not under the time key that
        // trackCompressFinish uses.
        params[PARAM.TIME_COMPRESS] = timeCompress.toString()
        params[PARAM.GROUPS] = groups.toString()
        params[PARAM.SPACE] = space.toString()

        DFCCommonUtil.log(TAG, "event = " + EVENT.COMPRESS_EXIT + " param = " + params)
        StatWrapper.recordCountEvent(EVENT.COMPRESS_EXIT, params)
    }

    /**
     * 瘦身过程扫描耗时（非流程内扫描）
     * @param isFinish 扫描是否完成
     * @param time 扫描耗时
     */
    fun trackScanBackground(
        isFinish: Boolean,
        time: Long
    ) {
        val params: MutableMap<String, String> = LinkedHashMap()
        // isFinish true is sent as "0" and false as "1", so a finished scan reports whether_finish
        // = "0".
        params[PARAM.WHETHER_FINISH] = if (isFinish) "0" else "1"
        params[PARAM.TIME_SCAN] = time.toString()

        DFCCommonUtil.log(TAG, "event = " + EVENT.COMPRESS_SCAN_BACKGROUND + " param = " + params)
        StatWrapper.recordCountEvent(EVENT.COMPRESS_SCAN_BACKGROUND, params)
    }
}
