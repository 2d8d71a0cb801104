/*
 * Shared base for media scanners that adds a test for whether a path starts with the path of any
 * storage volume StorageHelper lists; the first matching volume returns true, and no match returns
 * false.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner

import android.content.Context
import com.miui.optimizecenter.Application
import app.util2.StorageHelper

abstract class MediaScanner(context: Context?, listener: AbsScanner.ScanListener?) :
    AbsScanner(context, listener) {

    companion object {
        @JvmStatic
        fun isInMountVolumePath(path: String): Boolean {
            for (volume in StorageHelper.getStorageVolumes(Application.getInstance())) {
                val volumePath = (volume as StorageHelper.VolumeInfo).path
                if (path.startsWith(volumePath)) {
                    return true
                }
            }
            return false
        }
    }
}
