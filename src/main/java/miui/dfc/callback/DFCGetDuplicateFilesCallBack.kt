/*
 * Implements the duplicate-files callback stub; onFinish ignores the result string it receives.
 */
package miui.dfc.callback

import miui.dfc.IGetDuplicateFilesCallback

class DFCGetDuplicateFilesCallBack : IGetDuplicateFilesCallback.Stub() {
    override fun onFinish(result: String?) {
    }
}
