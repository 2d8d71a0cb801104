/*
 * Defines four numeric media types, 1 through 4, and checks whether a type is one of them. It also
 * builds one DfcCleanItem per type, each with a localized name and compression label and a count
 * and size of zero. DFCRuleHelper uses the check to drop rule entries of any other type.
 */
package miui.dfc.utils

import android.content.Context
import com.miui.alterel.R
import miui.dfc.bean.DfcCleanItem
import org.json.JSONObject

/**
 * DFC 图片/视频/音频/其他
 *
 */
object RuleTypeUtil {

    const val TYPE_IMAGE = 1
    const val TYPE_VIDEO = 2
    const val TYPE_AUDIO = 3
    const val TYPE_OTHER = 4

    /**
     * The list order, 1 to 4, is also the insertion and iteration order of the map built by
     * getSupportCleanItemList.
     */
    private val supportList by lazy {
        listOf(
            TYPE_IMAGE, TYPE_VIDEO, TYPE_AUDIO, TYPE_OTHER
        )
    }

    /**
     * Example: 4 returns true, while 0 or 5 returns false.
     */
    fun isSupportRuleType(type: Int): Boolean {
        return supportList.contains(type)
    }


    /**
     * All four items read their count and size from one shared object holding zeros. The !! cannot
     * fail because getCleanItem has a branch for every value in supportList.
     */
    fun getSupportCleanItemList(context: Context): MutableMap<Int, DfcCleanItem> {
        val jsonDefault = JSONObject().apply {
            putOpt("gCount", 0)
            putOpt("size", 0)
        }
        val supportCleanItemList = mutableMapOf<Int, DfcCleanItem>()
        supportList.forEach {
            val cleanItem = getCleanItem(it, jsonDefault, context)
            supportCleanItemList[it] = cleanItem!!
        }
        return supportCleanItemList
    }

    /**
     * Reads "gCount" and "size" as longs and throws if either is missing. The third argument is
     * false in every branch. A type outside the four gives null.
     */
    private fun getCleanItem(type: Int, jsonObject: JSONObject, context: Context): DfcCleanItem? {
        return when (type) {
            TYPE_IMAGE -> {
                DfcCleanItem(
                    type,
                    context.getString(R.string.image),
                    false,
                    context.getString(R.string.image_compression),
                    jsonObject.getLong("gCount"),
                    jsonObject.getLong("size")
                )
            }
            TYPE_VIDEO -> {
                DfcCleanItem(
                    type,
                    context.getString(R.string.video),
                    false,
                    context.getString(R.string.video_compression),
                    jsonObject.getLong("gCount"),
                    jsonObject.getLong("size")
                )
            }
            TYPE_AUDIO -> {
                DfcCleanItem(
                    type,
                    context.getString(R.string.audio),
                    false,
                    context.getString(R.string.audio_compression),
                    jsonObject.getLong("gCount"),
                    jsonObject.getLong("size")
                )
            }
            TYPE_OTHER -> {
                DfcCleanItem(
                    type,
                    context.getString(R.string.other_file),
                    false,
                    context.getString(R.string.other_file_compression),
                    jsonObject.getLong("gCount"),
                    jsonObject.getLong("size")
                )
            }
            else -> null
        }
    }

}
