/*
 * Handler that forwards arg1 of each message whose what is 104 to the held AutoPasteRecyclerView's
 * l method and ignores all other messages.
 */
package com.miui.optimizecenter.common;

import android.os.Handler;
import android.os.Message;

class AutoPasteHandler extends Handler {
    final AutoPasteRecyclerView recyclerView;

    AutoPasteHandler(AutoPasteRecyclerView autoPasteRecyclerView) {
        this.recyclerView = autoPasteRecyclerView;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 104) {
            this.recyclerView.l(message.arg1);
        }
    }
}
