/*
 * Enumerates deep-clean categories, each with an int code, plus static lookups that map a type to
 * an intent action, icon, title and name resource, and a chat-app test. A type with no case in a
 * lookup gets that lookup's fallback.
 */
package com.miui.optimizecenter.selmevio;

import com.miui.optimizecenter.R;

public enum SelmeVioType {

	IMAGE(1) ,
	VIDEO(2) ,
	APK(3),
	INSTALLED_APP(4),
	LARGE_FILE(5),
	APP_DATA(6),
	WHAT_APP(7),
	FACEBOOK(8),
	DFC(9),
	QQ(10),
	WECHAT(11),
	WECHAT_CHAT(12),
    ALL(0);




    /**
     * ALL has code 0; the other constants use 1 through 12 in declaration order.
     */
    private int code;

    SelmeVioType(int code) {
        this.code=code;
    }


    /**
     * WECHAT_CHAT, WHAT_APP, FACEBOOK and ALL have no case and get null. The type must be
     * non-null, since switching on a null enum throws NullPointerException.
     */
    public static String getIntentAction(SelmeVioType type) {
        switch (type) {
            case VIDEO:
                return "miui.intent.action.GARBAGE_VIDEO_MANAGE";
            case APK:
                return "miui.intent.action.GARBAGE_APK_MANAGE";
            case INSTALLED_APP:
                return "miui.intent.action.GARBAGE_UNINSTALL_APPS";
            case LARGE_FILE:
                return "miui.intent.action.GARBAGE_LARGE_FILE_MANAGE";
            case APP_DATA:
                return "miui.intent.action.GARBAGE_APP_DATA_MANAGE";
            case IMAGE:
                return "miui.intent.action.GARBAGE_IMAGE_MANAGE";
            case QQ:
                return "miui.intent.action.GARBAGE_SELMEVIO_QQ";
            case WECHAT:
                return "miui.intent.action.GARBAGE_SELMEVIO_WECHAT";
            case DFC:
                return "miui.intent.action.REPEATED_FILE_COMPRESSION";
        }
        return null;
    }

    /**
     * WHAT_APP, FACEBOOK and ALL fall through to the default category icon.
     */
    public static int getIconRes(SelmeVioType type) {
        switch (type) {
            case VIDEO:
                return R.drawable.deep_clean_category_video;
            case APK:
                return R.drawable.deep_clean_category_apk;
            case INSTALLED_APP:
                return R.drawable.deep_clean_category_installed;
            case LARGE_FILE:
                return R.drawable.deep_clean_category_large_file;
            case APP_DATA:
                return R.drawable.deep_clean_category_app_data;
            case IMAGE:
                return R.drawable.deep_clean_category_image;
            case QQ:
                return R.drawable.deep_clean_category_qq;
            case WECHAT:
                return R.drawable.deep_clean_category_wechat;
            case WECHAT_CHAT:
                return R.drawable.deep_clean_category_wecht_chat;
            case DFC:
                return R.drawable.deep_clean_category_duplicate;
        }
        return R.drawable.deep_clean_category_default;
    }

    /**
     * IMAGE, QQ, WECHAT, WECHAT_CHAT, WHAT_APP, FACEBOOK and ALL all get selmevio_summary; only
     * six types have their own title.
     */
    public static int getTitleRes(SelmeVioType type) {
        switch (type) {
            case VIDEO:
                return 2131689495;
            case APK:
                return 2131689489;
            case INSTALLED_APP:
                return 2131689494;
            case LARGE_FILE:
                return 2131689493;
            case APP_DATA:
                return 2131689490;
            case DFC:
            	return 2131689531;
        }
        return R.string.selmevio_summary;
    }
	 /**
	  * WHAT_APP, FACEBOOK and ALL fall through to item_default.
	  */
	 public static int getNameRes(SelmeVioType type) {
	        switch (type) {
	            case VIDEO:
	                return R.string.deep_clean_video;
	            case APK:
	                return R.string.deep_clean_apk;
	            case INSTALLED_APP:
	                return R.string.deep_clean_uninstalled;
	            case LARGE_FILE:
	                return R.string.deep_clean_large_file;
	            case APP_DATA:
	                return R.string.deep_clean_app_data;
	            case IMAGE:
	                return R.string.deep_clean_image;
	            case QQ:
	                return R.string.deep_clean_qq;
	            case WECHAT:
	                return R.string.deep_clean_wechat;
	            case WECHAT_CHAT:
	                return R.string.deep_clean_wechat_chat;
	            case DFC:
	            	return R.string.deep_clean_duplicate_file_new;
	        }
	        return R.string.item_default;
	    }

    public static boolean isChatApp(SelmeVioType type) {
        // WHAT_APP and FACEBOOK are not counted here; only QQ and the two WeChat types return
        // true.
        return type == QQ || type == WECHAT || type == WECHAT_CHAT;
    }
}
