/*
 * Defines two WhatsApp scan kinds, each holding a nullable UiConfig created from its own type
 * code.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp

import com.miui.optimizecenter.selmevio.appclean.whatsapp.ui.UiConfig

enum class WhatsAppScanType(val config: UiConfig?){
    CACHE(UiConfig.createConfigByType(1)),
    CHAT(UiConfig.createConfigByType(2))
}
