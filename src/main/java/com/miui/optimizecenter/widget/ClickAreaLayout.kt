/*
 * A frame layout whose whole area forwards clicks to one descendant. A styled attribute names that
 * descendant's id, onFinishInflate looks it up, and each click on the layout is replayed as
 * performClick on it.
 */
package com.miui.optimizecenter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import ui.styles.StyleAttrIds

class ClickAreaLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private val targetViewId: Int
    private var targetView: View? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, StyleAttrIds.clickAreaLayout, defStyleAttr, 0)
        // Reads index 0 of StyleAttrIds.clickAreaLayout. A value of 0 means no target, so clicks
        // do nothing.
        this.targetViewId = typedArray.getResourceId(0, 0)
        typedArray.recycle()
        // Calls super because this class's own setOnClickListener override discards any listener.
        super.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        this.targetView?.performClick()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (this.targetViewId != 0) {
            // The lookup runs after inflation, when children exist. If the id matches no view,
            // targetView stays null and clicks are ignored.
            this.targetView = findViewById(this.targetViewId)
        }
    }

    /**
     * Drops outside listeners, so the forwarding listener set in init stays in place.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
    }
}
