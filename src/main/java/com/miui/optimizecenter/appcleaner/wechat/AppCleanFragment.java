/*
 * Runs a two-phase screen for one AppCleanerType: a scanning list whose header shows the current
 * path and running size, then a result RecyclerView that slides in once the scan processor reports
 * information to show. The WeChatQQScanProcessor taken from the host activity drives the flow
 * through the IScanView callbacks: scan progress, scan finished or canceled (which starts cleaning
 * unless the user forced an exit), clean progress and clean started, and finally
 * onShowInformation. High-frequency progress callbacks are throttled onto posts to mRootView, and
 * those posts are removed in onDestroy. Result view holders and card images are prepared ahead,
 * during the scan, so that the switch to results does less work. Back presses and the stop button
 * go through confirm dialogs, and the fragment keeps one reference to each dialog.
 */
package com.miui.optimizecenter.appcleaner.wechat;

import app.model.BaseModel;
import app.model.DfcFunctionEntry;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.appcleaner.AppCleanerActivity;
import com.miui.optimizecenter.appcleaner.AppCleanerType;
import com.miui.optimizecenter.appcleaner.IScanView;
import com.miui.optimizecenter.appcleaner.adapter.WeChatQQResultAdapter;
import com.miui.optimizecenter.appcleaner.base.AppCleanBaseFragment;
import com.miui.optimizecenter.appcleaner.common.AppCleanerConfig;
import com.miui.optimizecenter.appcleaner.information.InformationDataManager;
import com.miui.optimizecenter.appcleaner.scan.WeChatQQScanProcessor;
import com.miui.optimizecenter.appcleaner.view.FileSizeView;
import com.miui.optimizecenter.common.DisclaimerUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import miuix.appcompat.app.AlertDialog;

import app.util2.ActivityChecker;
import app.util2.ActivityUtils;
import app.util2.CommonUtils;
import app.util2.ImageDisplay;
import app.util2.ScreenUtils;
import app.util2.StorageHelper;

import app.clean2.ConfirmDialog;
import app.clean2.TaskExecutor;

import app.clean.NoOpAnimatorListener;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Must be attached to an AppCleanerActivity, because onAttach casts the context to that type. It
 * acts as that activity's back-press listener and as the scan processor's view.
 */
public class AppCleanFragment extends AppCleanBaseFragment implements View.OnClickListener, AppCleanerActivity.OnBackPressedListener, IScanView {
    /**
     * Reports a scan-exposure statistic off the main thread, together with the current storage
     * usage as a whole percentage.
     */
    private static class ExposeScanRunnable implements Runnable {
        AppCleanerType scanType;
        String enterWay;

        public ExposeScanRunnable(AppCleanerType scanType, String enterWay) {
            this.scanType = scanType;
            this.enterWay = enterWay;
        }

        @Override
        public void run() {
            // Example: with a total of 128 GB and 32 GB free, (96 * 100) / 128 gives 75.
            // Multiplying before dividing keeps integer precision, and the result is truncated
            // rather than rounded. A total of 0 leaves the percentage at 0, which avoids a
            // division by zero.
            StorageHelper.StorageInfo storageInfo = StorageHelper.getStorageInfo(Application.getInstance());
            long total = storageInfo.total;
            int usedPercent = 0;
            if (total != 0) {
                usedPercent = (int) (((total - storageInfo.free) * 100) / total);
            }
            AppCleanerType appCleanerType = this.scanType;
            // A null scanType reports false for the APP_WECHAT flag instead of throwing.
            AlteRelStatHelper.WechatAndQQ.exposeScan(appCleanerType != null && appCleanerType.equals(AppCleanerType.APP_WECHAT), this.enterWay, usedPercent);
        }
    }

    /**
     * Reports the result-exposure statistic off the main thread, with the same used-percent
     * calculation as ExposeScanRunnable plus the cancel flag and the scan time.
     */
    static class ShowResultRunnable implements Runnable {
        private final boolean isCancelScan;
        private final int mScanTime;
        private final boolean isWechat;

        public ShowResultRunnable(boolean isWechat, boolean isCancelScan, int scanTime) {
            this.isCancelScan = isCancelScan;
            this.mScanTime = scanTime;
            this.isWechat = isWechat;
        }

        @Override
        public void run() {
            StorageHelper.StorageInfo storageInfo = StorageHelper.getStorageInfo(Application.getInstance());
            long total = storageInfo.total;
            int usedPercent = 0;
            if (total != 0) {
                usedPercent = (int) (((total - storageInfo.free) * 100) / total);
            }
            AlteRelStatHelper.WechatAndQQ.exposeResult(this.isWechat, usedPercent, this.isCancelScan, this.mScanTime);
        }
    }

    private static final String TAG = "AppCleanerTag";

    private AppCleanerActivity mActivity;

    private ListView mScanningListView;

    private RecyclerView mResultRecyclerView;

    private ViewGroup mRootView;

    private View mStopPanel;
    private BaseAdapter mAdapter;

    private WeChatQQResultAdapter mResultAdapter;

    private FileSizeView mHeaderSizeView;

    private FileSizeView mResultHeadSizeView;

    private WeChatQQScanProcessor mScanProcessor;

    private ConfirmDialog mStopDialog;

    private ConfirmDialog mTryFinishDialog;

