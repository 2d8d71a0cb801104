/*
 * Binder stub that receives duplicate-file data, possibly null, and ignores it unless overridden.
 */
package com.miui.dfc.callback

import miui.dfc.IGetDuplicateFilesCallback

open class DFCGetDuplicateFilesCallBack : IGetDuplicateFilesCallback.Stub() {
    override fun onFinish(data: String?) {
    }
}
