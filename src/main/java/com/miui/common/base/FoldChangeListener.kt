/*
 * Adapts display fold callbacks by dropping the display id, so subclasses get only the folded
 * flag.
 */
package com.miui.common.base

import android.view.IDisplayFoldListener

abstract class FoldChangeListener : IDisplayFoldListener.Stub() {
    override fun onDisplayFoldChanged(displayId: Int, folded: Boolean) {
        onFoldStateChanged(folded)
    }

    abstract fun onFoldStateChanged(folded: Boolean)
}
