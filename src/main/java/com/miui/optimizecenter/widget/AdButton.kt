/*
 * A button that holds an integer ad id. While the button is temporarily detached, it schedules a
 * delayed message on its own AdButtonHandler. The message is cancelled if the detach ends first.
 * Both callbacks do nothing while no ad id has been set.
 */
package com.miui.optimizecenter.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

class AdButton(context: Context?, attributeSet: AttributeSet?) : Button(context, attributeSet) {
    companion object {
        /**
         * Has the same effect as setmAdId, but is reachable from the companion with the target
         * button passed in.
         */
        fun setAdId(adButton: AdButton, adId: Int) {
            adButton.mAdId = adId
        }
    }

    private val handler = AdButtonHandler(this)
    /**
     * The value -100 means no id is set. While it holds, neither temporary-detach callback touches
     * the handler.
     */
    private var mAdId = -100

    fun getmAdId(): Int {
        return mAdId
    }

    override fun onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach()
        if (mAdId != -100) {
            handler.removeMessages(500)
        }
    }

    override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        if (mAdId != -100) {
            // Message 500 reaches the handler only if the detach lasts longer than 800 ms.
            // Otherwise onFinishTemporaryDetach removes it first.
            handler.sendEmptyMessageDelayed(500, 800)
        }
    }

    fun setmAdId(mId: Int) {
        mAdId = mId
    }
}
