/*
 * Reacts to changes of the observed setting by reloading the cached notification style and then
 * re-posting the tracked notifications that are still active, in that order, so re-posts use the
 * new style.
 */
package com.miui.optimizecenter.common.notification;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

import com.miui.optimizecenter.Application;

class NotificationStyleObserver extends ContentObserver {
    NotificationStyleObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Log.d("NotificationHelper", "NotificationStyle has Changed:" + selfChange);
        NotificationHelper.refresh(Application.getInstance());
        NotificationHelper.refreshNotifications();
    }
}
