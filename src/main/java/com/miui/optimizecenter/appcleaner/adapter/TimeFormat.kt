/*
 * Formats timestamps and durations using patterns and plural strings loaded from resources once,
 * at construction.
 */
package com.miui.optimizecenter.appcleaner.adapter

import android.content.Context
import android.content.res.Resources
import java.text.SimpleDateFormat
import java.util.Date

class TimeFormat(context: Context) {
    private val mRes: Resources
    private val mSimpleDateFormat: SimpleDateFormat
    private val mSimpleDateFormatShort: SimpleDateFormat

    init {
        mRes = context.resources
        mSimpleDateFormat = SimpleDateFormat(mRes.getString(2131821922))
        mSimpleDateFormatShort = SimpleDateFormat(mRes.getString(2131821923))
    }

    /**
     * Uses the short pattern when the timestamp falls in the current year and the full pattern
     * otherwise; Date.year is deprecated but works for comparing two years.
     */
    fun formDate(time: Long): String {
        val date = Date(System.currentTimeMillis())
        val date1 = Date(time)
        if (date.year == date1.year) {
            return mSimpleDateFormatShort.format(Date(time))
        }
        return mSimpleDateFormat.format(Date(time))
    }

    fun formatVideoTime(time: Long): String {
        // A negative duration shows "--" in both parts, with quantity 0 choosing the plural form.
        if (time < 0) {
            return mRes.getQuantityString(2131689545, 0, "--") + mRes.getQuantityString(2131689546, 0, "--")
        }
        // Despite its name, seconds holds whole minutes, time/60000, and second holds the
        // remainder; 125000 gives 2 and "05".
        val seconds = (time / 1000 / 60).toInt()
        val second = (time / 1000 % 60).toInt()
        return mRes.getQuantityString(2131689545, seconds, seconds.toString()) + mRes.getQuantityString(2131689546, second, String.format("%02d", second))
    }
}
