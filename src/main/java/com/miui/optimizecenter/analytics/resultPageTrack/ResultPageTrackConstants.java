/*
 * Defines the fixed keys and values for result-page tracking events: a category, two event names,
 * parameter names, Chinese-language parameter values and dotted tip identifiers. All members are
 * compile-time string constants except the two lists at the end, which sort all thirty-three tip
 * identifiers into two groups. Each tip constant appears in exactly one of those lists. Nothing
 * here holds mutable state, so the constants can be read from any thread in any order.
 */
package com.miui.optimizecenter.analytics.resultPageTrack;

import java.util.Arrays;
import java.util.List;

/**
 * Acts purely as a namespace of static members; the private constructor at the end stops instances
 * from being created.
 */
public class ResultPageTrackConstants {
    public static final String CATEGORY = "rs";
    public static final String CONSTANTS_APP_SPECIFIC = "应用专清";
    public static final String CONSTANTS_CLEAN_MASTER = "垃圾清理";
    /**
     * This is the value paired with the DATA_VER key two lines below; it is a plain literal, not
     * read from the build.
     */
    public static final String CONSTANTS_DATA_VER = "0.0.0";
    public static final String CONSTANTS_FOLDER = "手机清理";
    public static final String DATA_VER = "data_ver";
    public static final String ENTER_WAY_UNIVERSAL_TOOL_BOX = "phone_manage";
    /**
     * Only two event names exist, and every TIP_ constant below ends its name in either _EXPOSE or
     * _CLICK to match one of them.
     */
    public static final String EVENT_NAME_CLICK = "click";
    public static final String EVENT_NAME_EXPOSE = "expose";
    public static final String FOLDER = "folder";
    public static final String FUNCTION = "function";
    /**
     * The PARAM_NAME_ constants are parameter keys, not values; their values come from the
     * PARAM_VALUE_ constants or from the caller.
     */
    public static final String PARAM_NAME_AD_EID = "ad_eid";
    public static final String PARAM_NAME_CARD_LOCATION = "card_location";
    public static final String PARAM_NAME_CARD_TYPE = "card_type";
    public static final String PARAM_NAME_CLEAR_DURATION = "clear_duration";
    public static final String PARAM_NAME_CLEAR_QUANTITY = "clear_quantity";
    public static final String PARAM_NAME_CLICK_ELEMENT_TYPE = "click_element_type";
    /**
     * The quantity keys come in families of three: a total, a rec variant and a not_rec variant,
     * for data, reset, uninstall and whole here, plus the unprefixed recommend and not_recommend
     * pair at the next group.
     */
    public static final String PARAM_NAME_DATA_CLEAR_QUANTITY = "data_clear_quantity";
    public static final String PARAM_NAME_DATA_NOT_REC_CLEAR_QUANTITY = "data_not_rec_clear_quantity";
    public static final String PARAM_NAME_DATA_REC_CLEAR_QUANTITY = "data_rec_clear_quantity";
    public static final String PARAM_NAME_EXPOSE_SOURCE = "expose_source";
    public static final String PARAM_NAME_EXP_ID = "exp_id";
    public static final String PARAM_NAME_NOT_RECOMMEND_CLEAR_QUANTITY = "not_recommend_clear_quantity";
    public static final String PARAM_NAME_RECOMMEND_CLEAR_QUANTITY = "recommend_clear_quantity";
    public static final String PARAM_NAME_RESET_CLEAR_QUANTITY = "reset_clear_quantity";
    public static final String PARAM_NAME_RESET_NOT_REC_CLEAR_QUANTITY = "reset_not_rec_clear_quantity";
    public static final String PARAM_NAME_RESET_REC_CLEAR_QUANTITY = "reset_rec_clear_quantity";
    public static final String PARAM_NAME_TIP = "tip";
    public static final String PARAM_NAME_UNINSTALL_CLEAR_QUANTITY = "uninstall_clear_quantity";
    public static final String PARAM_NAME_UNINSTALL_NOT_REC_CLEAR_QUANTITY = "uninstall_not_rec_clear_quantity";
    public static final String PARAM_NAME_UNINSTALL_REC_CLEAR_QUANTITY = "uninstall_rec_clear_quantity";
    public static final String PARAM_NAME_WHOLE_CLEAR_QUANTITY = "whole_clear_quantity";
    public static final String PARAM_NAME_WHOLE_NOT_REC_CLEAR_QUANTITY = "whole_not_rec_clear_quantity";
    public static final String PARAM_NAME_WHOLE_REC_CLEAR_QUANTITY = "whole_rec_clear_quantity";
    /**
     * The card-type, click-element and expose-source values are Chinese literals; changing their
     * text changes the value actually recorded, not just a label.
     */
    public static final String PARAM_VALUE_CARD_TYPE_ACTIVITY = "活动";
    public static final String PARAM_VALUE_CARD_TYPE_AD = "广告";
    public static final String PARAM_VALUE_CARD_TYPE_FUNCTION = "功能";
    public static final String PARAM_VALUE_CARD_TYPE_INFORMATION = "资讯";
    public static final String PARAM_VALUE_CLICK_ELEMENT_TYPE_BUTTON = "按钮";
    public static final String PARAM_VALUE_CLICK_ELEMENT_TYPE_CANCEL = "取消";
    public static final String PARAM_VALUE_CLICK_ELEMENT_TYPE_NOT_BUTTON = "非按钮";
    public static final String PARAM_VALUE_CLICK_ELEMENT_TYPE_SURE = "确认";
    public static final String PARAM_VALUE_EXPOSE_SOURCE_APP_SPECIFIC_CLEAN = "应用专清页";
    public static final String PARAM_VALUE_EXPOSE_SOURCE_DEPP_CLEAN = "深度清理页";
    public static final String PARAM_VALUE_EXPOSE_SOURCE_ONE_KEY = "一键清理结果页";
    public static final String PARAM_VALUE_EXPOSE_SOURCE_UNIVERSAL_TOOL_BOX = "万能工具箱卡片";
    /**
     * Each tip is a five-part dotted string; expose and click tips for the same feature share
     * their first four parts and differ only in the last number.
     */
    public static final String TIP_AD_CLICK = "767.15.10.1.19037";
    public static final String TIP_AD_EXPOSE = "767.15.10.1.19036";
    public static final String TIP_APP_LOCK_CLICK = "767.15.7.1.19030";
    public static final String TIP_APP_LOCK_EXPOSE = "767.15.7.1.19029";
    public static final String TIP_APP_RESET_CLICK = "767.4.0.1.18535";
    public static final String TIP_APP_RESET_DIALOG_CLICK = "767.4.1.1.18539";
    public static final String TIP_APP_RESET_DIALOG_EXPOSE = "767.4.1.1.18536";
    public static final String TIP_APP_RESET_EXPOSE = "767.4.0.1.18534";
    public static final String TIP_APP_SPECIFIC_CLEAN_CLICK = "767.15.1.1.19005";
    public static final String TIP_APP_SPECIFIC_CLEAN_EXPOSE = "767.15.1.1.19004";
    public static final String TIP_APP_SPECIFIC_CLEAN_RESULT_CLICK = "767.2.2.1.18545";
    public static final String TIP_APP_SPECIFIC_CLEAN_RESULT_EXPOSE = "767.2.2.1.18544";
    public static final String TIP_APP_SPECIFIC_CLEAN_SUMMARY_CLICK = "767.2.1.1.18543";
    public static final String TIP_APP_SPECIFIC_CLEAN_SUMMARY_EXPOSE = "767.2.1.1.18542";
    public static final String TIP_APP_UNLOAD_CLICK = "767.3.0.1.18533";
    public static final String TIP_APP_UNLOAD_EXPOSE = "767.3.0.1.18532";
    public static final String TIP_CLEAN_APP_DATA_CLICK = "767.5.0.1.18541";
    public static final String TIP_CLEAN_APP_DATA_EXPOSE = "767.5.0.1.18540";
    /**
     * The only tip without a matching click constant, so it has no partner in the list below.
     */
    public static final String TIP_CLEAN_MASTER_RESULT_EXPOSE = "767.15.0.1.19003";
    public static final String TIP_DC_CLICK = "767.15.4.1.19014";
    public static final String TIP_DC_EXPOSE = "767.15.4.1.19016";
    public static final String TIP_PACKAGE_CLEAN_CLICK = "767.15.5.1.19019";
    public static final String TIP_PACKAGE_CLEAN_EXPOSE = "767.15.5.1.19018";
    public static final String TIP_PHOTO_ALBUM_CLEAN_CLICK = "767.15.8.1.19033";
    public static final String TIP_PHOTO_ALBUM_CLEAN_EXPOSE = "767.15.8.1.19032";
    public static final String TIP_QQ_CLEAN_CLICK = "767.15.3.1.19011";
    public static final String TIP_QQ_CLEAN_EXPOSE = "767.15.3.1.19009";
    public static final String TIP_UNLOAD_APP_CLICK = "767.15.9.1.19035";
    public static final String TIP_UNLOAD_APP_EXPOSE = "767.15.9.1.19034";
    public static final String TIP_VIRUS_SCAN_CLICK = "767.15.6.1.19027";
    public static final String TIP_VIRUS_SCAN_EXPOSE = "767.15.6.1.19025";
    public static final String TIP_WECHAT_CLEAN_CLICK = "767.15.2.1.19007";
    public static final String TIP_WECHAT_CLEAN_EXPOSE = "767.15.2.1.19006";
    /**
     * Holds twelve tips as six expose-then-click pairs. Arrays.asList returns a fixed-size list
     * backed by an array: set works, but add or remove throws UnsupportedOperationException, and
     * the list is shared by every reader.
     */
    public static final List<String> FUNCTION_APP_SPECIFIC = Arrays.asList(TIP_APP_UNLOAD_EXPOSE, TIP_APP_UNLOAD_CLICK, TIP_APP_RESET_EXPOSE, TIP_APP_RESET_CLICK, TIP_APP_RESET_DIALOG_EXPOSE, TIP_APP_RESET_DIALOG_CLICK, TIP_CLEAN_APP_DATA_EXPOSE, TIP_CLEAN_APP_DATA_CLICK, TIP_APP_SPECIFIC_CLEAN_SUMMARY_EXPOSE, TIP_APP_SPECIFIC_CLEAN_SUMMARY_CLICK, TIP_APP_SPECIFIC_CLEAN_RESULT_EXPOSE, TIP_APP_SPECIFIC_CLEAN_RESULT_CLICK);
    /**
     * Holds twenty-one tips: the single result-expose tip followed by ten expose-then-click pairs.
     * Together with the list above it covers every TIP_ constant once. A new tip must be added to
     * one list by hand, or membership checks against these lists will miss it.
     */
    public static final List<String> FUNCTION_CLEAN_MASTER = Arrays.asList(TIP_CLEAN_MASTER_RESULT_EXPOSE, TIP_APP_SPECIFIC_CLEAN_EXPOSE, TIP_APP_SPECIFIC_CLEAN_CLICK, TIP_WECHAT_CLEAN_EXPOSE, TIP_WECHAT_CLEAN_CLICK, TIP_QQ_CLEAN_EXPOSE, TIP_QQ_CLEAN_CLICK, TIP_DC_EXPOSE, TIP_DC_CLICK, TIP_PACKAGE_CLEAN_EXPOSE, TIP_PACKAGE_CLEAN_CLICK, TIP_VIRUS_SCAN_EXPOSE, TIP_VIRUS_SCAN_CLICK, TIP_APP_LOCK_EXPOSE, TIP_APP_LOCK_CLICK, TIP_PHOTO_ALBUM_CLEAN_EXPOSE, TIP_PHOTO_ALBUM_CLEAN_CLICK, TIP_UNLOAD_APP_EXPOSE, TIP_UNLOAD_APP_CLICK, TIP_AD_EXPOSE, TIP_AD_CLICK);

    /**
     * Private so the class cannot be instantiated.
     */
    private ResultPageTrackConstants() {
    }
}
