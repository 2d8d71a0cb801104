/*
 * Creates a notification builder bound to the given context, or returns null when the context is
 * null.
 */
package com.miui.optimizecenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationBuilderUtils {

	public static Notification.Builder newBuilder(NotificationManager nm, Context context,
			CharSequence appName) {
		if (context != null) {
			return new Notification.Builder(context);
		}
		return null;
	}

}
