/*
 * ChainHandler step that does not pass the runnable on at once: it gives the parent dispatch to
 * RestoreHelper.restoreIfNeeded as a callback, so the runnable moves along the chain only when
 * that helper runs the callback.
 */
package com.miui.optimizecenter.cleanup;

import com.miui.common.base.ChainHandler;

import shared.util.task.RestoreHelper;

class ExecutorRunnableHandler extends ChainHandler {
    final ScanAndCleanFragment fragment;

    final RestoreHelper executor;

    ExecutorRunnableHandler(ScanAndCleanFragment scanAndCleanFragment, RestoreHelper executor) {
        this.fragment = scanAndCleanFragment;
        this.executor = executor;
    }

    @Override
    public void dispatch(Runnable runnable) {
        executor.restoreIfNeeded(() -> super.dispatch(runnable));
    }
}
