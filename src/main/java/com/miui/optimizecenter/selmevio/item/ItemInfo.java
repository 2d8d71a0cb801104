/*
 * Describes how one clean category looks and where it leads: icon, title and summary resource ids,
 * an intent string and a statistics key. forType maps a numeric id to these values and assembles
 * them through the nested Builder, whose setters return the builder so the calls chain. ChildItem
 * copies these values once, when it is constructed.
 */
package com.miui.optimizecenter.selmevio.item;

import com.miui.alterel.R;

public class ItemInfo {
    private int iconRes;
    private int summaryRes;
    private int titleRes;
    private String intent;
    private String statKey;

    /**
     * Copies the builder's fields, so later builder calls do not change an instance that is
     * already built.
     */
    public ItemInfo(Builder builder){
        iconRes = builder.iconRes;
        titleRes = builder.titleRes;
        summaryRes = builder.summaryRes;
        intent = builder.intent;
        statKey = builder.statKey;
    }

    public String getIntent() {
        return intent;
    }

    public String getStatKey() {
        return statKey;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getSummaryRes() {
        return summaryRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * An unset builder field keeps the Java default, 0 for ids and null for strings; forType sets
     * all five fields explicitly.
     */
    public static class Builder{
        private int iconRes;
        private int summaryRes;
        private int titleRes;
        private String intent;
        private String statKey;

        public Builder setIconRes(int iconRes){
            this.iconRes = iconRes;
            return this;
        }

        public Builder setSummaryRes(int summaryRes){
            this.summaryRes = summaryRes;
            return this;
        }

        public Builder setTitleRes(int titleRes){
            this.titleRes = titleRes;
            return this;
        }

        public Builder setIntent(String intent){
            this.intent = intent;
            return this;
        }

        public Builder setStatKey(String statKey){
            this.statKey = statKey;
            return this;
        }

        public ItemInfo build(){
            return new ItemInfo(this);
        }
    }

    public static ItemInfo forType(int typeId){
        // -1 marks an absent resource, and ChildItem compares summaryRes against -1 to drop the
        // summary line.
        int iconRes = -1, titleRes = -1, summaryRes = -1;
        String intent = null;
        String statKey = null;

        switch (typeId){
            // Ids 0, 6 and 8 set no summary, so those rows bind at single-line height. Id 7 sets a
            // plain string summary rather than a plural resource.
            case 0:
                iconRes = R.drawable.selmevio_item_image;
                titleRes = R.string.dc_item_title_image;
                // Ids 0 and 7 hold URI-form intent strings; the other ids hold plain action
                // strings.
                intent = "#Intent;component=com.miui.gallery/.activity.CleanerActivity;end";
                statKey = "photo_clean";
                break;
            case 1:
                iconRes = R.drawable.selmevio_item_app_installed;
                titleRes = R.string.dc_item_title_uninstall_app;
                summaryRes = R.plurals.dc_item_summary_uninstall_app;
                intent = "miui.intent.action.GARBAGE_UNINSTALL_APPS";
                statKey = "app_uninstall";
                break;
            case 2:
                iconRes = R.drawable.selmevio_item_file;
                titleRes = R.string.dc_item_title_large_file;
                summaryRes = R.plurals.dc_item_summary_large_file;
                intent = "miui.intent.action.GARBAGE_LARGE_FILE_MANAGE";
                statKey = "big_file";
                break;
            case 3:
                iconRes = R.drawable.selmevio_item_app_data;
                titleRes = R.string.dc_item_title_app_data;
                summaryRes = R.plurals.dc_item_summary_app_data;
                intent = "miui.intent.action.GARBAGE_APP_DATA_MANAGE";
                statKey = "app_data";
                break;
            case 4:
                iconRes = R.drawable.selmevio_item_video;
                titleRes = R.string.dc_item_title_video;
                summaryRes = R.plurals.dc_item_summary_video;
                intent = "miui.intent.action.GARBAGE_VIDEO_MANAGE";
                statKey = "video";
                break;

            case 5:
                iconRes = R.drawable.selmevio_item_apk;
                titleRes = R.string.dc_item_title_apk;
                summaryRes = R.plurals.dc_item_summary_apk;
                intent = "miui.intent.action.GARBAGE_APK_MANAGE";
                statKey = "apk_clean";
                break;
            case 6:
                iconRes = R.drawable.selmevio_item_wechat;
                titleRes = R.string.dc_item_title_wechat;
                intent = "miui.intent.action.GARBAGE_SELMEVIO_WECHAT";
                statKey = "wechat_clean";
                break;
            case 7:
                iconRes = R.drawable.selmevio_item_wechat_session;
                titleRes = R.string.dc_item_title_wechat_chat;
                summaryRes = R.string.dc_item_summary_wechat_chat;
                intent = "#Intent;component=com.tencent.mm/.plugin.clean.ui.fileindexui.CleanChattingUI;end";
                statKey = "wechat_session_clean";
                break;
            case 8:
                iconRes = R.drawable.selmevio_item_qq;
                titleRes = R.string.dc_item_title_qq;
                intent = "miui.intent.action.GARBAGE_SELMEVIO_QQ";
                statKey = "qq_clean";
                break;
            case 9:
                iconRes = R.drawable.selmevio_item_app_reset;
                titleRes = R.string.app_reset;
                summaryRes = R.plurals.dc_item_summary_app_reset;
                intent = "miui.intent.action.GARBAGE_APP_RESET";
                statKey = "app_reset";
                break;
            // An id outside 0 to 9 leaves every resource at -1 and both the intent and the stat
            // key null.
            default:
                break;
        }

        // Built through the Builder even though every value is local, so the constructor reads
        // only builder fields.
        return new ItemInfo.Builder()
                .setIconRes(iconRes)
                .setTitleRes(titleRes)
                .setSummaryRes(summaryRes)
                .setIntent(intent)
                .setStatKey(statKey)
                .build();

    }
}
