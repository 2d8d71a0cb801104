/*
 * Runs a rule-based scan through a fixed template. run checks the scan id and rules, creates a
 * fresh JunkHolder, reports the start, calls the subclass's startScan, then reports either
 * cancellation or completion to the optional callback. Subclasses supply startScan and report
 * items through notifyJunkFound. Cancellation is cooperative through the volatile isCanceled flag,
 * which run checks again after startScan returns.
 */
package com.galrator.engine.scan;

import com.galrator.engine.IScanTaskCallBack;
import com.galrator.engine.JunkEntity;
import com.galrator.engine.JunkHolder;
import com.galrator.v2.rule.RuleEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsScanTask implements Runnable {
    private static final String TAG = "AbsScanTask" ;
    /**
     * Set true at the start of run and cleared by notifyFinished or notifyScanCanceled; a second
     * call to run while it is true returns at once.
     */
    protected volatile boolean isRunning;
    protected List<RuleEntity> mRules = new ArrayList<>();
    protected int mScanId;
    protected volatile boolean isCanceled;
    private IScanTaskCallBack mIScanTaskCallBack;
    private JunkHolder mJunkHolder;

    public AbsScanTask(List<RuleEntity> rules, IScanTaskCallBack callback, int scanId) {
        mRules = rules;
        mIScanTaskCallBack = callback;
        mScanId = scanId;
    }
    /**
     * Only raises the flag. A scan already inside startScan stops only if the subclass checks
     * isCanceled, but run still reports the task as canceled afterwards.
     */
    public void cancelTask() {
        isCanceled = true;
    }

    public boolean isCanceled() {
        return isCanceled;
    }


    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Passes mJunkHolder, which is null when run exits early on a bad scan id or empty rules
     * before creating one.
     */
    protected void notifyFinished() {
        isRunning = false;
        if (mIScanTaskCallBack != null) {
            mIScanTaskCallBack.onScanFinished(mJunkHolder);
        }
    }

    protected void notifyJunkFound(JunkEntity entity) {
        if (entity == null) {
            return;
        }
        if (mIScanTaskCallBack != null) {
            mIScanTaskCallBack.onRubbishFound(entity, 0);
        }
    }


    protected void notifyScanCanceled() {
        isRunning = false;
        if (mIScanTaskCallBack != null) {
            mIScanTaskCallBack.onScanCanceled(mJunkHolder);
        }
    }

    protected void notifyStarted() {
        isRunning = true;
        if (mIScanTaskCallBack != null) {
            mIScanTaskCallBack.onScanStarted();
        }
    }

    @Override
    public void run() {
        if (isRunning) {
            return;
        }

        isRunning = true;
        // A scan id of 0 or below, or a null or empty rule list, ends the task with a finished
        // callback and no started callback.
        if (mScanId <= 0) {
            notifyFinished();
            return;
        }

        if (mRules == null || mRules.isEmpty()) {
            notifyFinished();
            return;
        }
        mJunkHolder = new JunkHolder();
        notifyStarted();
        if (!isCanceled) {
            startScan();
        }
        if (isCanceled) {
            notifyScanCanceled();
        } else {
            notifyFinished();
        }
    }

    public abstract void startScan();
}
