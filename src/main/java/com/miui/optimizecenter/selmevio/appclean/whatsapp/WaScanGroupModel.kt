/*
 * Holds one scan category's files together with its title and current ScanStatus, which starts at
 * INIT.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp

import com.miui.optimizecenter.manager.models.BaseAppUselessModel
import com.miui.optimizecenter.manager.models.BaseGroupModel

class WaScanGroupModel(private var scanType: WhatsAppScanType?, var title: String?) : BaseGroupModel() {
    private var status: ScanStatus = ScanStatus.INIT

    fun getStatus(): ScanStatus {
        return status
    }

    /**
     * Status must be non-null, because null throws from the !! assertion.
     */
    fun setStatus(status: ScanStatus?) {
        this.status = status!!
    }

    fun getWaScanType(): WhatsAppScanType? {
        return scanType
    }

    /**
     * Orders children by ascending size, so sizes 5, 1, 3 become 1, 3, 5.
     */
    fun sort() {
        childs.sortWith(Comparator<BaseAppUselessModel> { o1, o2 ->
            val sizeDiff = o1.size - o2.size
            when {
                sizeDiff < 0L -> -1
                sizeDiff == 0L -> 0
                else -> 1
            }
        })
    }
}
