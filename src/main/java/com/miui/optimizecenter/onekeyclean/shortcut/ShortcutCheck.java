/*
 * Implements IShortcutCheck.Stub by passing the stored Context to NotificationHelper. Adding or
 * removing a shortcut only happens on international builds, and adding also requires that
 * ShortcutPolicy does not block it and that no shortcut exists yet.
 */
package com.miui.optimizecenter.onekeyclean.shortcut;

import android.content.Context;

import h5.NotificationHelper;

import miui.os.Build;

import p5.ShortcutPolicy;

public class ShortcutCheck extends IShortcutCheck.Stub {

    private Context context;

    public ShortcutCheck(Context context) {
        this.context = context;
    }

    @Override
    public boolean hasShortcut() {
        return NotificationHelper.hasShortcut(context);
    }

    @Override
    public void addShortcutIfNeeded() {
        if (Build.IS_INTERNATIONAL_BUILD && !ShortcutPolicy.isShortcutBlocked() && !NotificationHelper.hasShortcut(context)) {
            NotificationHelper.addShortcut(context);
        }
    }

    @Override
    public void removeShortcutIfNeeded() {
        // On other builds the shortcut is never removed, even if one exists.
        if (!Build.IS_INTERNATIONAL_BUILD) {
            return;
        }
        if (NotificationHelper.hasShortcut(context)) {
            NotificationHelper.removeShortcut(context);
        }
    }
}
