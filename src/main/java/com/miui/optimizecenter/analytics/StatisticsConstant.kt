/*
 * Holds string constants for analytics event names and the parameter keys grouped with each event.
 */
package com.miui.optimizecenter.analytics

object StatisticsConstant {
    const val KEY_NEWS_ID = "newsId"
    const val KEY_POSITION = "position"
    const val KEY_TEMPLATE = "template"
    const val EVENT_NEWS_CLICK = "sc_tc_br_ns"

    const val KEY_AD_ID = "advId"
    const val EVENT_AD_DISLIKE = "sc_tc_ds_av"
}
