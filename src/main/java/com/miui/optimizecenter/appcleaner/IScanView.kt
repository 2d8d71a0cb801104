/*
 * Callbacks a view receives during scanning and cleaning: path and size progress, messages,
 * cancellation and completion.
 */
package com.miui.optimizecenter.appcleaner

interface IScanView {
    fun updateScanPath(path: String?)
    fun updateScanSize(size: Long)
    fun showToast(text: String?)
    fun onCleanProcess(vararg values: Long)
    fun onShowInformation()
    fun onScanCanceled()
    fun onScanFinished()
    fun onCleanStarted()
    fun onUiDataChanged()
}
