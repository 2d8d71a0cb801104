/*
 * Implements the clean-up callback with empty handlers: start, progress and finish do nothing, and
 * onCleanItem returns false for every item.
 */
package com.miui.optimizecenter.selmevio.wechat;

import com.miui.optimizecenter.manager.CleanUpTask;

public class WeChatCleanUpCallBackWarpper implements CleanUpTask.CleanUpCallback {
    @Override
    public void onCleanStart() {

    }

    @Override
    public boolean onCleanItem(int cleanType, String key, int returnCode) {
        return false;
    }

    @Override
    public void onCleanProgressUpdate(int progress, int max) {

    }

    @Override
    public void onCleanFinish() {

    }
}
