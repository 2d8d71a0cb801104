/*
 * Builds the ordered list of video-clean entries shown to the user. Strings and icons come from
 * the application's resources, and each entry's size comes from the matching planned-scan value in
 * the clean settings. The video manager entry is always first. On non-international builds, two
 * more entries may follow, each only when its app package is installed. Every entry gets a title,
 * summary, intent action, size, icon and key before it is added.
 */
package com.miui.optimizecenter.videoclean.model;

import android.content.res.Resources;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.util.PackageUtils;
import com.miui.optimizecenter.util.SystemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取要显示的item选项
 */
public class VideoCleanItemFactory {

    /**
     * Returns a new list on every call. For example, an international build gets one entry.
     * Another build with both packages installed gets three, in the order video manager, first
     * package check, second package check. With neither package installed, it gets one.
     */
    public static List<VideoCleanItem> createItems() {
        List<VideoCleanItem> videoItems = new ArrayList<>();
        Resources resources = Application.getInstance().getResources();
        CleanSettings settings = CleanSettings.getInstance(Application.getInstance());

        // 视频管理
        VideoCleanItem videoCleanItem = new VideoCleanItem();
        videoCleanItem.setTitle(resources.getString(R.string.video_clean_video_manager_title));
        videoCleanItem.setSummary(resources.getString(R.string.video_clean_video_manager_summary));
        videoCleanItem.setAction("miui.intent.action.GARBAGE_VIDEO_MANAGE");
        videoCleanItem.setSize(settings.getPlannedScanVideoSize());
        videoCleanItem.setIcon(resources.getDrawable(R.drawable.ic_video_clean_manager));
        videoCleanItem.setKey("video_manager");
        videoItems.add(videoCleanItem);

        // The package checks run only when this is false, so international builds skip them
        // entirely.
        if (!SystemInfo.isInternationalBuild()) {
            // 是否安装了微信
            if (PackageUtils.isPackageInstalled(Application.getInstance(), "com.tencent.mm")) {
                VideoCleanItem wechatCleanItem = new VideoCleanItem();
                wechatCleanItem.setTitle(resources.getString(R.string.video_clean_wechat_clean_title));
                wechatCleanItem.setSummary(resources.getString(R.string.video_clean_wechat_clean_summary));
                wechatCleanItem.setAction("miui.intent.action.GARBAGE_SELMEVIO_WECHAT");
                wechatCleanItem.setSize(settings.getPlannedScanWeChatSize());
                wechatCleanItem.setIcon(resources.getDrawable(R.drawable.ic_video_clean_wechat));
                wechatCleanItem.setKey("wechat_clean");
                videoItems.add(wechatCleanItem);
            }
            // 是否安装了QQ
            if (PackageUtils.isPackageInstalled(Application.getInstance(), "com.tencent.mobileqq")) {
                VideoCleanItem qqCleanItem = new VideoCleanItem();
                qqCleanItem.setTitle(resources.getString(R.string.video_clean_qq_clean_title));
                qqCleanItem.setSummary(resources.getString(R.string.video_clean_qq_clean_summary));
                qqCleanItem.setAction("miui.intent.action.GARBAGE_SELMEVIO_QQ");
                qqCleanItem.setSize(settings.getPlannedScanQqSize());
                qqCleanItem.setIcon(resources.getDrawable(R.drawable.ic_video_clean_qq));
                qqCleanItem.setKey("qq_clean");
                videoItems.add(qqCleanItem);
            }
        }

        return videoItems;
    }

}
