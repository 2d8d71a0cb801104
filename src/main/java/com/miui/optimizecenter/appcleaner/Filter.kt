/*
 * Maps a numeric id to one of five filter entries, each carrying a display type, a time limit
 * exposed as filterStartTime, and a size range; FILTER_ALL has a zero limit.
 */
package com.miui.optimizecenter.appcleaner

enum class Filter private constructor(val id: Int, val displayType: Int, private val timeLimit: Long, val sizeLimitStart: Long, val sizeLimitEnd: Long) {
    FILTER_ALL(2131361921, 0, 0, 0, 9223372036854775807L),
    FILTER_HALF_YEAR(2131362867, 0, 15552000000L, 0, 9223372036854775807L),
    FILTER_THREE_MONTH(2131362735, 0, 7776000000L, 0, 9223372036854775807L),
    FILTER_MONTH(2131362443, 0, 2592000000L, 0, 9223372036854775807L),
    FILTER_WEEK(2131362850, 0, 604800000, 0, 9223372036854775807L);

    val filterStartTime: Long
        get() = timeLimit

    companion object {

        @JvmStatic
        fun formId(id: Int): Filter {
            return when (id) {
                2131361921 -> FILTER_ALL
                2131362443 -> FILTER_MONTH
                2131362735 -> FILTER_THREE_MONTH
                2131362850 -> FILTER_WEEK
                2131362867 -> FILTER_HALF_YEAR
                else -> FILTER_ALL
            }
        }
    }


}
