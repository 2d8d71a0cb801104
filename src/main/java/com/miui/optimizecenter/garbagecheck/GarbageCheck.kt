/*
 * Exposes garbage scanning and cleanup over a binder interface. startScan runs a ScanManager scan
 * over two target types, relays each new item to the client's scan callback and records item paths
 * in scannedPaths. cleanGarbage builds models only for requested paths that the scan recorded,
 * hands them to CleanUpTaskManager, and cleanup events return through the cleanup callback. The
 * callbacks are the ones passed to the latest startScan or cleanGarbage call, so a scan must run
 * on this instance before cleanGarbage can clean anything. RemoteExceptions from the client are
 * printed and dropped.
 */
package com.miui.optimizecenter.garbagecheck

import android.content.Context
import android.os.RemoteException
import cleanup.CleanCallbackAdapter
import cleanup.CleanListener
import cleanup.CleanUpTaskManager
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.manager.models.BaseAppUselessModel
import java.util.Collections
import java.util.LinkedList
import scan.ScanListener
import scan.ScanListenerAdapter
import scan.ScanManager
import scan.ScanOptions

/**
 * 垃圾检测
 */
class GarbageCheck
    (private val context: Context) : IGarbageCheck.Stub() {
    // Synchronized because the scan listener writes to it while the binder call cleanGarbage reads
    // it; cleared at each scan start, so only the latest scan's paths can be cleaned.
    private val scannedPaths: MutableSet<String> = Collections.synchronizedSet(HashSet())

    private val scanListener: ScanListener = object : ScanListenerAdapter() {
        // Dedupe set for the path argument of onTargetScan, which is not necessarily info.path.
        private val reportedPaths: MutableSet<String> = HashSet()

        override fun onScanStarted() {
            try {
                if (scanCallback != null) {
                    scanCallback!!.onStartScan()
                }
                // If onStartScan throws, these clears are skipped and the previous scan's paths
                // stay.
                reportedPaths.clear()
                scannedPaths.clear()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        override fun onScanFinished() {
            try {
                if (scanCallback != null) {
                    scanCallback!!.onScanComplete()
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        override fun onTargetScan(type: Int, path: String, info: BaseAppUselessModel) {
            // Only the target types registered in startScan are reported
            if ((type == 1 || type == 4) && !reportedPaths.contains(path)) {
                // A null info.path is still reported to the client but is never added to
                // scannedPaths, so it cannot be cleaned later.
                val itemPath: String? = info.path
                if (itemPath != null) {
                    scannedPaths.add(itemPath)
                }
                try {
                    if (scanCallback != null) {
                        scanCallback!!.onItemFound(
                                info.name,
                                info.path,
                                info.packageName,
                                info.size,
                                info.isAdviseDel)
                    }
                    // Marked as reported only after the callback returns; if the callback throws,
                    // a later onTargetScan for the same path reports it again.
                    reportedPaths.add(path)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private val cleanupListener: CleanListener = object : CleanCallbackAdapter() {
        override fun onCleanProgressUpdata(progress: Int, max: Int) {
        }

        override fun onItemCleaned(model: BaseAppUselessModel?) {
            try {
                if (cleanupCallback != null && model != null) {
                    // Receives the path of each cleaned model; null models are skipped.
                    cleanupCallback!!.isIgnored(model.path)
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        override fun onCleanFinished(list: List<*>?) {
            try {
                if (cleanupCallback != null) {
                    cleanupCallback!!.onCleanupComplete()
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Kept in the companion, so every GarbageCheck instance shares it: cancel stops the scan
         * started most recently by any instance, and -1 means no scan has started.
         */
        private var scanId = -1
    }

    private var scanCallback: IGarbageScanCallback? = null
    private var cleanupCallback: IGarbageCleanupCallback? = null
    @Throws(RemoteException::class)
    override fun startScan(callback: IGarbageScanCallback?) {
        // A null callback returns before any scan starts, leaving scanId and the earlier callback
        // unchanged.
        if (callback == null) return
        scanCallback = callback
        val scanOptions =
                ScanOptions()
        // Types 1 and 4 are the only types that onTargetScan reports.
        scanOptions.addRange(1,
                ScanOptions.ScanRange.SCAN_RANGE_COMMON)
        scanOptions.addRange(4,
                ScanOptions.ScanRange.SCAN_RANGE_ADVANCED)
        scanId = ScanManager.getInstance(context).startScan(scanOptions, scanListener)
    }

    @Throws(RemoteException::class)
    override fun cancel() {
        if (scanId != -1) {
            ScanManager.getInstance(context).cancelScan(scanId)
        }
    }

    @Throws(RemoteException::class)
    override fun cleanGarbage(dirPaths: List<String>, callback: IGarbageCleanupCallback) {
        cleanupCallback = callback
        val models: MutableList<BaseAppUselessModel> =
                LinkedList()
        for (path in dirPaths) {
            // Paths the latest scan did not record are skipped, so an empty or unknown list passes
            // an empty model list to cleanModels.
            if (!scannedPaths.contains(path)) {
                continue
            }
            val model =
                    BaseAppUselessModel()
            model.path = path
            model.addFiles(path)
            models.add(model)
        }
        CleanUpTaskManager.getInstance(Application.getInstance())
                .cleanModels(models, cleanupListener)
    }
}
