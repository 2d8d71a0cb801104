/*
 * An image view that schedules one delayed message on a caller's Handler and keeps it alive across
 * a short temporary detach. onStartTemporaryDetach pulls the message off that handler and starts
 * an 800 ms timer. Reattaching before the timer fires resends the message, while the timer firing
 * clears the recorded id.
 */
package com.miui.securitycenter.ad.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AdImageView extends AppCompatImageView {
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            pendingMessageId = -100;
        }
    };
    private Handler handler;
    /**
     * -100 means no id is recorded. The id is cleared only by the delayHandler timer, not by
     * delivery, so reposting the same id is ignored until then.
     */
    private int pendingMessageId = -100;
    private Object pendingObject;
    private boolean resendPending;

    public AdImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public AdImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    protected boolean isRoundEnabled() {
        return true;
    }

    /**
     * Posts nothing when rounding is off or the id equals the recorded one. Otherwise any queued
     * message with that id is dropped first, and a new one is sent 1000 ms later.
     */
    public void postDelayedMessage(Handler handler, int messageId, Object payload) {
        if (isRoundEnabled() && this.pendingMessageId != messageId) {
            this.pendingMessageId = messageId;
            this.handler = handler;
            this.pendingObject = payload;
            handler.removeMessages(messageId);
            this.handler.sendMessageDelayed(Message.obtain(this.handler, this.pendingMessageId, payload), 1000);
        }
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        int i = this.pendingMessageId;
        if (i != -100) {
            // Reattached within 800 ms, so the pending reset is cancelled, the id stays
            // recorded and a forwarded message cancelled at detach is sent again.
            if (this.resendPending && this.delayHandler.hasMessages(500)) {
                this.handler.sendMessageDelayed(Message.obtain(this.handler, i, this.pendingObject), 1000);
            }
            this.resendPending = false;
            this.delayHandler.removeMessages(500);
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        Handler handler2 = this.handler;
        if (handler2 != null) {
            int i = this.pendingMessageId;
            if (i != -100) {
                // Remembers whether the message was still queued, so one that was already
                // delivered is not resent on reattach.
                this.resendPending = handler2.hasMessages(i);
                handler2.removeMessages(i);
                this.delayHandler.sendEmptyMessageDelayed(500, 800);
            }
        }
    }
}
