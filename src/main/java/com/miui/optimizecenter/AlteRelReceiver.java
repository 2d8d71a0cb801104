/*
 * Forwards the action of each non-null received broadcast to ActivityUtil.onEvent together with
 * the receiving context.
 */
package com.miui.optimizecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.activityutil.ActivityUtil;

public class AlteRelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            ActivityUtil.onEvent(context, intent.getAction());
        }
    }
}
