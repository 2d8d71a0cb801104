/*
 * Entry for an app under a given user id and integer state. It is cleaned by deleting its listed
 * files and then cleaning the package through MemoryCleaner.
 */
package com.miui.optimizecenter.model;

import android.content.Context;

import com.miui.optimizecenter.clean.cleanup.MemoryCleaner;

public class UserAppModel extends CleanModel {
    private int state;
    public int userId;

    public int getState() {
        return this.state;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getUserId() {
        return this.userId;
    }

    @Override
    public synchronized void clear(Context context) {
        // Files go first through the inherited deletion, then the package is cleaned for this
        // entry's userId.
        super.clear(context);
        MemoryCleaner.getInstance(context).cleanPackage(getPackageName(), this.userId);
    }
}
