/*
 * Receives scan callbacks as a listener adapter and forwards their progress to an optional scan
 * view: each scanned path, the running total size, and finish and cancel. Subclasses do the real
 * work by filling the source data, the total size and the cleaner type, and by overriding the
 * empty hooks for setup, release, UI refresh and target results. The view and the type can be set
 * after construction, and every view call is skipped while the view is null.
 */
package com.miui.optimizecenter.appcleaner.scan

import android.content.Context
import android.util.Log
import app.model.BaseModel
import app.util2.DebugLogger
import com.miui.optimizecenter.appcleaner.AppCleanerType
import com.miui.optimizecenter.appcleaner.IScanView
import com.miui.optimizecenter.manager.models.BaseAppUselessModel
import com.miui.optimizecenter.manager.models.JunkFileModel
import scan.ScanListenerAdapter
import java.util.HashMap
import kotlin.jvm.JvmField

open class BaseScanProcessor(scanView: IScanView?) :
    ScanListenerAdapter() {

    companion object {
        private const val TAG = "BaseScanProcessor"
    }

    @JvmField
    protected var mScanView: IScanView? = scanView
    @JvmField
    protected var mAppCleanType: AppCleanerType? = null
    @JvmField
    protected var mTotalSize: Long = 0L
    /**
     * Maps an integer key to a possibly null list of junk files. This class only creates the map
     * and never reads or writes it.
     */
    @JvmField
    protected var mSourceData: HashMap<Int, MutableList<JunkFileModel?>?> = HashMap()

    open fun getAppCleanType(): AppCleanerType? {
        return mAppCleanType
    }

    open fun initProcessor(context: Context?) {

    }

    open fun removeInformationModel(model: BaseModel?) {

    }

    open fun resetHotNews(
        cardTitle: BaseModel?, oldNews: List<BaseModel?>?, newNews: List<BaseModel?>?
    ) {

    }

    open fun setAppCleanType(mAppCleanType: AppCleanerType) {
        this.mAppCleanType = mAppCleanType
    }

    open fun release() {

    }

    open fun notifyUiDataChanged() {

    }

    open fun startClean() {
        mScanView?.onCleanStarted()
    }

    fun setScanView(scanView: IScanView) {
        mScanView = scanView
    }

    override fun onScan(scanType: Int, path: String?) {
        super.onScan(scanType, path)
        DebugLogger.logInfo(TAG, "onScan : scanType=" + scanType + "\tpath=" + path)
        mScanView?.updateScanPath(path)
    }

    override fun onScanFinished() {
        super.onScanFinished()
        Log.i(TAG, "onScanFinished: $mAppCleanType")
        mScanView?.onScanFinished()
    }

    override fun onScanStarted() {
        super.onScanStarted()
        Log.i(TAG, "onScanStarted: $mAppCleanType")
    }

    override fun onScanCanceled() {
        super.onScanCanceled()
        Log.i(TAG, "onScanCanceled: $mAppCleanType")
        mScanView?.onScanCanceled()
    }

    /**
     * Only logs and does not call super, so target results are kept only if a subclass overrides
     * this method.
     */
    override fun onTargetScan(scanType: Int, path: String, info: BaseAppUselessModel) {
        Log.i(TAG, "implement by subclass!!!")
    }

    override fun onTargetScanFileSize(
        scanType: Int, path: String?, size: Long, groupInfo: Int, isAdviseDel: Boolean
    ) {
        super.onTargetScanFileSize(scanType, path, size, groupInfo, isAdviseDel)
        DebugLogger.logInfo(
            TAG, "onTargetScanFileSize : scanType=" + scanType + "\tpath=" + path
        )
        // Reports mTotalSize as it stands. Nothing here adds the incoming size to it, so the view
        // sees growth only where a subclass records it.
        mScanView?.updateScanSize(mTotalSize)
    }
}
