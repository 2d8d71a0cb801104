/*
 * Declares the callbacks a cleaning screen implements to show scan start, clean start, the
 * scanning path, the running scanned size and scan completion.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp.ui

interface IWAView {
    /**
     * 界面刷新，比如显示是否显示对应的界面等
     */
    fun refreshUi()

    /**
     * 显示Information界面
     */
    fun showInformation()

    /**
     * 开始扫描
     */
    fun onStartScan()

    /**
     * 开始清理
     */
    fun onStartClean()

    /**
     * 扫描完毕
     */
    fun showScanFinished()

    fun showScanningPath(path: String?)

    fun showScannedSize(size: Long)
}
