package com.miui.optimizecenter.ads;

import android.content.Context;

/**
 * 空实现
 */
public class NoOpAdLoader {
    /**
     * 初始化
     *
     * @param context 上下文
     */
    public NoOpAdLoader(Context context, String prefsName) {
        // empty
    }

    /**
     * 是否启用
     *
     * @return true 启用，反之
     */
    public boolean isEnabled() {
        // Always disabled, so load() is never expected to do work.
        return false;
    }

    public void load() {
        // empty
    }

}
