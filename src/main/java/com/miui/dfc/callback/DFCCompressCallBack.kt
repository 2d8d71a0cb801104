/*
 * Binder stub that receives compression results; onFinish ignores them unless a subclass overrides
 * it.
 */
package com.miui.dfc.callback

import miui.dfc.IDupCompressCallback

open class DFCCompressCallBack : IDupCompressCallback.Stub() {
    override fun onFinish(compressedGroupCount: Long, compressedSize: Long) {

    }
}
