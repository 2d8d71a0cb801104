/*
 * Builds and holds the root of the WhatsApp scan tree: one WaScanGroupModel per requested scan
 * type, each collecting BaseAppUselessModel children. createGroups must run first to create the
 * groups. Scanners then route files in with addFileToGroup, and getSize, setStatus and sort each
 * loop over every group to total, update or reorder them.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp

import android.content.res.Resources
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.manager.models.BaseAppUselessModel
import com.miui.optimizecenter.manager.models.BaseGroupModel

/**
 * 负责组装
 */
class WaScanDataManager : BaseGroupModel() {
    /**
     * Serializes addFileToGroup so that concurrent additions into the groups do not interleave.
     */
    private val addLock = Any()

    companion object {
        // 携带的参数探测要扫描的内容
        @JvmStatic
        fun createGroups(vararg scanTypes: WhatsAppScanType?): WaScanDataManager {
            val manager = WaScanDataManager()
            val resources = Application.getInstance().resources
            for (whatsAppScanType in scanTypes) {
                when (whatsAppScanType) {
                    WhatsAppScanType.CACHE -> manager.addChild(
                        WaScanGroupModel(
                            whatsAppScanType,
                            resources.getString(R.string.wa_cache_file_garbage)
                        )
                    )

                    WhatsAppScanType.CHAT -> manager.addChild(
                        WaScanGroupModel(
                            whatsAppScanType,
                            resources.getString(R.string.wa_chat_garbage)
                        )
                    )

                    else -> {

                    }
                }
            }

            return manager
        }
    }

    /**
     * A file whose type has no group is dropped silently.
     */
    fun addFileToGroup(scanType: WhatsAppScanType, child: BaseAppUselessModel?) {
        synchronized(addLock) {
            val group = findGroupByType(scanType)
            group?.addChild(child)
        }
    }

    fun findGroupByType(scanType: WhatsAppScanType): WaScanGroupModel? {
        val childCount = getChildCount()
        for (i in 0..< childCount) {
            val groupModel = getChildAt(i)
            if (scanType == groupModel?.getWaScanType()) {
                return groupModel
            }
        }
        return null
    }

    /**
     * Sums the group sizes, with a null group counting as zero, so groups of sizes 3 and 5 give 8.
     */
    override fun getSize(): Long {
        var size = 0L
        val childCount = getChildCount()
        for (i in 0..< childCount) {
            val groupModel = getChildAt(i)
            size += groupModel?.size ?: 0L
        }
        return size
    }

    override fun getChildAt(childIndex: Int): WaScanGroupModel? {
        return super.getChildAt(childIndex) as WaScanGroupModel?
    }

    fun removeModel(dataModel: BaseAppUselessModel?) {
    }

    /**
     * Pushes the same status into each group; a null status throws in WaScanGroupModel.setStatus.
     */
    fun setStatus(status: ScanStatus?) {
        val childCount = getChildCount()
        for (i in 0..< childCount) {
            val scanGroupModel = getChildAt(i)
            if (scanGroupModel == null) {
                continue
            }
            scanGroupModel.setStatus(status)
        }
    }

    fun sort() {
        val childCount = getChildCount()
        for (i in 0..< childCount) {
            val scanGroupModel = getChildAt(i)
            scanGroupModel?.sort()
        }
    }
}
