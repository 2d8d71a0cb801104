/*
 * Binder stub signalled when a duplicate-file scan ends; subclasses override the no-op handler.
 */
package com.miui.dfc.callback

import miui.dfc.IDuplicateFileScanCallback

open class DFCScanCallBack : IDuplicateFileScanCallback.Stub() {
    override fun onDumplicateFileScanfinished() {
    }

}