    /**
     * Set only by the back-dialog confirm path. When set, notifyScanFinished skips startClean, so
     * leaving mid-scan does not go on to clean.
     */
    private boolean isForceExit;

    /**
     * Duration in milliseconds of every slide animation built by getItemAnim.
     */
    public static final int ITEM_ANIM_TIME = 800;

    /**
     * Stagger in milliseconds between consecutive result rows in startShowInfoAnimation.
     */
    public static final int ITEM_ANIM_DELAY_TIME = 70;

    private View mRvSpringWrapper;

    /**
     * Height of the result header. It is read from resources in onShowInformation and used there
     * as the list's starting offset, and in the finish animation as the distance the header slides
     * up.
     */
    private int mResultHeadHeight;

    /**
     * Kept so that onDestroy can cancel the finish animation, which can still be pending behind
     * its long start delay.
     */
    private AnimatorSet mFinishAnimatorSet;

    /**
     * The container of the lists. onShowInformation pushes it down by mResultHeadHeight, and the
     * finish animation brings it back to 0.
     */
    private ViewGroup mLvWrapper;

    /**
     * True once holder pre-creation has finished or been replaced by ensurePoolReady. Posted
     * pre-create steps check it and stop early.
     */
    private volatile boolean mPreCreateDone = false;

    /**
     * View type to holder count, remembered by preCreateResultViewHolders so that ensurePoolReady
     * can finish the job synchronously.
     */
    private LinkedHashMap<Integer, Integer> mPreCreateViewTypeCounts;

    /**
     * Uptime of the last adapter refresh that ran, used by onUiDataChanged to enforce
     * UI_UPDATE_INTERVAL_MS.
     */
    private long mLastUiUpdateTime = 0;

    private static final long UI_UPDATE_INTERVAL_MS = 100;

    /**
     * True while a deferred refresh is posted, so that bursts of onUiDataChanged calls queue at
     * most one extra refresh.
     */
    private boolean mPendingUiUpdate = false;

    /**
     * Runs the queued refresh and stamps the time, so the next onUiDataChanged measures its
     * interval from this refresh.
     */
    private final Runnable mDeferredUiUpdate = () -> {
        mPendingUiUpdate = false;
        mLastUiUpdateTime = SystemClock.uptimeMillis();
        doUiDataChanged();
    };

