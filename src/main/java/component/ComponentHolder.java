package component;

import android.content.ComponentName;

/**
 * Components of other apps that the deep-clean screens open.
 */
public final class ComponentHolder {
    /**
     * WeChat's own chat-file cleaner.
     */
    public static final ComponentName WECHAT_CHAT_COMPONENT =
            new ComponentName("com.tencent.mm", "com.tencent.mm.plugin.clean.ui.fileindexui.CleanChattingUI");
    public static final ComponentName WECHAT_CHAT = WECHAT_CHAT_COMPONENT;

    private ComponentHolder() {
    }
}
