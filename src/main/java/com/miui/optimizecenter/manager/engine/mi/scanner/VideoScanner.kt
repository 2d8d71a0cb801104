/*
 * Lists videos from the MediaStore video table, keeps regular files on a mounted storage volume,
 * and reports each as a VideoModel under type code 256. On Android Q and later the duration comes
 * from the provider's DURATION column, with a fallback to the file's metadata when that value is
 * not positive. Before Q it always comes from the file's metadata. Files under the external
 * storage DCIM folder are flagged playable.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner

import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.manager.models.VideoModel
import java.io.File
import java.io.IOException

class VideoScanner(context: Context?, listener: AbsScanner.ScanListener?) : MediaScanner(context, listener) {

    /**
     * Returns 0 for a null or missing file and whenever extraction fails, since a null or
     * non-numeric duration throws into the empty catch. The retriever is released in finally
     * either way.
     */
    private fun getVideoDurationBeforeQ(file: File?): Long {
        if (file == null || !file.exists()) {
            return 0
        }
        val mmr = MediaMetadataRetriever()
        var duration = 0L
        try {
            mmr.setDataSource(Application.getInstance(), Uri.fromFile(file))
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                .toLong()
        } catch (e: Exception) {
        } finally {
            try {
                mmr.release()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return duration
    }

    private fun isSupportDurationFromProvider(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    override fun startScan() {
        mScanListener?.onTypeScanStarted(256)
        var query: Cursor? = null
        // For example "/storage/emulated/0/DCIM/" when the external storage root is
        // "/storage/emulated/0"; used as a prefix at the isPlayable line.
        val playableDir = "${Environment.getExternalStorageDirectory()}/DCIM/"
        try {
            query = context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DURATION
                ),
                MediaStore.Files.FileColumns.DATA + " LIKE ?",
                arrayOf("%"),
                null
            )
            if (query != null) {
                // Cancel is checked before each row and again before reporting a model.
                while (query.moveToNext() && !mIsCanceled) {
                    // Column indexes follow the projection order: 0 size, 1 data, 2 title, 3
                    // duration. The model's size comes from file.length() rather than column 0.
                    val filePath = query.getString(1)
                    if (!isInMountVolumePath(filePath!!)) continue
                    // Progress is reported before the file check, so listeners also see paths that
                    // are then skipped.
                    mScanListener?.onScan(256, filePath)
                    if (!TextUtils.isEmpty(filePath)) {
                        val file = File(filePath)
                        if (file.isFile) {
                            val model = VideoModel()
                            model.size = file.length()
                            model.path = filePath
                            model.addFiles(filePath)
                            model.name = file.name
                            model.lastModify = file.lastModified()
                            val duration: Long
                            if (isSupportDurationFromProvider()) {
                                duration = query.getLong(3)
                                model.duration =
                                    if (duration > 0) duration else getVideoDurationBeforeQ(file)
                            } else {
                                model.duration = getVideoDurationBeforeQ(file)
                            }
                            model.scanType = 256
                            // e.g. "/storage/emulated/0/DCIM/Camera/v.mp4" is playable, while a
                            // video under "/storage/emulated/0/Movies/" is not.
                            model.isPlayable = model.path.startsWith(playableDir)
                            if (!mIsCanceled) mScanListener?.onTargetScan(
                                256,
                                model.path,
                                model
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "scan video error ", e)
            e.printStackTrace()
        } finally {
            try {
                query?.close()
            } catch (e: Exception) {
            }
            // Always sent, after normal completion, a cancel or a caught error.
            mScanListener?.onTypeScanFinished(256)
        }
    }

    companion object {
        const val TAG = "VideoScanner"
    }
}
