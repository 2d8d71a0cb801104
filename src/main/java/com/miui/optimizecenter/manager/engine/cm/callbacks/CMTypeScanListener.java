/*
 * Receives typed scan events: start, per-path progress whose boolean answer decides whether
 * scanning continues, each found item as a model, and completion.
 */
package com.miui.optimizecenter.manager.engine.cm.callbacks;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public interface CMTypeScanListener {
    void onTypeScanStarted(int scanType);

    boolean onScan(int scanType, String path);

    void onTargetScan(int scanType, String packageName, BaseAppUselessModel model);

    void onTypeScanFinished(int scanType);
}
