/*
 * Declares refresh hooks for a view's button ad and result ad.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp.ui

interface IAdView {
    /**
     * 刷新按钮的广告
     */
    fun refreshAd()

    /**
     * 刷新result 广告
     */
    fun refreshResult()
}
