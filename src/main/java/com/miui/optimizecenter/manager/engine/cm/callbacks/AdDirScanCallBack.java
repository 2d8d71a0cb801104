/*
 * Turns the SDK's ad-directory scan callbacks into CMTypeScanListener events under scan type 8,
 * and races a 20-second countdown against the SDK's own finish signal. Whichever of
 * onAdDirScanFinish or onCountDownFinished arrives first reports onTypeScanFinished, and the
 * mFinished flag makes that report happen at most once. Once finished, found items and per-item
 * progress are no longer forwarded to the listener. The countdown is cancelled only when the SDK
 * finishes first.
 */
package com.miui.optimizecenter.manager.engine.cm.callbacks;

import android.util.Log;

import androidx.annotation.MainThread;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.concurrent.atomic.AtomicBoolean;

import util.CountDownTimerManager;
import util.FileUtils;

import clean.CleanManager;
import clean.WhiteListType;

import executor.ThreadExecutor;

public class AdDirScanCallBack extends BaseAdDirScanCallBack implements CountDownTimerManager.OnCountDownListener {
    private final CMTypeScanListener mWrappeScanListener;
    private final int mTag;
    /**
     * Flips once from false to true; the compareAndSet in notifyFinished is the single gate shared
     * by the SDK thread and the timer path.
     */
    private final AtomicBoolean mFinished = new AtomicBoolean();

    public AdDirScanCallBack(CMTypeScanListener wrapper) {
        mWrappeScanListener = wrapper;
        // Finishes the scan after 20 seconds if the SDK never reports completion.
        mTag = CountDownTimerManager.getInstance().startCountDown(this, 20000L);
    }

    public final int getTag() {
        return mTag;
    }

    @Override
    public void onAdDirScanFinish() {
        notifyFinished(true);
    }

    @MainThread
    @Override
    public void onCountDownFinished() {
        // The timer fires on the main thread, so the finish report is handed to ThreadExecutor
        // instead of calling the listener there.
        ThreadExecutor.getInstance().execute(()->{
            notifyFinished(false);
        });
    }

    private void notifyFinished(boolean success) {
        if (null != mWrappeScanListener
                && mFinished.compareAndSet(false, true)) {
            Log.i("BaseAdDirScanCallBack", "finished by normal=" + success);
            mWrappeScanListener.onTypeScanFinished(8);
            // On timeout the countdown has already fired, so only the SDK finish path needs to
            // cancel it.
            if (success) {
                CountDownTimerManager.getInstance().cancelCountDown(mTag);
            }
        }
    }

    @Override
    public void onFindAdDir(String adName, String packageName) {
        if (null != mWrappeScanListener
                && null != adName
                && null != packageName
                && !packageName.isEmpty()
                && !mFinished.get()) {
            long packageSize = FileUtils.getFileSize(packageName);
            BaseAppUselessModel mode = new BaseAppUselessModel();
            mode.setScanType(8);
            mode.setPath(packageName);
            mode.addFiles(packageName);
            mode.setName(adName);
            mode.setSize(packageSize);
            // Whitelisted ad directories are still reported, but marked as not advised for
            // deletion.
            if (CleanManager.getInstance(Application.getInstance()).isInWhiteList(WhiteListType.AD, packageName)) {
                mode.setIsAdviseDel(false);
            } else {
                mode.setIsAdviseDel(true);
            }
            mode.setIsSupportWhiteList(true);
            // Checked again because the scan may finish while the size is measured and the model
            // is built; items arriving after finish are dropped.
            if (!mFinished.get()) {
                mWrappeScanListener.onTargetScan(8, packageName, mode);
            }
        }
    }

    @Override
    public void onStartScan(int tag) {
    }

    @Override
    public boolean onScanItem(String packageName, int tag) {
        boolean shouldContinue = true;
        if (null != mWrappeScanListener
                && !mFinished.get()) {
            // The listener decides whether the SDK keeps scanning; with no listener or after
            // finish, scanning continues.
            return mWrappeScanListener.onScan(8, packageName);
        }
        return shouldContinue;
    }
}
