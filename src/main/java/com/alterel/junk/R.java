package com.alterel.junk;

public final class R {
    private R() {
    }

    /**
     * Junk string资源ID
     */
    public static final class string {
        private string() {
        }

        public static final int apk_title_alipay_plugin = 2131820614;

        public static final int junk_tag_RF_DemoVideo_MIUI = 2131821230;

        public static final int junk_tag_RF_LostDirFiles = 2131821237;

        public static final int junk_tag_RF_LibsDirFiles = 2131821235;

        public static final int junk_tag_RF_EmptyFolders = 2131821233;

        public static final int junk_tag_RF_DemoVideo_Samsung = 2131821231;

        public static final int junk_tag_RF_TaobaoLogFiles = 2131821239;

        public static final int junk_tag_RF_MFCacheDirFiles = 2131821238;

        public static final int junk_tag_RF_LogFiles = 2131821236;

        public static final int junk_tag_RF_WechatDownload = 2131821241;

        public static final int junk_tag_RF_DemoVideo_Sony = 2131821232;

        public static final int junk_tag_RF_DalvikCacheLeftovers = 2131821228;

        public static final int junk_tag_RF_TempFiles = 2131821240;

        public static final int junk_tag_RF_ImageThumbnails = 2131821234;

        public static final int junk_tag_RF_DemoVideo_LG = 2131821229;

        public static final int junk_tag_big_file_from_name_album = 2131821242;

        public static final int junk_tag_big_file_from_name_musicfiles = 2131821249;

        public static final int junk_tag_big_file_from_name_downloads = 2131821247;

        public static final int junk_tag_big_file_from_name_videofiles = 2131821251;

        public static final int junk_tag_big_file_from_name_camerafiles = 2131821246;

        public static final int junk_tag_big_file_mergedfile_desc_duokan = 2131821256;

        public static final int junk_tag_big_file_from_name_baidu = 2131821243;

        public static final int junk_tag_junk_big_name_tencent_qqfile = 2131821293;

        public static final int junk_tag_junk_big_name_android_data_google_file = 2131821279;

        public static final int junk_tag_junk_big_name_thumbnails = 2131821294;

        public static final int junk_tag_big_file_mergedfile_desc_sygic = 2131821260;

        public static final int junk_tag_big_file_mergedfile_name_vk = 2131821272;

        public static final int junk_syscache_alert_desc = 2131821227;

        public static final int junk_tag_big_file_mergedfile_name_aura = 2131821264;

        public static final int junk_tag_big_file_mergedfile_name_downloader = 2131821265;

        public static final int junk_tag_big_file_mergedfile_name_yandex = 2131821273;

        public static final int junk_tag_big_file_mergedfile_desc_aura = 2131821252;

        public static final int junk_tag_junk_big_name_demovideo = 2131821283;

        public static final int junk_tag_big_file_type_gamedata_obb = 2131821276;

        public static final int sys_cache_on_sdcard_item_name = 2131821701;

        public static final int junk_tag_big_file_mergedfile_desc_yandex = 2131821263;

        public static final int junk_tag_big_file_from_name_baofeng = 2131821244;

        public static final int RF_DalvikCacheLeftovers = 2131820544;

        public static final int junk_tag_big_file_from_name_bluetoothfiles = 2131821245;

        public static final int junk_tag_big_file_type_apk = 2131821274;

        public static final int junk_tag_big_file_mergedfile_desc_googletransfer = 2131821258;

        public static final int junk_tag_big_file_mergedfile_desc_vk = 2131821262;

        public static final int junk_tag_big_file_mergedfile_desc_navitel = 2131821259;

        public static final int junk_tag_big_file_mergedfile_name_navitel = 2131821269;

        public static final int remain_item_name_n7p = 2131821623;

        public static final int junk_tag_big_file_mergedfile_name_sygic = 2131821270;

        public static final int junk_tag_junk_big_name_s_dic = 2131821288;

        public static final int junk_tag_big_file_mergedfile_name_duokan = 2131821266;

        public static final int junk_tag_junk_big_name_c_thumbnails = 2131821280;

        public static final int junk_tag_big_file_mergedfile_desc_baofeng = 2131821254;

        public static final int junk_tag_junk_big_name_smt = 2131821291;

        public static final int junk_tag_junk_big_name_mi_userbook = 2131821286;

        public static final int junk_tag_big_file_mergedfile_desc_downloader = 2131821255;

        public static final int junk_tag_junk_big_name_miui_gallerydemovideo = 2131821287;

        public static final int junk_tag_junk_big_name_llogs = 2131821285;

        public static final int junk_tag_junk_big_name_downloadmanager = 2131821284;

        public static final int junk_tag_junk_big_name_samsung_video = 2131821290;

        public static final int junk_tag_big_file_mergedfile_desc_ucbrowser = 2131821261;

        public static final int junk_tag_junk_android_data_2nd_card_left_overs = 2131821278;

        public static final int junk_tag_big_file_mergedfile_name_ucbrowser = 2131821271;

        public static final int junk_tag_big_file_from_name_sdcard = 2131821250;

        public static final int junk_tag_junk_big_name_whatsapp_media_video = 2131821295;

        public static final int junk_tag_big_file_type_font = 2131821275;

        public static final int junk_tag_big_file_type_map_baidu = 2131821277;

        public static final int junk_tag_big_file_mergedfile_name_googletransfer = 2131821268;

        public static final int junk_tag_junk_big_name_s_movie = 2131821289;

        public static final int junk_tag_big_file_mergedfile_desc_baidumap = 2131821253;

        public static final int junk_tag_junk_big_name_sys_rom = 2131821292;

        public static final int remain_item_name_pamp = 2131821624;

        public static final int junk_tag_junk_big_name_d_100media = 2131821281;

        public static final int junk_tag_system_fixed_cache_item_sd_pushLog_title = 2131821296;

        public static final int vungle_ad_name = 2131821855;

        public static final int junk_tag_big_file_from_name_fmt = 2131821248;

        public static final int junk_tag_junk_big_name_d_thumbnails = 2131821282;

        public static final int junk_tag_big_file_mergedfile_desc_goapk = 2131821257;

        public static final int junk_tag_big_file_mergedfile_name_goapk = 2131821267;
    }

}
