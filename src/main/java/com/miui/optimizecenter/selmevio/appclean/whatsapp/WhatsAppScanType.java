/*
 * Kinds of WhatsApp scan results, each carrying the UiConfig built by UiConfig.createConfigByType
 * with 1 for CACHE and 2 for CHAT.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp;

import com.miui.optimizecenter.selmevio.appclean.whatsapp.ui.UiConfig;

public enum  WhatsAppScanType {
        CACHE(UiConfig.createConfigByType(1)),
        CHAT(UiConfig.createConfigByType(2));


        private UiConfig config;
        WhatsAppScanType(UiConfig config){
            this.config = config;
        }
        public UiConfig getConfig() {
            return config;
        }

}
