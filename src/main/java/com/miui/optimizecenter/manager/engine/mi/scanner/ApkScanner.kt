/*
 * Finds APK files through the MediaStore files table, keeps those on a mounted storage volume and
 * outside Android/data, and reports each as an ApkModel under type code 16. For files up to the
 * size threshold, the archive's package info is read under CommonUtils' shared lock and compared
 * with the installed package to set the status. Larger files are only checked for being a valid
 * zip. Closing the cursor and the onTypeScanFinished call sit in finally, so they happen after an
 * error or a cancel too.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.provider.MediaStore
import android.util.Log
import com.miui.optimizecenter.enums.ApkStatus
import com.miui.optimizecenter.manager.models.ApkModel
import app.util2.CommonUtils
import java.io.File

class ApkScanner(context: Context?, listener: AbsScanner.ScanListener?) : MediaScanner(context, listener) {

    private val TAG = "ApkScanner"

    override fun startScan() {
        var query: Cursor? = null
        mScanListener?.onTypeScanStarted(16)
        try {
            query = context.contentResolver.query(
                MediaStore.Files.getContentUri("external"), arrayOf(
                    MediaStore.MediaColumns.DATA
                ), MediaStore.MediaColumns.DATA + " LIKE '%.apk'", null, null
            )
            if (query != null) {
                val packageManager = context.packageManager
                while (query.moveToNext()) {
                    val filePath = query.getString(0)
                    if (!isInMountVolumePath(filePath!!)) continue

                    if (isInAndroidDataPath(filePath)) continue

                    val file = File(filePath)
                    // Progress is reported for every path passing the location filters, before the
                    // existence check below.
                    mScanListener?.onScan(16, filePath)
                    // missing or non-regular files go straight to the next row
                    if (!file.exists() || !file.isFile) continue
                    try {
                        var packageInfo: PackageInfo? = null
                        var status = ApkStatus.UNINSTALLED
                        // 200 * 1024 * 1024 = 209,715,200 bytes; a file of exactly that size is
                        // not treated as large because the test is strict.
                        val isLargeApk = file.length() > LARGE_APK_THRESHOLD
                        var name: CharSequence? = null
                        var isValidZip = false
                        if (!isLargeApk) {
                            // Parsing the archive is serialized with any other code that
                            // synchronizes on the same CommonUtils lock.
                            synchronized(CommonUtils.getLock()) {
                                    packageInfo = CommonUtils.getArchivePackageInfo(context, file.absolutePath)
                                    packageInfo?.let {
                                        status = checkApkStatus(packageManager, it.packageName, it.versionCode)
                                        // A label is only loaded for installed packages;
                                        // uninstalled APKs fall back to the file name when the
                                        // model is filled.
                                        name = if (status != ApkStatus.UNINSTALLED) {
                                            it.applicationInfo?.loadLabel(packageManager)
                                        } else null
                                    }
                                }
                        } else {
                            isValidZip = CommonUtils.isValidZip(file.absolutePath)
                        }
                        val apkModel = ApkModel()
                        apkModel.scanType = 16
                        apkModel.path = file.absolutePath
                        apkModel.addFiles(*arrayOf(file.absolutePath))
                        apkModel.size = file.length()
                        packageInfo?.let {
                            apkModel.packageName = it.packageName
                            apkModel.name = name?.toString() ?: file.name
                            apkModel.apkPath = it.versionName
                            apkModel.setVersionCode(it.versionCode)
                            apkModel.apkInfo = status
                            // Only APKs matching or older than the installed version are advised
                            // for deletion; uninstalled or newer ones are not.
                            if (status == ApkStatus.INSTALLED || status == ApkStatus.INSTALLED_OLD) {
                                apkModel.setIsAdviseDel(true)
                            }
                        } ?: run {
                            apkModel.name = file.name
                            apkModel.apkInfo = if (isLargeApk && isValidZip) status else ApkStatus.DAMAGED
                            apkModel.packageName = "unknow"
                            apkModel.apkPath = "unknow"
                            apkModel.setVersionCode(0)
                        }
                        // A failure on one file is logged by the inner catch and the loop
                        // continues with the next row.
                        if (!mIsCanceled) mScanListener?.onTargetScan(16, file.absolutePath, apkModel)
                    } catch (e: Exception) {
                        Log.e(TAG, "scanAPKFile error ", e)
                    }
                    // Cancel is checked after each row, so at most the current file is finished
                    // before stopping.
                    if (mIsCanceled) break
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "scanAPKFile error ", e)
        } finally {
            try {
                query?.close()
            } catch (e: Exception) {
            }
            mScanListener?.onTypeScanFinished(16)
        }
    }

    companion object {
        private const val ANDROID_DATA_SEGMENT = "/Android/data/"

        private const val LARGE_APK_THRESHOLD = 200 * 1024 * 1024L

        @JvmStatic
        fun isInAndroidDataPath(path: String): Boolean {
            // Plain substring test, e.g. "/storage/emulated/0/Android/data/x/a.apk" matches
            // wherever the segment appears.
            return path.contains(ANDROID_DATA_SEGMENT)
        }

        /**
         * getPackageInfo throws NameNotFoundException when the package is not installed, and the
         * empty catch turns that into UNINSTALLED. With installed version 7, an APK of version 7
         * gives INSTALLED, 5 gives INSTALLED_OLD, and 9 falls through to UNINSTALLED.
         */
        private fun checkApkStatus(
            packageManager: PackageManager,
            packageName: String,
            versionCode: Int
        ): ApkStatus {
            try {
                val info = packageManager.getPackageInfo(packageName, 0)
                if (versionCode == info.versionCode) return ApkStatus.INSTALLED
                if (versionCode < info.versionCode) return ApkStatus.INSTALLED_OLD
            } catch (e: Exception) {
            }
            return ApkStatus.UNINSTALLED
        }
    }
}
