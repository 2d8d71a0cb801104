/*
 * Enumerates scan categories, each built with an int value: IMAGE through WECHAT_CHAT carry 1 to
 * 12 in declaration order, and ALL carries 0. Static switch lookups map a type to an intent action
 * string, an icon id, a title id and a summary id. isChatApp groups the three chat categories.
 * WHAT_APP, FACEBOOK and ALL have no case of their own in any lookup, so they always take the
 * default branch.
 */
package com.miui.optimizecenter.selmevio;

public enum ScanType {
    IMAGE(1),
    VIDEO(2),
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
     * Returns null for IMAGE, WHAT_APP, FACEBOOK, WECHAT_CHAT and ALL, so callers must treat a
     * null action as "no screen to launch". Passing a null type makes the enum switch throw
     * NullPointerException.
     */
    public static String getAction(ScanType scanType) {
        switch (scanType) {
            case IMAGE:
                return null;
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

            case QQ:
                return "miui.intent.action.GARBAGE_SELMEVIO_QQ";

            case WECHAT:
                return "miui.intent.action.GARBAGE_SELMEVIO_WECHAT";

            case DFC:
                return "miui.intent.action.REPEATED_FILE_COMPRESSION";
            default:
                return null;

        }
    }

    /**
     * Never returns a missing value: every type without its own case, such as WHAT_APP or ALL,
     * gets the shared default icon.
     */
    public static int getIconResId(ScanType scanType) {
        switch (scanType) {
            case IMAGE:
                return 2131230905;
            case VIDEO:
                return 2131230907;
            case APK:
                return 2131230900;
            case INSTALLED_APP:
                return 2131230902;
            case LARGE_FILE:
                return 2131230904;

            case QQ:
                return 2131230906;

            case WECHAT:
                return 2131230908;

            case DFC:
                return 2131230903;

            case APP_DATA:
                return 2131230901;
            case WECHAT_CHAT:
                return 2131230909;
            default:
                return 2131230899;
        }
    }

    /**
     * IMAGE, QQ, WECHAT and WECHAT_CHAT fall through to the default, so they share one title with
     * every type not listed. That title value is the same literal that getSummaryResId uses as its
     * default.
     */
    public static int getTitleResId(ScanType scanType) {
        switch (scanType) {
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

            case IMAGE:
            case QQ:
            case WECHAT_CHAT:
            case WECHAT:
            default:
                return 2131820963;
        }
    }

    /**
     * Unlike the title lookup, each listed type here has a distinct summary, including IMAGE, QQ
     * and both WeChat entries.
     */
    public static int getSummaryResId(ScanType scanType) {
        switch (scanType) {
            case IMAGE:
                return 2131820869;
            case VIDEO:
                return 2131820873;
            case APK:
                return 2131820867;
            case INSTALLED_APP:
                return 2131820872;
            case LARGE_FILE:
                return 2131820870;

            case APP_DATA:
                return 2131820868;

            case QQ:
                return 2131820871;

            case WECHAT:
                return 2131820874;

            case WECHAT_CHAT:
                return 2131820875;

            case DFC:
                return 2131821633;
            default:
                return 2131820963;
        }
    }

    /**
     * A null argument simply returns false, because only identity comparisons are made.
     */
    public static boolean isChatApp(ScanType type) {
        return type == QQ || type == WECHAT || type == WECHAT_CHAT;
    }

    private int value;

    ScanType(int i) {
        value = i;
    }
}
