/*
 * Maps a numeric file type and an app cleaner type to the localized title and summary for a detail
 * screen, and to a one-tab list for that screen. The constructor fixes both values, so every call
 * to getActivityTitleInfo and getTabInfos gives the same result for one processor. The string
 * lookup goes through the Application singleton's resources, so that instance must already exist.
 * TitleInfo and TabInfo are plain mutable holders handed back to callers.
 */
package com.miui.optimizecenter.appcleaner.selmevio;

import android.content.res.Resources;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.appcleaner.AppCleanerType;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailProcessor {
    /**
     * Only the values 0 to 3 get strings; any other value yields empty texts.
     */
    private int fileType;

    private AppCleanerType mAppCleanerType;

    public GroupDetailProcessor(int fileType, AppCleanerType type) {
        this.fileType = fileType;
        this.mAppCleanerType = type;
    }

    public TitleInfo getActivityTitleInfo() {
        String title;
        String summary;

        Application app = Application.getInstance();
        Resources resources = app.getResources();

        // These starting ids are never read as they stand: each case from 0 to 3 replaces them,
        // and default returns before getString.
        int titleRes = R.string.appcleaner_g_normal_title_qq;
        int summaryRes = R.string.appcleaner_g_normal_summary_qq;
        // A null type or any type other than APP_WECHAT selects the _qq resources. For example,
        // fileType 2 with APP_WECHAT resolves appcleaner_g_video_title_wechat and
        // appcleaner_g_video_summary_wechat.
        boolean isWechat = mAppCleanerType == AppCleanerType.APP_WECHAT;
        switch (fileType) {
            case 0:
                titleRes = isWechat ? R.string.appcleaner_g_normal_title_wechat : R.string.appcleaner_g_normal_title_qq;
                summaryRes = isWechat ? R.string.appcleaner_g_normal_summary_wechat : R.string.appcleaner_g_normal_summary_qq;
                break;
            case 1:
                titleRes = isWechat ? R.string.appcleaner_g_image_title_wechat : R.string.appcleaner_g_image_title_qq;
                summaryRes = isWechat ? R.string.appcleaner_g_image_summary_wechat : R.string.appcleaner_g_image_summary_qq;
                break;
            case 2:
                titleRes = isWechat ? R.string.appcleaner_g_video_title_wechat : R.string.appcleaner_g_video_title_qq;
                summaryRes = isWechat ? R.string.appcleaner_g_video_summary_wechat : R.string.appcleaner_g_video_summary_qq;
                break;
            case 3:
                titleRes = isWechat ? R.string.appcleaner_g_audio_title_wechat : R.string.appcleaner_g_audio_title_qq;
                summaryRes = isWechat ? R.string.appcleaner_g_audio_summary_wechat : R.string.appcleaner_g_audio_summary_qq;
                break;
            default:
                // Unknown types skip the resource lookup entirely, so fileType 7 gives
                // TitleInfo("", "") rather than an error.
                return new TitleInfo("", "");
        }
        title = resources.getString(titleRes);
        summary = resources.getString(summaryRes);

        return new TitleInfo(title, summary);
    }

    /**
     * Each call builds a new list holding exactly one tab, with a null title and this processor's
     * file type, so callers must cope with a null tab title.
     */
    public List<TabInfo> getTabInfos() {
        List<TabInfo> res = new ArrayList<>();
        res.add(new TabInfo(null, fileType));
        return res;
    }

    static class TabInfo {
        String title;
        int fileType;

        public TabInfo() {
        }

        public TabInfo(String title, int fileType) {
            this.title = title;
            this.fileType = fileType;
        }

        public int getFileType() {
            return fileType;
        }

        public String getTitle() {
            return title;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    static class TitleInfo {
        String title;

        String summary;

        public TitleInfo(String title, String summary) {
            this.title = title;
            this.summary = summary;
        }

        public String getSummary() {
            return summary;
        }

        public String getTitle() {
            return title;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
