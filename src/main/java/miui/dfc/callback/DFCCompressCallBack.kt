/*
 * Implements the duplicate-compress callback stub; onFinish ignores its total and size arguments.
 */
package miui.dfc.callback

import miui.dfc.IDupCompressCallback

class DFCCompressCallBack :  IDupCompressCallback.Stub(){
    override fun onFinish(total: Long, size: Long) {
    }
}
