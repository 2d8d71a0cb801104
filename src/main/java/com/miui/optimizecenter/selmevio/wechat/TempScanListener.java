/*
 * Wraps a BaseScanListener: start, file-size and per-path scan events pass straight through, while
 * models from onTargetScan are held until the scan ends. When the scan finishes or is canceled, a
 * thread-pool AsyncTask translates the held models with TempModelTranslator. The wrapped listener
 * then receives them one by one on the main thread, followed by one onScanFinished. With a null
 * wrapped listener, every forward is skipped but models are still buffered.
 */
package com.miui.optimizecenter.selmevio.wechat;

import android.os.AsyncTask;

import com.miui.optimizecenter.manager.BaseScanListener;
import com.miui.optimizecenter.manager.ScanTask;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.TempModelTranslator;
import com.miui.optimizecenter.manager.uselessmodel.AbsUselessModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 临时保存这个对象，当扫描结束后，译为新的结构之后再通知给使用者
 */
public class TempScanListener extends ScanTask.OnCleanEngineListenerWarpper {
    private BaseScanListener mWrapperedListener;
    /**
     * Grows with each onTargetScan call and is read only by the background task started in
     * onFinished.
     */
    private List<AbsUselessModel> tempSavedModel = new ArrayList<>();

    public TempScanListener(BaseScanListener listener) {
        mWrapperedListener = listener;
    }

    @Override
    public void onScanStarted() {
        super.onScanStarted();
        if (mWrapperedListener != null) {
            mWrapperedListener.onScanStarted();
        }
    }

    @Override
    public void onTargetScanFileSize(int cleanType, String title, long size, int[] imageId) {
        super.onTargetScanFileSize(cleanType, title, size, imageId);
        if (mWrapperedListener != null) {
            mWrapperedListener.onTargetScanFileSize(cleanType, title, size, imageId);
        }
    }

    @Override
    public void onTargetScan(int cleanType, String path, AbsUselessModel model) {
        // Not forwarded now; the raw model waits here until onFinished translates it.
        tempSavedModel.add(model);
    }

    @Override
    public void onScanFinished() {
        super.onScanFinished();
        onFinished();
    }

    @Override
    public void onScanCanceled() {
        super.onScanCanceled();
        // Cancel takes the same path as finish, so the wrapped listener still gets the buffered
        // models and then onScanFinished, never a cancel callback.
        onFinished();
    }

    @Override
    public void onScan(int cleanType, String path) {
        if (mWrapperedListener != null) {
            mWrapperedListener.onScan(cleanType, path);
        }
    }


    private void onFinished() {
        // Run on THREAD_POOL_EXECUTOR instead of the default serial executor, so this task does
        // not queue behind other AsyncTasks.
        new AsyncTask<Void, BaseAppUselessModel, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                for (AbsUselessModel absUselessModel : tempSavedModel) {
                    BaseAppUselessModel model = TempModelTranslator.translate(absUselessModel);
                    // publishProgress hands each translated model to onProgressUpdate on the main
                    // thread, where the wrapped listener receives them in buffer order.
                    publishProgress(model);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(BaseAppUselessModel... values) {
                if (values != null) {
                    for (BaseAppUselessModel baseAppUselessModel : values) {
                        if (mWrapperedListener != null) {
                            mWrapperedListener.onTargetScan(baseAppUselessModel.getScanType(), baseAppUselessModel.getPath(), baseAppUselessModel);
                        }
                    }
                }
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (mWrapperedListener != null) {
                    mWrapperedListener.onScanFinished();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
