/*
 * Shows a white-list group's title and a toggle button. onFinishInflate finds the two child views,
 * bind fills them from a WhiteListGroupKey, and a button click flips that key's selection and
 * reports it to the handler. The flip writes to the same object that was passed to bind.
 */
package com.miui.optimizecenter.whitelist

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.whitelist.WhiteListGroupKey
import com.miui.optimizecenter.common.EventHandler

class WhiteListHeaderView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(
        context!!, attrs, defStyle
    ),
    View.OnClickListener {
    private var titleView: TextView? = null
    private var actionButton: TextView? = null
    private var data: WhiteListGroupKey? = null
    private var eventHandler: EventHandler? = null

    /**
     * Needs onFinishInflate to have run first; before that, the safe calls skip both the title and
     * the button text.
     */
    fun bind(data: WhiteListGroupKey) {
        this.data = data
        titleView?.setText(data.title)
        updateButtonText(data)
    }

    fun updateButtonText(data: WhiteListGroupKey) {
        actionButton?.setText(if (data.isSelected) 2131820885 else 2131820884)
    }

    /**
     * Does nothing until bind has supplied a key. The event, carrying code 2025 and the group's
     * id, is sent only when a handler was set.
     */
    override fun onClick(v: View) {
        val data = data
        if (data != null) {
            data.isSelected = !data.isSelected
            updateButtonText(data)
            if (eventHandler != null) {
                eventHandler!!.onEvent(2025, data.id)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        titleView = findViewById<View>(2131362224) as TextView
        actionButton = findViewById<View>(2131362026) as Button
        actionButton?.setOnClickListener(this)
    }

    fun setEventHandler(eventHandler: EventHandler?) {
        this.eventHandler = eventHandler
    }
}
