/*
 * Swaps the number font of FileSizeLayout for a bundled asset font path.
 */
package com.miui.dfc.widget

import android.content.Context
import android.util.AttributeSet
import com.miui.optimizecenter.common.FileSizeLayout

class DFCSizeView(context: Context, attrs: AttributeSet?) : FileSizeLayout(context, attrs) {
    override fun getNumberFontPath(): String {
        return "fonts/MitypeMono-DemiBold.otf"
    }
}
