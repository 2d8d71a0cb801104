/*
 * Implements the duplicate-file scan callback stub; the scan-finished method takes no action.
 */
package miui.dfc.callback

import miui.dfc.IDuplicateFileScanCallback

class DFCScanCallBack : IDuplicateFileScanCallback.Stub() {
    override fun onDumplicateFileScanfinished() {
    }
}
