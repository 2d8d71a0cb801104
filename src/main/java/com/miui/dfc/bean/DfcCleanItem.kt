/*
 * Carries one clean-list entry between Android components as a Parcelable; CREATOR rebuilds an
 * instance by reading the Parcel values back through the primary constructor.
 */
package com.miui.dfc.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Every constructor property is written to the Parcel and restored in the same order.
 */
data class DfcCleanItem(
    val type: Int,
    val name: String,
    var isFinish: Boolean = false,
    val compressName: String,
    var groupCount: Long,
    var totalSize: Long,
    var isCompress: Boolean = false
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(name)
        // Booleans travel as ints, 1 for true and 0 for false, and createFromParcel treats any
        // nonzero value as true.
        dest.writeInt(if (isFinish) 1 else 0)
        dest.writeString(compressName)
        dest.writeLong(groupCount)
        dest.writeLong(totalSize)
        dest.writeInt(if (isCompress) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DfcCleanItem> {
            // The argument order must match the write order, and the !! on both strings throws if
            // a null string is read.
            override fun createFromParcel(source: Parcel) = DfcCleanItem(
                source.readInt(), source.readString()!!, source.readInt() != 0, source.readString()!!,
                source.readLong(), source.readLong(), source.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<DfcCleanItem>(size)
        }
    }
}
