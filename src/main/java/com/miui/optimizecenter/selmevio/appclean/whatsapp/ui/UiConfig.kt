/*
 * Describes a screen's icon, title, description and main color as resource ids. The values are set
 * on a mutable Builder and copied into the config once, at construction. createConfigByType maps
 * the two type constants to preset builders.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp.ui

import com.miui.optimizecenter.R

class UiConfig constructor(builder: Builder) {
    /**
     * JvmName makes the Java getter iconResId() instead of getIconResId(), and the other three
     * properties follow the same pattern.
     */
    @get:JvmName("iconResId")
    var iconResId = builder.iconResId
    @get:JvmName("title")
    var title = builder.title
    @get:JvmName("desc")
    var desc = builder.desc
    @get:JvmName("mainColor")
    var mainColor = builder.mainColor

    class Builder {
        /**
         * Each of the four values is 0 unless its setter is called.
         */
        var iconResId = 0
        var title = 0
        var desc = 0
        var mainColor = 0

        fun build(): UiConfig {
            return UiConfig(this)
        }

        fun title(title: Int): Builder {
            this.title = title
            return this
        }

        fun desc(desc: Int): Builder {
            this.desc = desc
            return this
        }

        fun icon(resId: Int): Builder {
            this.iconResId = resId
            return this
        }

        fun mainColor(color: Int): Builder {
            this.mainColor = color
            return this
        }
    }

    companion object {
        /**
         * whatsapp cache
         */
        const val TYPE_WHATSAPP_CACHE = 1

        /**
         * whatsapp silenced chat
         */
        const val TYPE_WHATSAPP_CHAT = 2

        /**
         * create ui config by type
         * @param type cache or silenced chat {@link # TYPE_WHATSAPP_CACHE or # TYPE_WHATSAPP_CHAT}
         * @return generated config
         */
        @JvmStatic
        fun createConfigByType(type: Int): UiConfig? {
            // Neither branch calls icon, so iconResId stays 0, and both branches use the same main
            // color. Type 2 therefore differs from type 1 only in title and description, and any
            // other type returns null.
            when (type) {
                TYPE_WHATSAPP_CACHE -> return Builder()
                        .title(R.string.whatsapp_cache_title)
                        .desc(R.string.whatsapp_cache_desc)
                        .mainColor(R.color.app_whatsapp_cache_main)
                        .build()
                TYPE_WHATSAPP_CHAT -> return Builder()
                        .title(R.string.whatsapp_silenced_chat_title)
                        .desc(R.string.whatsapp_silenced_chat_desc)
                        .mainColor(R.color.app_whatsapp_cache_main)
                        .build()
                else -> return null
            }
        }
    }
}
