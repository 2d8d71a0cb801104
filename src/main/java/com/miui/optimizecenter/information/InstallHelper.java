/*
 * Exposes a static prepare hook whose body does nothing with its context.
 */
package com.miui.optimizecenter.information;

import android.content.Context;

public class InstallHelper {
    public static void prepare(Context context) {
    }
}
