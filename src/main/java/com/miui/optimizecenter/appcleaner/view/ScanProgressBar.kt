/*
 * A progress bar that spins indeterminately while a scan runs and shows a fixed finish drawable as
 * its background once it is told scanning stopped. The drawable comes from a styled attribute with
 * a default resource and can be replaced later. Every state or drawable change reapplies the look
 * through one routine.
 */
package com.miui.optimizecenter.appcleaner.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ProgressBar
import app.styleable.StyleableIds
import kotlin.jvm.JvmOverloads

class ScanProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr) {

    private var mFinishDrawable: Drawable
    private var mFinishDrawableId: Int
    private var isScanning = true

    init {
        val obtainStyledAttributes: TypedArray = context.obtainStyledAttributes(
            attrs, StyleableIds.ScanProgressBar
        )

        // Reads the first attribute of the styleable array and falls back to the bundled finish
        // icon when it is unset.
        mFinishDrawableId = obtainStyledAttributes.getResourceId(
            0, R.drawable.ic_scan_finish
        )
        obtainStyledAttributes.recycle()

        mFinishDrawable = context.resources.getDrawable(mFinishDrawableId)
        updateDrawable()
    }

    private fun updateDrawable() {
        if (isScanning) {
            isIndeterminate = true
            background = null
        } else {
            isIndeterminate = false
            background = mFinishDrawable
        }
    }

    fun setFinishDrawable(drawable: Int) {
        // The same id means the same drawable, so the reload and redraw are skipped.
        if (mFinishDrawableId == drawable) {
            return
        }
        mFinishDrawableId = drawable
        mFinishDrawable = context.resources.getDrawable(mFinishDrawableId)
        updateDrawable()
    }

    fun setScanning(scanning: Boolean) {
        this.isScanning = scanning
        updateDrawable()
    }
}
