package com.miui.optimizecenter.selmevio;

import java.lang.ref.WeakReference;

/**
 * Drops a tool row from the deep-clean hub's list once the tool has nothing to open.
 */
public class ToolCleaner {
    private static WeakReference<SelmeVioAdapter> adapterRef = new WeakReference<>(null);

    static void attach(SelmeVioAdapter adapter) {
        adapterRef = new WeakReference<>(adapter);
    }

    public static void removeTool(SelmeVioType type) {
        SelmeVioAdapter adapter = adapterRef.get();
        if (adapter != null) {
            adapter.removeItem(type);
        }
    }
}
