/*
 * Callback bound to a ScanHelper. The no-argument a() and c() only log, and the overloads
 * returning e_2 and b() return null. The b_2 overload forwards aiState.a() to the helper's
 * stateHandler.
 */
package com.miui.optimizecenter.cleanup.guide.sidekick;

import com.miui.optimizecenter.util.LogUtils;

import org.json.JSONObject;

class SidekickAiCallback implements d.e.f.a.b.a_2.a_3 {
    final ScanHelper helper;

    SidekickAiCallback(ScanHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a() {
        LogUtils.log("SidekickHelper", "onReleased");
    }

    @Override
    public void c() {
        LogUtils.log("SidekickHelper", "onInited");
    }

    @Override
    public com.miui.voiceassist.mvs.common.e_2 a(com.miui.voiceassist.mvs.common.a.b_2 clickAction) {
        return null;
    }

    @Override
    public com.miui.voiceassist.mvs.common.e_2 a(com.miui.voiceassist.mvs.common.f_2 mvsAnswer) {
        return null;
    }

    @Override
    public void a(com.miui.voiceassist.mvs.common.b_2 aiState) {
        LogUtils.log("SidekickHelper", "onAiStateChange: " + aiState.a());
        // Holding ScanHelper.lock keeps this update from interleaving with other code that
        // synchronizes on the same lock.
        synchronized (ScanHelper.lock) {
            this.helper.stateHandler.updateAiState(aiState.a());
        }
    }

    @Override
    public JSONObject b() {
        return null;
    }
}