    /**
     * Refreshes both the scanning adapter and the result adapter. Either one may still be null,
     * depending on how far the flow has gone.
     */
    private void doUiDataChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mResultAdapter != null) {
            mResultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Synchronous fallback for holder pre-creation, called right before the result adapter is
     * swapped in. It fills the pool for every remembered type and count. Holders beyond a type's
     * pool limit, set earlier by setMaxRecycledViews, are discarded by RecyclerView.
     */
    private void ensurePoolReady(RecyclerView.RecycledViewPool pool) {
        // It does nothing if the posted chain has already completed, or if nothing was planned (no
        // counts, or an empty map).
        if (mPreCreateDone || mPreCreateViewTypeCounts == null || mPreCreateViewTypeCounts.isEmpty()) {
            return;
        }
        // A throwaway adapter with an empty list is used only as a factory for holders. Its data
        // is never shown.
        WeChatQQResultAdapter tmpAdapter = new WeChatQQResultAdapter(mActivity, new ArrayList<>(), mAppCleanerType);
        for (Map.Entry<Integer, Integer> entry : mPreCreateViewTypeCounts.entrySet()) {
            int viewType = entry.getKey();
            int count = entry.getValue();
            for (int i = 0; i < count; i++) {
                try {
                    // A failure to create one holder is logged and skipped, so the remaining types
                    // are still tried.
                    pool.putRecycledView(tmpAdapter.createViewHolder(mResultRecyclerView, viewType));
                } catch (Exception e) {
                    Log.w(TAG, "ensurePoolReady failed for viewType=" + viewType, e);
                }
            }
        }
        // Setting the flag also makes any still-posted preCreateNextViewHolder step return without
        // creating more holders.
        mPreCreateDone = true;
    }

    /**
     * Returns an unstarted translationY animator that runs from 'from' to 'to' over ITEM_ANIM_TIME
     * after 'delay' milliseconds, decelerating near the end.
     */
    private Animator getItemAnim(View view, int delay, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, to);
        animator.setInterpolator(new DecelerateInterpolator(1.2f));
        animator.setStartDelay(delay);
        animator.setDuration(ITEM_ANIM_TIME);
        return animator;
    }

    /**
     * Separate timestamps for path and size let each stream be throttled on its own. Frequent size
     * updates do not hold back path updates, and the reverse also holds.
     */
    private long mLastScanPathUpdateTime = 0;

    private long mLastScanSizeUpdateTime = 0;

    private static final long SCAN_UI_UPDATE_INTERVAL_MS = 64;

    private String mPendingScanPath;

    /**
     * -1 is the sentinel for "no size pending". Real sizes are never negative, so the deferred
     * runnable checks for >= 0.
     */
    private long mPendingScanSize = -1;

    /**
     * Shows the most recent path that was held back. It clears the pending value afterwards, so a
     * stale repost shows nothing. This step does not touch mLastScanPathUpdateTime.
     */
    private final Runnable mDeferredScanPathUpdate = () -> {
        if (mPendingScanPath != null && ActivityChecker.isActivityAlive(mActivity)) {
            // The scanned path is inserted into a format string resource.
            String summary = mActivity.getResources().getString(2131821165, mPendingScanPath);
            mHeaderSizeView.setSummaryText(summary);
            mPendingScanPath = null;
        }
    };

    /**
     * Counterpart of mDeferredScanPathUpdate for the size header. It resets the sentinel after
     * applying the value.
     */
    private final Runnable mDeferredScanSizeUpdate = () -> {
        if (mPendingScanSize >= 0 && ActivityChecker.isActivityAlive(mActivity)) {
            mHeaderSizeView.setFileSize(mPendingScanSize);
            mPendingScanSize = -1;
        }
    };

    /**
     * Creates one holder per posted message and reposts itself for the next index. This spreads
     * holder creation over many main-loop turns instead of one long block.
     */
    private void preCreateNextViewHolder(WeChatQQResultAdapter tmpAdapter, int[] viewTypes, int index, RecyclerView.RecycledViewPool pool) {
        // The end of the array, a missing RecyclerView or a detached activity ends the chain and
        // marks pre-creation done.
        if (index >= viewTypes.length || mResultRecyclerView == null || mActivity == null) {
            mPreCreateDone = true;
            return;
        }
        
        mRootView.post(() -> {
            // This is checked again inside the post, because ensurePoolReady or onDestroy may have
            // run between posting and running.
            if (mPreCreateDone || mResultRecyclerView == null || mActivity == null || mActivity.isFinishing()) {
                return;
            }
            
            int viewType = viewTypes[index];
            try {
                pool.putRecycledView(tmpAdapter.createViewHolder(mResultRecyclerView, viewType));
            } catch (Exception e) {
                Log.w(TAG, "preCreateViewHolder failed for viewType=" + viewType, e);
            }
            
            preCreateNextViewHolder(tmpAdapter, viewTypes, index + 1, pool);
        });
    }

    /**
     * Plans how many result holders of each view type to pre-create. The plan comes from the data
     * that InformationDataManager already holds for this type's stat category.
     */
    private void preCreateResultViewHolders() {
        String category = mAppCleanerType.getConfig().getStatCategory();
        List<BaseModel> currentData = InformationDataManager.getInstance().getData(category);

        // LinkedHashMap keeps the order in which types are first seen, so holders are created in
        // data order. Example: data types A, A, B gives {A:2, B:1}.
        LinkedHashMap<Integer, Integer> viewTypeCountMap = new LinkedHashMap<>();
        if (currentData != null) {
            for (BaseModel model : currentData) {
                int viewType = model.getViewType();
                viewTypeCountMap.put(viewType, viewTypeCountMap.getOrDefault(viewType, 0) + 1);
            }
        }

        // These two fixed view types always get at least one holder, even when the current data
        // has none. Continuing the example, the map becomes {A:2, B:1, 2131558753:1,
        // 2131558750:1}.
        if (!viewTypeCountMap.containsKey(2131558753)) {
            viewTypeCountMap.put(2131558753, 1);
        }

        if (!viewTypeCountMap.containsKey(2131558750)) {
            viewTypeCountMap.put(2131558750, 1);
        }

        // The map is flattened into one entry per holder. The example gives [A, A, B, 2131558753,
        // 2131558750], which the posted chain walks one index at a time.
        List<Integer> viewTypeList = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : viewTypeCountMap.entrySet()) {
            int viewType = entry.getKey();
            int count = entry.getValue();
            for (int i = 0; i < count; i++) {
                viewTypeList.add(viewType);
            }
        }

        int[] viewTypes = new int[viewTypeList.size()];
        for (int i = 0; i < viewTypeList.size(); i++) {
            viewTypes[i] = viewTypeList.get(i);
        }

        RecyclerView.RecycledViewPool pool = mResultRecyclerView.getRecycledViewPool();
        
        // Each type's pool limit is set to its planned count. With RecyclerView's default limit, a
        // type with more than that many items would drop the extra pre-created holders.
        for (Map.Entry<Integer, Integer> entry : viewTypeCountMap.entrySet()) {
            pool.setMaxRecycledViews(entry.getKey(), entry.getValue());
        }

        mPreCreateViewTypeCounts = viewTypeCountMap;
        
        WeChatQQResultAdapter tmpAdapter = new WeChatQQResultAdapter(mActivity, new ArrayList<>(), mAppCleanerType);
        preCreateNextViewHolder(tmpAdapter, viewTypes, 0, pool);
    }

    private void preloadResultCardIcons() {
        String category = mAppCleanerType.getConfig().getStatCategory();
        List<BaseModel> currentData = InformationDataManager.getInstance().getData(category);
        
        if (currentData == null || currentData.isEmpty()) {
            return;
        }
        
        // The background task iterates a snapshot of the list, so later changes to the manager's
        // list cannot affect the loop while it runs.
        final List<BaseModel> modelsCopy = new ArrayList<>(currentData);
        
        // Only DfcFunctionEntry models have images. The icon and the background are loaded with
        // different display options, and both are loaded with no target view, which only warms the
        // image loader ahead of the result cards.
        TaskExecutor.getInstance().execute(() -> {
            for (BaseModel data : modelsCopy) {
                if (data instanceof DfcFunctionEntry) {
                    DfcFunctionEntry entry = (DfcFunctionEntry) data;
                    
                    String iconUrl = entry.getIconUrl();
                    if (iconUrl != null && !iconUrl.isEmpty()) {
                        ImageDisplay.loadBitmap(iconUrl, null, ImageDisplay.processedOptions);
                    }
                    
                    String backgroundUrl = entry.getBackgroundUrl();
                    if (backgroundUrl != null && !backgroundUrl.isEmpty()) {
                        ImageDisplay.loadBitmap(backgroundUrl, null, ImageDisplay.defaultOptions);
                    }
                }
            }
        });
    }

    /**
     * Re-reads the activity's current processor. Use it when the activity has switched processors
     * after onAttach, because later callbacks act on mScanProcessor.
     */
    public void rebindProcessor() {
        if (mActivity != null) {
            mScanProcessor = (WeChatQQScanProcessor) mActivity.getCurrentProcessor();
        }
    }

    /**
     * Horizontal padding is the sum of the two miuix padding fields inherited from the base class,
     * applied to both sides while the existing top and bottom padding is kept.
     */
    private void refreshExtraPadding() {
        int padding = miuixExtraHorizontalPadding + miuixBasePadding;
        mRootView.setPadding(padding, mRootView.getPaddingTop(), padding, mRootView.getPaddingBottom());
        
        // The relayout is posted so that it runs after the current layout or measure pass, not
        // inside it.
        mRootView.post(() -> {
            mRootView.requestLayout();
            mRootView.invalidate();
        });
    }

    /**
     * Creates a new stop-scan dialog each time. Any dialog still showing is dismissed first.
     */
    private void showStopDialog() {
        if (!ActivityChecker.isActivityAlive(mActivity)) {
            return;
        }
        // Dismissal errors are ignored. The reference is cleared in finally so the new dialog
        // always replaces it.
        try {
            if (mStopDialog != null && mStopDialog.isDialogShowing()) {
                mStopDialog.dismissDialog();
            }
        } catch (Exception ignored) {
        } finally {
            mStopDialog = null;
        }

        Resources res = mActivity.getResources();
        String title = res.getString(2131821909);
        String msg = res.getString(2131821910);
        String positive = res.getString(2131820744);
        String negative = res.getString(2131821459);
        // StopCallback is an inner class, so its handlers read this fragment's current
        // mScanProcessor when the user answers.
        mStopDialog = ConfirmDialog.create3(mActivity, title, msg, positive, negative,
                this.new StopCallback());
    }

    /**
     * Runs after the result adapter is swapped in. The header and each visible row slide up into
     * place, and then the header collapses away.
     */
    private void startShowInfoAnimation() {
        if (mResultRecyclerView == null) {
            return;
        }

        // The header starts one root-height below its final place and slides to 0 with no delay.
        getItemAnim(mResultHeadSizeView, 0, mRootView.getHeight(), 0).start();
        int position = 0;
        for (int i = 0; i < mResultRecyclerView.getChildCount(); ++i) {
            View child = mResultRecyclerView.getChildAt(i);

            // Each row starts just below the RecyclerView's bottom edge: its offset is the
            // distance from its own top to that edge.
            int deltaYTop = mResultRecyclerView.getBottom() - child.getTop();

            // The offset is applied now, before the start delay, so no row is seen in its final
            // place while it waits for its animation to start.
            child.setTranslationY(deltaYTop);
            Animator anim = getItemAnim(child, position, deltaYTop, 0);
            anim.start();
            // Example: four visible rows start at 0, 70, 140 and 210 ms, and position ends at 280.
            position += ITEM_ANIM_DELAY_TIME;
        }

        // Phase two moves the list wrapper from its mResultHeadHeight offset back to 0, while the
        // header slides up by its own height and fades out. The three animations run together over
        // 400 ms.
        mFinishAnimatorSet = new AnimatorSet();

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mLvWrapper, "translationY", mLvWrapper.getTranslationY(), 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mResultHeadSizeView, "translationY", 0, -mResultHeadHeight);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mResultHeadSizeView, "alpha", 1, 0);
        mFinishAnimatorSet.playTogether(animator1, animator2, animator3);

        mFinishAnimatorSet.setDuration(400);
        // starts 600 ms after the last item animation is scheduled
        mFinishAnimatorSet.setStartDelay(position + 600);

        mFinishAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        // When the collapse finishes, the header is hidden and given zero height, and its alpha
        // and translation are restored to their defaults. Child clipping is then turned back on
        // for the RecyclerView, the root and the wrapper.
        mFinishAnimatorSet.addListener(new NoOpAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mResultHeadSizeView.setVisibility(View.GONE);

                ViewGroup.LayoutParams params = mResultHeadSizeView.getLayoutParams();
                if (params != null) {
                    params.height = 0;
                    mResultHeadSizeView.setLayoutParams(params);
                }

                mResultHeadSizeView.setAlpha(1);
                mResultHeadSizeView.setTranslationY(0);

                if (mResultRecyclerView != null) {
                    mResultRecyclerView.setClipChildren(true);
                    mRootView.setClipChildren(true);
                    mLvWrapper.setClipChildren(true);
                }
            }
        });
        mFinishAnimatorSet.start();
    }

    /**
     * With no scan running, back closes the activity at once. During a scan it asks for
     * confirmation first.
     */
    private void tryToFinish() {
        if (!mScanProcessor.isScanning()) {
            mActivity.finish();
            return;
        }
        try {
            if (mTryFinishDialog != null && mTryFinishDialog.isDialogShowing()) {
                mTryFinishDialog.dismissDialog();
            }
        } catch (Exception ignored) {
        } finally {
            mTryFinishDialog = null;
        }

        Resources resources = mActivity.getResources();
        AppCleanerConfig config = mAppCleanerType.getConfig();
        // The dialog labels come from the type's AppCleanerConfig. They are passed to create3 in
        // the order cancel then ok.
        mTryFinishDialog = ConfirmDialog.create3(mActivity,
                resources.getString(config.getDialogTitle()),
                resources.getString(config.getDialogMsg()),
                resources.getString(config.getDialogCancel()),
                resources.getString(config.getDialogOk()),
                new ConfirmDialog.Callback() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        // Confirming records the stat, cancels the scan and sets isForceExit, so
                        // notifyScanFinished will skip startClean, and then finishes the activity.
                        AlteRelStatHelper.WeChat.recordScanOp(mStatCategory, "back");
                        mScanProcessor.cancelScan();
                        isForceExit = true;
                        mActivity.finish();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                    }
                });
    }

    /**
     * Shared end path for a finished scan and a canceled scan. The UI switches to the clean phase
     * on the main thread, and the statistic is reported on the executor.
     */
    @UiThread
    public void notifyScanFinished(boolean isCancelScan) {
        if (!ActivityChecker.isActivityAlive(mActivity)) {
            return;
        }
        // Hides the stop panel and refreshes the scanning list. Cleaning starts here unless the
        // user left through the back dialog.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStopPanel.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                if (!isForceExit) {
                    mScanProcessor.startClean();
                }
            }
        });
        // The scan time stays 0 when no processor is bound.
        int scanTime = 0;
        if (mScanProcessor != null) {
            scanTime = mScanProcessor.getScanTime();
        }
        // The isWechat flag passed here is whether mScanType equals 8192.
        TaskExecutor.getInstance().execute(new ShowResultRunnable(mScanType == 8192, isCancelScan, scanTime));
    }

    /**
     * Binds the host activity, registers for back presses and takes the processor that the
     * activity currently owns. Everything else in this class assumes that mActivity is an
     * AppCleanerActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCleanerActivity) context;
        mActivity.setOnBackPressedListener(this);

        mScanProcessor = (WeChatQQScanProcessor) mActivity.getCurrentProcessor();
    }

    /**
     * Always returns true, so the activity's default back handling never runs and the decision is
     * left to tryToFinish.
     */
    @Override
    public boolean onBackPressed() {
        tryToFinish();
        return true;
    }

    /**
     * values[0] is the size shown in the scanning header during cleaning. The runnable checks
     * again that the activity is alive and the adapter exists, because it runs later than this
     * call.
     */
    @Override
    public void onCleanProcess(final long... values) {
        ActivityUtils.runOnUiThreadIfAlive(mActivity, new Runnable() {
            @Override
            public void run() {
                if (!ActivityChecker.isActivityAlive(mActivity) || mAdapter == null) {
                    return;
                }

                mHeaderSizeView.setFileSize(values[0]);

                // A ScanAndCleanAdapter is asked for a size-only update instead of a full refresh.
                if (mAdapter instanceof ScanAndCleanAdapter) {
                    ((ScanAndCleanAdapter) mAdapter).updateSizeOnly();
                }
            }
        });
    }

    /**
     * Changes the header text and hides the stop panel. It also builds a new result adapter, which
     * onShowInformation then reuses because it only creates one when none exists.
     */
    @Override
    public void onCleanStarted() {
        ActivityUtils.runOnUiThreadIfAlive(mActivity, new Runnable() {
            @Override
            public void run() {
                if (!ActivityChecker.isActivityAlive(mActivity) || mAdapter == null) {
                    return;
                }

                Resources res = mActivity.getResources();
                mHeaderSizeView.setSummaryText(res.getString(2131820660));
                mStopPanel.setVisibility(View.GONE);

                mResultAdapter = mScanProcessor.getInformationRecyclerAdapter(mActivity);
                mResultAdapter.checkFunction();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the stop button wired in onInflateView to this listener is handled. It opens the
        // stop dialog and records two stats.
        if (view.getId() == 2131362688) {
            showStopDialog();

            AlteRelStatHelper.WechatAndQQ.clickStop(mScanProcessor.getAppCleanType() == AppCleanerType.APP_WECHAT);
            AlteRelStatHelper.WechatAndQQ.exportStopDialog(mScanProcessor.getAppCleanType() == AppCleanerType.APP_WECHAT);
        }
    }

    /**
     * Applies only the top inset, as top padding on both lists. Left, right and bottom padding are
     * kept. Because onViewCreated turns clipToPadding off, content can scroll into that padded
     * area.
     */
    @Override
    public void onContentInsetChanged(Rect insets) {
        super.onContentInsetChanged(insets);
        if (insets == null) {
            return;
        }
        if (mScanningListView != null) {
            mScanningListView.setPadding(
                    mScanningListView.getPaddingLeft(),
                    insets.top,
                    mScanningListView.getPaddingRight(),
                    mScanningListView.getPaddingBottom());
        }
        if (mResultRecyclerView != null) {
            mResultRecyclerView.setPadding(
                    mResultRecyclerView.getPaddingLeft(),
                    insets.top,
                    mResultRecyclerView.getPaddingRight(),
                    mResultRecyclerView.getPaddingBottom());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setThemeRes(2131886327);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /**
     * Teardown order matters. The scan is canceled and the animations stopped first, then the
     * adapters and scroll-view registrations are detached, then the posted runnables are removed,
     * then the dialogs are dismissed. Last, the activity reference is dropped, which later alive
     * checks and the pre-create chain treat as detached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: AppCleanFragment = " + mAppCleanerType);

        // Any disclaimer dialog shown from onViewCreated is dismissed with the activity.
        DisclaimerUtils.dismissDialog(mActivity);
        if (mScanProcessor != null) {
            mScanProcessor.cancelScan();
        }
        if (mFinishAnimatorSet != null) {
            mFinishAnimatorSet.cancel();
        }

        // The listener and adapter are cleared so the list no longer calls into this fragment or
        // the processor's adapter.
        if (mScanningListView != null) {
            mScanningListView.setOnScrollListener(null);
            mScanningListView.setAdapter(null);
            unregisterCoordinateScrollView(mScanningListView);
        }

        if (mResultRecyclerView != null) {
            mResultRecyclerView.setAdapter(null);
            unregisterCoordinateScrollView(mResultRecyclerView);
        }

        if (mFinishAnimatorSet != null) {
            mFinishAnimatorSet.cancel();
            mFinishAnimatorSet.removeAllListeners();
            mFinishAnimatorSet = null;
        }

        // Removing the three throttle runnables keeps them from writing to views after
        // destruction.
        if (mRootView != null) {
            mRootView.removeCallbacks(mDeferredUiUpdate);
            mRootView.removeCallbacks(mDeferredScanPathUpdate);
            mRootView.removeCallbacks(mDeferredScanSizeUpdate);
        }

        try {
            if (mStopDialog != null && mStopDialog.isDialogShowing()) {
                mStopDialog.dismissDialog();
            }
        } catch (Exception ignored) {
        } finally {
            mStopDialog = null;
        }

        try {
            if (mTryFinishDialog != null && mTryFinishDialog.isDialogShowing()) {
                mTryFinishDialog.dismissDialog();
            }
        } catch (Exception ignored) {
        } finally {
            mTryFinishDialog = null;
        }

        // Clearing the back listener means the activity no longer forwards back presses to this
        // fragment.
        if (mActivity != null) {
            mActivity.clearOnBackPressedListener(this);
            mActivity = null;
        }
    }

    /**
     * Builds the root layout, the scanning list with its size header, a second result header that
     * is not yet attached, and the result RecyclerView.
     */
    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Log.i(TAG, "onCreateView");

        // Inflated with no parent. The root's layout params are decided by whatever container the
        // fragment framework places it in.
        mRootView = (ViewGroup) inflater.inflate(R.layout.activity_app_clean, null);

        View headerView = inflater.inflate(R.layout.header_scan_result, null, false);
        final Resources res = mActivity.getResources();
        // The header gets list-item params with a fixed height from resources, because ListView
        // headers need AbsListView-compatible params.
        headerView.setLayoutParams(new ListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                res.getDimensionPixelSize(R.dimen.header_scan_result_height)));

        mScanningListView = mRootView.findViewById(2131362375);
        mScanningListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScanningListView.addHeaderView(headerView);
        mLvWrapper = mRootView.findViewById(R.id.lv_wrapper);

        mHeaderSizeView = headerView.findViewById(R.id.scan_result_head_size);
        mHeaderSizeView.setFileSize(0);
        mHeaderSizeView.setMainColor(mAppCleanerType.getConfig().getMainColorResId());

        // Inflated against mRootView but not attached, so it gets layout params generated by
        // mRootView. onShowInformation edits those params before adding the header to the root.
        mResultHeadSizeView = (FileSizeView) inflater.inflate(R.layout.header_scan_result, mRootView, false);
        mResultHeadSizeView.setMainColor(mAppCleanerType.getConfig().getMainColorResId());
        mResultHeadSizeView.setFileSize(0);

        // When scrolling stops, child clipping is switched back on for the list, the root and the
        // wrapper.
        mScanningListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mScanningListView != null) {
                    mScanningListView.setClipChildren(true);
                    mRootView.setClipChildren(true);
                    mLvWrapper.setClipChildren(true);
                }
            }
        });

        mStopPanel = mRootView.findViewById(2131362198);
        mRvSpringWrapper = mRootView.findViewById(R.id.rv_scan_info_wrapper);
        mResultRecyclerView = mRootView.findViewById(R.id.result_recycler_view);
        // The result list uses fixed size, caches 10 off-screen items and has no item animator.
        // Without an item animator, adapter changes are applied without animation.
        mResultRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mResultRecyclerView.setHasFixedSize(true);
        mResultRecyclerView.setItemViewCacheSize(10);
        mResultRecyclerView.setItemAnimator(null);
        final int itemGap = getResources().getDimensionPixelSize(R.dimen.recycler_view_item_gap);
        // A gap is added below every row whose adapter position is valid. -1 is
        // RecyclerView.NO_POSITION, for views that are being removed.
        mResultRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                if (pos != -1 && pos < state.getItemCount()) {
                    outRect.bottom = itemGap;
                }
            }
        });

        // This click target is the one onClick matches, which opens the stop dialog.
        mRootView.findViewById(2131362688).setOnClickListener(this);

        refreshExtraPadding();
        ScreenUtils.applyBottomInsetsPadding(mRootView, getContext());

        return mRootView;
    }

    /**
     * Lets the processor update the size it tracks, then posts a refresh. When the result adapter
     * exists, checkFunction runs first, then both adapters are redrawn after the view is back on
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mScanProcessor != null) {
            mScanProcessor.updateSelmeVioSizeIfNeed();
        }
        if (mRootView != null) {
            mRootView.post(() -> {
                if (mResultAdapter != null) {
                    mResultAdapter.checkFunction();
                    mResultAdapter.notifyDataSetChanged();
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Cancellation and normal completion differ only in the flag passed to notifyScanFinished and
     * on to the result statistic.
     */
    @Override
    public void onScanCanceled() {
        Log.i(TAG, "onScanCanceled ");
        notifyScanFinished(true);
    }

    @Override
    public void onScanFinished() {
        Log.i(TAG, "onScanFinished");
        notifyScanFinished(false);
    }

    /**
     * Switches from the scanning list to the result list in one batch, then starts the slide-in
     * animation. Runs on the UI thread and only while the activity is alive.
     */
    @Override
    public void onShowInformation() {
        ActivityUtils.runOnUiThreadIfAlive(mActivity, new Runnable() {
            @Override
            public void run() {
                if (!ActivityChecker.isActivityAlive(mActivity)) {
                    return;
                }

                Resources res = mActivity.getResources();
                mResultHeadHeight = (int) res.getDimension(R.dimen.deep_clean_no_select_height);

                // The adapter built in onCleanStarted is reused. A new one is created only if
                // cleaning never started.
                if (mResultAdapter == null) {
                    mResultAdapter = mScanProcessor.getInformationRecyclerAdapter(mActivity);
                    mResultAdapter.checkFunction();
                }

                // suppressLayout, available from API 29 (Q), holds layout passes while many views
                // change. The finally block turns it off even if a step throws.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mRootView.suppressLayout(true);
                }
                try {
                    // The scanning list and its direct parent are hidden, and the result wrapper
                    // is shown.
                    mScanningListView.setVisibility(View.GONE);
                    ViewParent scanningListParent = mScanningListView.getParent();
                    if (scanningListParent instanceof View) {
                        ((View) scanningListParent).setVisibility(View.GONE);
                    }
                    mRvSpringWrapper.setVisibility(View.VISIBLE);

                    // The list starts pushed down by the header height. The finish animation in
                    // startShowInfoAnimation brings it back to 0.
                    mLvWrapper.setTranslationY(mResultHeadHeight);

                    mResultHeadSizeView.setVisibility(View.VISIBLE);

                    int summaryRes = mAppCleanerType.getConfig().getResultSummaryResId();
                    mResultHeadSizeView.setSummaryText(res.getString(summaryRes));
                    mResultHeadSizeView.setFileSize(mScanProcessor.getTotalSize());

                    mActivity.hideActionBar();

                    // The header takes the result height and, when the activity reports a top
                    // inset, a top margin of the same size. The cast to MarginLayoutParams relies
                    // on the params that mRootView generated at inflation.
                    ViewGroup.LayoutParams lp = mResultHeadSizeView.getLayoutParams();
                    lp.height = mResultHeadHeight;

                    if (mActivity != null) {
                        Rect contentInset = mActivity.getContentInset();
                        if (contentInset != null && contentInset.top > 0) {
                            ((ViewGroup.MarginLayoutParams) lp).topMargin = contentInset.top;
                        }
                    }

                    // The title inside the header loses its top margin and is centered in the
                    // header.
                    View titleView = mResultHeadSizeView.findViewById(2131362472);
                    RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                    titleLp.topMargin = 0;
                    titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // A view can have only one parent, so the header is detached from any previous
                    // parent before it is added to the root. addView throws otherwise.
                    ViewGroup parent = (ViewGroup) mResultHeadSizeView.getParent();
                    if (parent != null) {
                        parent.removeView(mResultHeadSizeView);
                    }
                    mRootView.addView(mResultHeadSizeView);

                    // Pre-creation is finished synchronously before the swap, so the first layout
                    // can take holders from the pool instead of inflating them.
                    RecyclerView.RecycledViewPool pool = mResultRecyclerView.getRecycledViewPool();
                    ensurePoolReady(pool);

                    // swapAdapter with false passes RecyclerView's removeAndRecycleExistingViews
                    // flag as false.
                    mResultRecyclerView.swapAdapter(mResultAdapter,false);
                } finally {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        mRootView.suppressLayout(false);
                    }
                }

                // Posted so the RecyclerView has laid out its children first.
                // startShowInfoAnimation animates only the children that exist at that moment.
                mResultRecyclerView.post(() -> startShowInfoAnimation());
            }
        });
    }

    /**
     * Lets the result adapter clear its set of exported items each time the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mResultAdapter != null) {
            mResultAdapter.resetExportedSet();
        }
    }

    /**
     * Throttles adapter refreshes to one per 100 ms. Example: a call at t=0 refreshes at once, a
     * call at t=40 posts one refresh for t=140, and calls before that post runs are absorbed into
     * it.
     */
    @Override
    public void onUiDataChanged() {
        long now = SystemClock.uptimeMillis();
        // If mRootView is null, the skipped update is simply dropped.
        if (now - mLastUiUpdateTime < UI_UPDATE_INTERVAL_MS) {
            if (!mPendingUiUpdate) {
                if (mRootView != null) {
                    mPendingUiUpdate = true;
                    mRootView.postDelayed(mDeferredUiUpdate, UI_UPDATE_INTERVAL_MS);
                }
            }
            return;
        }
        mLastUiUpdateTime = now;
        doUiDataChanged();
    }

    /**
     * Wires the processor's scanning adapter, registers both lists as coordinated scroll views and
     * starts the preparatory background work. Without a processor it sets nothing up.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Log.i(TAG, "onViewCreated");

        if (mScanProcessor == null) {
            return;
        }

        mAdapter = mScanProcessor.getScanAndCleanAdapter();
        mScanningListView.setAdapter(mAdapter);

        // Turning clipToPadding off lets items draw into the top padding that
        // onContentInsetChanged applies.
        mScanningListView.setClipToPadding(false);
        if (mResultRecyclerView != null) {
            mResultRecyclerView.setClipToPadding(false);
            registerCoordinateScrollView(mResultRecyclerView);
        }
        registerCoordinateScrollView(mScanningListView);

        // An inset that is already known is applied now, because the change callback may have
        // fired before the views existed.
        if (mActivity != null) {
            Rect contentInset = mActivity.getContentInset();
            if (contentInset != null && contentInset.top > 0) {
                onContentInsetChanged(contentInset);
            }
        }

        // The scan is started from the disclaimer dialog's callback, not directly here.
        DisclaimerUtils.showPrivacyDialog(getActivity(), agreed -> mScanProcessor.startScan());

        // Work running before the results appear: DfcFunctionEntry data is preloaded off the main
        // thread, holder pre-creation is planned and posted, and the card images are warmed.
        TaskExecutor.getInstance().execute(() -> DfcFunctionEntry.preload(Application.getInstance()));

        preCreateResultViewHolders();
        preloadResultCardIcons();

        // The enter way is read here on the main thread. Only the statistic upload runs on the
        // executor.
        TaskExecutor.getInstance().execute(new ExposeScanRunnable(mScanProcessor.getAppCleanType(), AlteRelStatHelper.Common.getEnterWay(getActivity())));

    }

    /**
     * Toasts are skipped once the activity is gone, because the processor may report after
     * teardown.
     */
    @Override
    public void showToast(String msg) {
        if (!ActivityChecker.isActivityAlive(mActivity)) {
            return;
        }
        CommonUtils.showToastText(mActivity, msg);
    }

    /**
     * Both parameters are ignored. The padding is recomputed from the inherited padding fields,
     * and the scanning list is redrawn.
     */
    @Override
    public void updateExtraPagePadding(int extraHorizontalPadding, int spanCount) {
        refreshExtraPadding();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A path arriving within 64 ms of the last shown one is held back, and the repost replaces any
     * earlier one, so the newest path wins. Example: paths at t=0, 30 and 50 show the first at
     * once and the third at t=114.
     */
    @Override
    public void updateScanPath(String path) {
        if (!ActivityChecker.isActivityAlive(mActivity)) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (now - mLastScanPathUpdateTime >= SCAN_UI_UPDATE_INTERVAL_MS) {
            mLastScanPathUpdateTime = now;
            String summary = mActivity.getResources().getString(2131821165, path);
            mHeaderSizeView.setSummaryText(summary);
        } else {
            mPendingScanPath = path;
            if (mRootView != null) {
                mRootView.removeCallbacks(mDeferredScanPathUpdate);
                mRootView.postDelayed(mDeferredScanPathUpdate, SCAN_UI_UPDATE_INTERVAL_MS);
            }
        }
    }

    /**
     * Same trailing throttle as updateScanPath, on its own timestamp, for the running size in the
     * scanning header.
     */
    @Override
    public void updateScanSize(long size) {
        if (!ActivityChecker.isActivityAlive(mActivity)) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (now - mLastScanSizeUpdateTime >= SCAN_UI_UPDATE_INTERVAL_MS) {
            mLastScanSizeUpdateTime = now;
            mHeaderSizeView.setFileSize(size);
        } else {
            mPendingScanSize = size;
            if (mRootView != null) {
                mRootView.removeCallbacks(mDeferredScanSizeUpdate);
                mRootView.postDelayed(mDeferredScanSizeUpdate, SCAN_UI_UPDATE_INTERVAL_MS);
            }
        }
    }

    /**
     * Handles the stop dialog. Both answers record which button was pressed, and only confirm
     * cancels the scan.
     */
    class StopCallback implements ConfirmDialog.Callback {

        @Override
        public void onCancel(AlertDialog dialog) {
            AlteRelStatHelper.WechatAndQQ.clickStopDialog(mScanProcessor.getAppCleanType() == AppCleanerType.APP_WECHAT, 2131821460);
        }

        /**
         * The scan is canceled before the stat is recorded. Both use the processor that is bound
         * at the moment the user confirms.
         */
        @Override
        public void onConfirm(AlertDialog dialog) {
            mScanProcessor.cancelScan();
            AlteRelStatHelper.WechatAndQQ.clickStopDialog(mScanProcessor.getAppCleanType() == AppCleanerType.APP_WECHAT, 2131821464);
        }
    }
}
