/*
 * Maps a file type code and an app cleaner type to the title and summary strings of a deep-clean
 * detail screen. It also builds the tab list for that screen. activityTitleInfo resolves string
 * resources through the application's resources each time it is read. tabInfos always returns a
 * new list holding one TabInfo with no title and the same fileType.
 */
package com.miui.optimizecenter.appcleaner.selmevio

import android.content.res.Resources
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.R
import com.miui.optimizecenter.appcleaner.AppCleanerType
import java.util.ArrayList

class GroupDetailProcessor(private val fileType: Int, private val mAppCleanerType: AppCleanerType) {
    val activityTitleInfo: TitleInfo
        get() {
            // These zero values are placeholders. Every branch that reaches getString assigns both
            // ids first.
            var titleId = 0
            var summaryId = 0
            val resources = Application.instance.resources
            // Any type other than APP_WECHAT takes the QQ strings.
            val isWechat = mAppCleanerType == AppCleanerType.APP_WECHAT
            // Codes 0 to 3 pick the jpg, gif, mp4 and mp3 strings in that order. For example,
            // fileType 2 with APP_QQ gives qq_deep_clean_mp4_title and qq_deep_clean_mp4_summary.
            when (fileType) {
                0 -> {
                    titleId = if (isWechat) {
                        R.string.wx_deep_clean_jpg_title
                    } else {
                        R.string.qq_deep_clean_jpg_title
                    }
                    summaryId = if (isWechat) {
                        R.string.wx_deep_clean_jpg_summary
                    } else {
                        R.string.qq_deep_clean_jpg_summary
                    }
                }
                1 -> {
                    titleId = if (isWechat) {
                        R.string.wx_deep_clean_gif_title
                    } else {
                        R.string.qq_deep_clean_gif_title
                    }
                    summaryId = if (isWechat) {
                        R.string.wx_deep_clean_gif_summary
                    } else {
                        R.string.qq_deep_clean_gif_summary
                    }
                }
                2 -> {
                    titleId = if (isWechat) {
                        R.string.wx_deep_clean_mp4_title
                    } else {
                        R.string.qq_deep_clean_mp4_title
                    }
                    summaryId = if (isWechat) {
                        R.string.wx_deep_clean_mp4_summary
                    } else {
                        R.string.qq_deep_clean_mp4_summary
                    }
                }
                3 -> {
                    titleId = if (isWechat) {
                        R.string.wx_deep_clean_mp3_title
                    } else {
                        R.string.qq_deep_clean_mp3_title
                    }
                    summaryId = if (isWechat) {
                        R.string.wx_deep_clean_mp3_summary
                    } else {
                        R.string.qq_deep_clean_mp3_summary
                    }
                }
                else -> {
                    // Unknown codes return empty strings, so getString is never called with id 0.
                    return TitleInfo("", "")
                }
            }
            return TitleInfo(resources.getString(titleId), resources.getString(summaryId))
        }

    val tabInfos: List<TabInfo>
        get() {
            val infos: MutableList<TabInfo> = ArrayList()
            // The title is left null and only the file type is carried.
            infos.add(TabInfo(null, fileType))
            return infos
        }

    class TabInfo(var title: String? = null, var fileType: Int = 0)

    class TitleInfo(var title: String, var summary: String)
}
