/*
 * Parcelable row data, whose parceling @Parcelize generates. The defaulted flags make new items
 * start uncompressed and unfinished.
 */
package miui.dfc.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DfcCleanItem(
    var type: Int,
    var name: String,
    var isFinish: Boolean = false,
    var compressName: String,
    var groupCount: Long,
    var totalSize: Long,
    var isCompress: Boolean = false
) :
    Parcelable
