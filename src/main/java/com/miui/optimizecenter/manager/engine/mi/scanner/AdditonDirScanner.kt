/*
 * Walks the whitelist rule items of the CACHE category and then the AD category, measures how many
 * bytes each item's path holds, and reports each non-empty item to the scan listener as a
 * BaseAppUselessModel. The listener sees onTypeScanStarted(1024), then any onTargetScan calls,
 * then onTypeScanFinished(1024). A cancel breaks out of the current loop and skips the remaining
 * items, and the finish call still follows.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner

import android.content.Context
import com.miui.optimizecenter.whitelist.WhiteListRules
import com.miui.optimizecenter.whitelist.WhiteListType
import com.miui.optimizecenter.manager.models.BaseAppUselessModel
import app.util2.CommonUtils

/**
 *  扫描广告文件夹或无用文件夹
 */
class AdditonDirScanner(context: Context?, listener: AbsScanner.ScanListener?) : AbsScanner(context, listener) {

    override fun startScan() {
        mScanListener?.onTypeScanStarted(1024)
        var model: BaseAppUselessModel
        var size: Long
        // Advise delete item
        val additionCacheItems = WhiteListRules.getCategoryItems(WhiteListType.CACHE)
        for (item in additionCacheItems) {
            if (mIsCanceled) break

            val path: String = item.getPath()
            // With no extension the whole path is measured; with an extension only files carrying
            // that extension under the path are counted, so the same folder can give different
            // sizes for different rules.
            size = if (item.getExtension().isEmpty()) {
                CommonUtils.getPathSize(path)
            } else {
                CommonUtils.getSizeByExtension(path, item.getExtension())
            }
            // Items that measure zero bytes are dropped, so nothing is offered to the user for
            // empty or unmatched paths.
            if (size > 0) {
                model = BaseAppUselessModel()
                model.path = path
                model.addFiles(path)
                model.name = context.getString(item.nameResId)
                model.packageName = item.getPackageName()
                // Cache items carry the rule's own advise-delete flag, package name and
                // description, while the ad items below get none of these and are always advised
                // for deletion.
                model.setIsAdviseDel(item.isAdviseDel)
                model.desc = context.getString(item.descResId)
                model.size = size
                // cache directories are reported as scan type 1
                model.scanType = 1
                // Cancel is rechecked after sizing because measuring can take long; the loop's own
                // check only runs when the next item starts.
                if (!mIsCanceled) {
                    mScanListener?.onTargetScan(1, model.path, model)
                }
            }
        }
        // Advise delete item
        val additionAdItems = WhiteListRules.getCategoryItems(WhiteListType.AD)
        for (item in additionAdItems) {
            if (mIsCanceled) break

            val path: String = item.getPath()
            size = if (item.getExtension().isEmpty()) {
                CommonUtils.getPathSize(path)
            } else {
                CommonUtils.getSizeByExtension(path, item.getExtension())
            }
            if (size > 0) {
                model = BaseAppUselessModel()
                model.name = context.getString(item.nameResId)
                model.addFiles(path)
                model.path = path
                // ad directories are reported as scan type 8
                model.scanType = 8
                model.size = size
                // Unlike cache items, ad folders ignore the rule's advise-delete flag.
                model.setIsAdviseDel(true)
                if (!mIsCanceled) {
                    mScanListener?.onTargetScan(8, model.path, model)
                }
            }
        }
        mScanListener?.onTypeScanFinished(1024)
    }
}
