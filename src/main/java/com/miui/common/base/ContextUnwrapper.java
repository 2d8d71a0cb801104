package com.miui.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ContextUnwrapper {
    public static final ContextUnwrapper instance = new ContextUnwrapper();

    private ContextUnwrapper() {
    }

    // Walks down the ContextWrapper chain until an Activity is found or max depth is exceeded
    public final Context unwrapContext(Context context, int current, int max) {
        // Each ContextWrapper step adds one to current, so at most max - current + 1 unwraps
        // happen.
        if (current > max) {
            return context;
        }
        if (context instanceof Activity) {
            return context;
        }
        // A non-wrapper, or the context reached at the depth limit, is returned as is, so the
        // result need not be an Activity.
        return context instanceof ContextWrapper ? unwrapContext(((ContextWrapper) context).getBaseContext(), current + 1, max) : context;
    }
}
