/*
 * A linear layout holding a hint text view that is bound after inflation. setHintView sets the
 * hint's text, and setVisibility mirrors the layout's own visibility onto it. The empty-state,
 * pause, resume and release methods have empty bodies and change nothing.
 */
package com.miui.optimizecenter.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

class EmptyView @JvmOverloads constructor(
    context: Context?, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {
    private var hintView: TextView? = null

    fun hideEmptyState() {
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // hintView stays null until this runs, so earlier setHintView calls are silently dropped.
        this.hintView = findViewById<TextView>(2131362146)
    }

    fun resetEmptyState() {
    }

    /**
     * resId is a string resource passed to TextView.setText(int). The call does nothing before
     * inflation or if the view was not found.
     */
    fun setHintView(resId: Int) {
        val textView = this.hintView
        if (textView != null) {
            textView.setText(resId)
        }
    }

    fun showEmptyState() {
    }

    fun pause() {
    }

    fun resume() {
    }

    fun release() {
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Leaves the hint alone until onFinishInflate has set hintView. The hint view's
        // visibility follows this view's visibility.
        this.hintView?.visibility = visibility
    }
}
