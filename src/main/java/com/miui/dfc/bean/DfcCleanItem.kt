package com.miui.dfc.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code, so every constructor property is written and restored.
 */
@Parcelize
data class DfcCleanItem(
    val type: Int,
    val name: String,
    var isFinish: Boolean = false,
    val compressName: String,
    var groupCount: Long,
    var totalSize: Long,
    var isCompress: Boolean = false
) : Parcelable
