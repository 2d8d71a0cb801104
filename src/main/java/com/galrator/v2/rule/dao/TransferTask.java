/*
 * Runs the copy from the backup database into the rule database on the IO pool, but only when
 * RulePreference shows the copy is finished and the transfer is not yet recorded. execute checks
 * this on the calling thread, and run checks again under a class lock before calling
 * RuleDbOpenHelper.transfer. The listener is sent false whenever no transfer is needed.
 */
package com.galrator.v2.rule.dao;

import com.galrator.utils.EngineLog;
import com.galrator.utils.TaskManager;

public class TransferTask implements Runnable {

    final TransferListener mListener;

    public TransferTask(TransferListener listener) {
        this.mListener = listener;
    }

    public static boolean checkNeedTransfer() {
        if (RulePreference.isTransferred()) {
            EngineLog.d("isTransferred=true,needTransfer=false");
            return false;
        }
        if (!RulePreference.isCopyFinished()) {
            EngineLog.d("isCopyFinished=false,needTransfer=false");
            return false;
        }
        EngineLog.d("isTransferred=false,isCopyFinished=true,needTransfer=true");
        return true;
    }

    public static void execute(TransferListener listener) {
        if (TransferTask.checkNeedTransfer()) {
            TaskManager.io(new TransferTask(listener));
        } else {
            onTransfer(listener, false);
        }
    }

    /**
     * A null listener is allowed and simply gets no callback.
     */
    public static void onTransfer(TransferListener listener, boolean result) {
        if (listener != null) {
            listener.onTransfer(result);
        }
    }

    @Override
    public void run() {
        // The second check under the lock matters when two tasks are queued: the first records the
        // transfer, so the second sees it is done and reports false instead of copying again.
        synchronized (TransferTask.class) {
            if (checkNeedTransfer()) {
                RuleDbOpenHelper.getInstance().transfer(mListener);
            } else {
                onTransfer(mListener, false);
            }
        }
    }

    public interface TransferListener {
        void onTransfer(boolean result);
    }
}
