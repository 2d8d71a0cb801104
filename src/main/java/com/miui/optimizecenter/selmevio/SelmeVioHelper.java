package com.miui.optimizecenter.selmevio;

import java.lang.ref.WeakReference;

/**
 * Reaches the deep-clean hub's view model from its screen hooks. The hub registers its model when
 * it starts scanning; refresh then rescans the type the user opened last, or every type.
 */
public class SelmeVioHelper {
    private static WeakReference<SelmeVioViewModel2> viewModelRef = new WeakReference<>(null);

    static void attach(SelmeVioViewModel2 viewModel) {
        viewModelRef = new WeakReference<>(viewModel);
    }

    public static void refresh() {
        SelmeVioViewModel2 viewModel = viewModelRef.get();
        if (viewModel != null) {
            viewModel.cleanSelected();
        }
    }

    /**
     * True while WeChat's chat-file cleaner can be opened.
     */
    public static boolean hasWechatChat() {
        SelmeVioViewModel2 viewModel = viewModelRef.get();
        return viewModel != null && viewModel.hasWechatChatEntry();
    }
}
