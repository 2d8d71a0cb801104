/*
 * Holds a shortcut's action, drawable icon and label, which can be written only through the nested
 * Builder, and the Builder fills a single instance.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp.shortcut

import androidx.annotation.DrawableRes

/**
 * BUILDER 使用Builder模式构建
 * action,iconText和icon字段均有用户定义
 *
 */
class SelfShortcutInfo {
    var action: String? = null
        private set
    /**
     * Stays 0 when setIcon is never called.
     */
    @DrawableRes
    var icon: Int = 0
        private set
    var iconText: String? = null
        private set

    class Builder {
        private val shortcutInfo = SelfShortcutInfo()
        /**
         * Returns the same instance every time, so setters called after build change objects that
         * were already handed out.
         */
        fun build(): SelfShortcutInfo {
            return shortcutInfo
        }

        /**
         * 快捷键跳转的Action
         */
        fun setAction(action: String?): Builder {
            shortcutInfo.action = action
            return this
        }

        fun setIcon(@DrawableRes icon: Int): Builder {
            shortcutInfo.icon = icon
            return this
        }

        fun setIconText(iconText: String?): Builder {
            shortcutInfo.iconText = iconText
            return this
        }

    }

}
