/*
 * Receives a broadcast and restarts the shared CallActiveManager, calling stop before start with
 * the receiving context; the intent's action is not checked.
 */
package com.alterel.callactive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallActiveReceiver extends BroadcastReceiver {

    public static final String ACTION_CALL_ACTIVE = "cm.intent.action.callactive";

    @Override
    public void onReceive(Context context, Intent intent) {
        CallActiveManager.getInstance().stop(context);
        CallActiveManager.getInstance().start(context);
    }
}
