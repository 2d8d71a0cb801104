/*
 * Scans for empty folders and reports them to the scan listener under type 64, opening and closing
 * with start and finish callbacks. When folders are found, it sends two models with the same
 * package name and path: one holding the folder paths and one carrying a count title with scanType
 * 1. Each report is skipped once mIsCanceled is set.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner

import android.content.Context
import com.miui.optimizecenter.R
import com.miui.optimizecenter.common.FileScanner
import com.miui.optimizecenter.manager.models.BaseAppUselessModel

class EmptyDirScanner(context: Context?, scanListener: AbsScanner.ScanListener?) :
    AbsScanner(context, scanListener) {
    override fun startScan() {
        mScanListener?.onTypeScanStarted(64)
        val emptyFolders = FileScanner(context).getResults(context)
        if (!emptyFolders.isEmpty()) {
            // Each empty folder is counted as 4 KB
            val foldersModel = BaseAppUselessModel().apply {
                packageName = "pkg_empty_folder"
                path = "pkg_empty_folder"
                setIsAdviseDel(true)
                addFiles(emptyFolders as Collection<String>)
                // Size grows linearly with the count, for example 3 folders give 3 × 4 × 1000 =
                // 12000.
                setSize(emptyFolders.size.toLong() * 4 * 1000)
            }

            // Cancellation is only checked here, after the folder list has already been gathered.
            if (!mIsCanceled) {
                mScanListener?.onTargetScan(
                    64, foldersModel.path,
                    foldersModel
                )
            }

            val countModel = BaseAppUselessModel().apply {
                setIsAdviseDel(true)
                packageName = "pkg_empty_folder"
                name =
                    context.getString(R.string.title_empty_folder_suffix, emptyFolders.size)
                path = "pkg_empty_folder"
                setSize(emptyFolders.size.toLong() * 4 * 1000)
                scanType = 1
            }

            if (!mIsCanceled) {
                mScanListener?.onTargetScan(
                    64,
                    countModel.path, countModel
                )
            }
        }

        // Runs whether or not any folders were found or the scan was canceled.
        mScanListener?.onTypeScanFinished(64)
    }
}
