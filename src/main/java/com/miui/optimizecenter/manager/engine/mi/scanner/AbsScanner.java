package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;

import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.model.CleanModel;

/**
 * Base for scanners that run as Runnables on an executor: run simply calls the subclass's
 * startScan on that thread. Subclasses report through the ScanListener handed in at construction,
 * using notifyScanStart and notifyScanFinished, which quietly do nothing when the listener is
 * null. cancelScan only sets a volatile flag; stopping depends on the subclass reading
 * mIsCanceled.
 */
public abstract class AbsScanner implements Runnable {
    protected int mScanType;
    protected volatile boolean mIsCanceled = false;
    private final Context mContext;
    protected ScanListener mScanListener;
    public void cancelScan() {
        mIsCanceled = true;
    }

    public AbsScanner(Context context,ScanListener listener) {
        mContext = context;
        mScanListener = listener;
    }

    /**
     * Callbacks may arrive on executor threads. Methods with default bodies are optional, so an
     * implementer only has to handle the type start and finish, onScan, one onTargetScan form and
     * onTargetScanFileSize.
     */
    public interface ScanListener{
        void onTypeScanStarted(int type);
        default void onProgress(int type,int progress) {
        }

        /**
         *
         * @param scanType 扫描类型
         * @param filePath 正在扫描的文件，或则文件夹路径
         */
        boolean onScan(int scanType, String filePath);
        void onTargetScan(int type, String filePath, BaseAppUselessModel result);
        default void onTargetScan2(int type, String filePath, BaseAppUselessModel result){

        }

        /** An item of the CleanModel family (StorageOccupiesScanner's PackageInfoModel). */
        default void onTargetScan(int type, String filePath, CleanModel result) {
        }

        /**
         *
         * @param filePath  文件 或者 文件夹路径
         * @param files  文件或者文件夹 体积大小
         * @param size  文件或者文件夹中的文件数量
         * @param adviseDel 是否推荐清理
         */
        void onTargetScanFileSize(AbsEngine engine, int type, String filePath, long files, int size, boolean adviseDel);
        void onTypeScanFinished(int type);
    }

    public Context getContext(){
        return mContext;
    }

    public abstract void startScan();

    /**
     * In MiEngine each call raises the engine's finished count, and the scan completes when that
     * count equals the number of requested types.
     */
    protected void notifyScanFinished(int scanType) {
        if (mScanListener != null) {
            mScanListener.onTypeScanFinished(scanType);
        }
    }

    protected void notifyScanStart(int scanType) {
        if (mScanListener != null) {
            mScanListener.onTypeScanStarted(scanType);
        }
    }

    @Override
    public void run() {
        startScan();
    }
}
