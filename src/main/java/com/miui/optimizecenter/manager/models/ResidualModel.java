/*
 * Leftover files of an app for one user. clear deletes the file list through the base clear, then
 * notifies ResidualManager with the package name and user id.
 */
package com.miui.optimizecenter.manager.models;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import residual.ResidualManager;

public final class ResidualModel extends BaseAppUselessModel {
    public static final Companion Companion = new Companion(null);
    private int state;
    private int userId;

    public final int getState() {
        return this.state;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final void setState(int state) {
        this.state = state;
    }

    /**
     * The notification comes after the deletes whatever they returned, and runs while this
     * instance's lock is held.
     */
    public synchronized void clear(Context context) {
        super.clear(context);
        ResidualManager.getInstance(context).onCleared(getPackageName(), this.userId);
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
