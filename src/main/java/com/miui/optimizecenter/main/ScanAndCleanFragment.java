/*
 * Runs a junk scan and then a clean on one screen. A scan starts in one of two ways: through the
 * activity-scoped ScanViewModel when PermissionManager allows it, or through ScanManager after the
 * disclaimer flow. Results come back on a ScanCallback listener, which fills the view model's root
 * group and posts throttled size and text updates to a WeakHandler on the main thread. The
 * fragment draws the view model's events, state, padding and clean size in a RecyclerView, a
 * header and an animated garbage view. When a scan ends, finishAnim swaps the stop button for the
 * clean button. A clean click collects the checked items, hands them to CleanManager2 and runs
 * timed animations, then adds a ResultFragment and hides this one. Most handlers check the current
 * ScanState (idle, scanning, scanning finished or cleaning) before they act.
 */
package com.miui.optimizecenter.main;

import app.clean.CleanupScanListener;
import app.clean.JunkType;
import app.clean.NoOpAnimatorListener;
import app.clean.ScanState;
import app.clean.StorageStatsUtil;
import app.clean.UselessFileOpener;
import app.clean2.ConfirmDialog;
import app.clean2.TaskExecutor;
import app.settings2.CleanSettings;
import app.ui.decor.SpacingItemDecoration;
import app.useless.adapter.GroupViewHolder;
import app.useless.adapter.ScanResultAdapter;
import app.useless.adapter.ScanViewHolder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.miui.common.base.BaseFragment;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.common.AgreeCallback;
import com.miui.optimizecenter.common.AutoPasteRecyclerView;
import com.miui.optimizecenter.common.ChoiceDialog;
import com.miui.optimizecenter.common.DisclaimerUtils;
import com.miui.optimizecenter.main.miui12.MainGarbageView;
import com.miui.optimizecenter.main.widget.HeaderFileSize;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.manager.models.PackageGroupModel;

import app.useless.model.AppGroupModel;
import app.useless.model.AppItemModel;

import viewmodel.ScanViewModel;
import record.CleanRecordManager;
import cleaner.CleanManager2;
import activation.ActivationUtils;
import scan.ScanManager;
import scan.ScanOptions;
import app.util2.AccessibilityUtils;
import app.format.SizeFormatter;
import reminder.ScanReminder;
import com.miui.optimizecenter.power.TriggerTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.AlertDialog;
import miuix.springback.view.SpringBackLayout;

import permission.PermissionManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.util2.ActivityChecker;
import app.util2.BgThreadDemoter;
import app.util2.AlteRelLogger;
import app.util2.DeviceBuild;
import app.util2.DeviceUtils;
import app.util2.FastClickUtils;
import app.util2.ItemLayoutPrewarmer;
import app.util2.PaddingDeviceUtils;
import app.util2.ScreenUtils;
import app.util2.ScrollPriorityBooster;
import app.util2.SecurityCenterUtils;

/**
 * Registers itself as the activity's back-press listener in onAttach. It also listens for clicks
 * on both buttons and for item actions from the adapter.
 */
public class ScanAndCleanFragment extends BaseFragment
        implements MainActivity.BackPressListener, View.OnClickListener,
        ScanResultAdapter.OnItemActionListener, PermissionManager.Callback {

    // UI 引用
    private View mRootView;
    /**
     * Header that shows a byte count and the scanning text. setFileSize is driven by
     * updateFileSizeByTime during the scan, by refreshSizeUi after edits, and by
     * updateItemSizeText while the clean animation runs.
     */
    private HeaderFileSize mHeaderFileSize;
    /**
     * Shown while scanning. startScanAnimation fades it out over 500 ms and sets it to GONE when
     * the fade ends.
     */
    private Button mStopScanBtn;
    /**
     * startScanAnimation makes it visible. Its label and enabled state come from cleanSizeLive
     * through updateCleanButton, and onClick disables it once cleaning begins.
     */
    private Button mCleanBtn;
    /**
     * showResultPage fades this view out after a 300 ms delay.
     */
    private View mTouchErrorView;
    /**
     * Besides drawing, its getGarbageSize value is used as a millisecond delay in
     * notifyScanFinished.
     */
    private MainGarbageView mMainGarbageView;
    private SpringBackLayout mSpringBackLayout;
    /**
     * Custom list that reports a scroll percent, can ban touch and keeps an align height and a
     * list of cached item heights.
     */
    private AutoPasteRecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ScanResultAdapter mAdapter;
    /**
     * Taken from the activity's ViewModelProvider in onViewCreated, so it is null before then and
     * is shared with anything else scoped to that activity.
     */
    private ScanViewModel mViewModel;
    private MainActivity mActivity;
    /**
     * A WeakHandler built in onAttach with no explicit looper, so it is bound to the thread
     * running onAttach, which is the main thread.
     */
    private Handler mHandler;

    // 状态标志
    private boolean mCanceledScan = false;
    /**
     * -1 means there is no scan to cancel. cancelScanTask resets it before posting the cancel, so
     * a given id is cancelled at most once from here.
     */
    private int mScanId = -1;
    /**
     * Sum of the sizes that reportTargetSize reports as successful during a scan.
     * startScanAnimation replaces it with the root group's size, and onClick hands that value to
     * the view model.
     */
    private long mTotalSize = 0;
    /**
     * Set by onDestroy and exitWithNoCleanup, so that a scan that finishes late does not drive the
     * UI of a fragment that is going away.
     */
    private boolean mReleaseAfterDestroy = false;
    /**
     * Marked volatile. It is set only when startScanIfPermitted actually starts a scan, so later
     * calls from onBackReturn do nothing once a scan has begun.
     */
    private volatile boolean mInitialized;
    /**
     * One listener instance serves every scan. It keeps the timing figures, and showResultPage
     * reads the total duration from it.
     */
    private final ScanCallback mScanTaskListener = new ScanCallback();
    private final ScrollPriorityBooster mScrollBooster = new ScrollPriorityBooster();
    /**
     * mAlignTopView and mAlignBottomView are pixel sizes loaded in onAttach. updateAlignHeight
     * subtracts both from the bottom of the scanning container.
     */
    private int mAlignTopView = 0;
    private int mAlignBottomView = 0;
    /**
     * Runs from 0 to 1 while the 3000 ms clean animator calls setCleanAnimProgress.
     */
    private float mCleanAnimProgress = 0;
    /**
     * Used by onScrollPercentChange and not by the clean animation. An AccelerateInterpolator with
     * factor 3 returns input to the 6th power: a scroll percent of 0.5 gives (0.5)^6 ≈ 0.016
     * alpha, and a percent of 0 gives 1.
     */
    private final Interpolator mCleanAnimInterpolator = new AccelerateInterpolator(3.0f);
    /**
     * Wall-clock deadline set by configChange to now + 600 ms. Until it passes, scroll-driven
     * alpha changes are ignored.
     */
    private long mCoverConfigChangedTimeMillis = 0;
    /**
     * Alpha captured at the last configuration change. It is re-applied while the 600 ms window is
     * open.
     */
    private float mPreAlpha = 1.0f;
    /**
     * Entry and exit animators. cancelAnimator cancels and empties this list before new ones start
     * and again in onDestroyView.
     */
    private final List mAnimationList = new ArrayList<>();
    /**
     * Animators for the clean run (the progress animator and the header fade). They are handled
     * the same way as mAnimationList.
     */
    private final List mSlideAnimationList = new ArrayList<>(2);
    /**
     * Only one stop dialog is kept. showStopDialog dismisses the previous one before creating
     * another.
     */
    private ConfirmDialog mConfirmDialog;
    private final Configuration mConfig = new Configuration();
    /**
     * Read only in onInflateView, so it must be set before the view is inflated to have any effect
     * there.
     */
    private boolean mEnabledExtraPadding = true;
    /**
     * The disclaimer dialog, if shown. onDestroyView dismisses it and nulls it.
     */
    private AlertDialog mPrivacyDialog;

    /**
     * Returns the largest selected size among the root group's direct children, or 0 when there
     * are no children or all are 0. updateItemSizeText divides by this value.
     */
    public long getMaxChildSelectSize() {
        long maxChildSize = 0;
        for (int i = 0; i < mViewModel.rootGroup.getChildCount(); i++) {
            BaseGroupModel childGroup = mViewModel.rootGroup.getChildAt(i);
            if (childGroup.getSelectSize() > maxChildSize) {
                maxChildSize = childGroup.getSelectSize();
            }
        }
        return maxChildSize;
    }

    /**
     * Posted to TaskExecutor by startScan. It is static, so it holds no fragment reference. It
     * first triggers the power-acceleration task when that setting is on, then reports storage
     * details.
     */
    static class CacheCleanTask implements Runnable {
        @Override
        public void run() {
            // 一键加速
            if (CleanSettings.getInstance(Application.getInstance()).isPowerAccelerationEnabled()) {
                TriggerTask.triggerIfNeeded();
            }
            new StorageStatsUtil().reportStorageDetails();
        }
    }

    /**
     * Maps the list's scroll percent to the scanning container's alpha. The container fades as the
     * list scrolls up over it and stays opaque while cleaning.
     */
    public void onScrollPercentChange(float percent) {
        // Inside the 600 ms window after a configuration change, the scroll events caused by
        // relayout must not change the alpha, so the captured value is held.
        if (System.currentTimeMillis() < mCoverConfigChangedTimeMillis) {
            mScanningContainer.setAlpha(mPreAlpha);
        } else {
            float alpha = mCleanAnimInterpolator.getInterpolation(1.0f - percent);
            // A jump of more than 0.8 in one step, such as from 0.1 to 0.95, is not applied
            // directly. showReapperAnimation restores full alpha after 300 ms instead.
            if (alpha - mScanningContainer.getAlpha() > 0.80f) {
                showReapperAnimation();
            } else {
                // Outside cleaning, any pending reset is cancelled and the tag is cleared so that
                // showReapperAnimation can schedule again later. During cleaning the container is
                // forced opaque.
                if (mViewModel != null && mViewModel.getScanState() != ScanState.STATE_CLEANING) {
                    mHandler.removeCallbacks(mResetAlphaRunnable);
                    mScanningContainer.setTag(false);
                    mScanningContainer.setAlpha(alpha);
                } else {
                    mScanningContainer.setAlpha(1f);
                }
                if (mActivity != null) {
                    mActivity.onCleanProgress(0);
                }
            }
        }
    }

    /**
     * Only affects the bottom-bar decision made in onInflateView.
     */
    public void setEnabledExtraPadding(boolean enabled) {
        this.mEnabledExtraPadding = enabled;
    }

    /**
     * Adds the result page on top and then hides this fragment. With isCleanAnim the hide waits
     * 1000 ms; without it the hide happens at once, together with hiding the header and the
     * garbage view.
     */
    public void showResultPage(final boolean isCleanAnim) {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        // The tag lookup stops a second ResultFragment from being added when more than one path,
        // such as the delayed clean callback and an emptied list, reaches here.
        if (!mActivity.isDestroyed() && fm.findFragmentByTag(RESULT_FRAGMENT_TAG) == null) {
            // Fades the touch-error view out over 300 ms after a 300 ms delay. The list becomes
            // invisible as soon as the fade starts.
            Animator animator2 = ObjectAnimator.ofFloat(mTouchErrorView, "alpha", 1, 0);
            animator2.setDuration(300);
            animator2.setStartDelay(300);
            animator2.setInterpolator(new AccelerateInterpolator(1.5f));
            animator2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mRecyclerView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // Tracked so that onDestroyView can cancel it if the view goes away mid-fade.
            mAnimationList.add(animator2);
            animator2.start();
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment fragment = new ResultFragment();
            Bundle bundle = new Bundle();
            // Total scan duration set in ScanCallback.onScanFinished. It stays 0 if no scan has
            // finished.
            bundle.putLong(BUNDLE_SCAN_RES_TIME, ScanCallback.getScanTime(mScanTaskListener));
            // mCleanSize is what onClick added up from the checked items. It is 0 when the page
            // opens without a clean.
            bundle.putLong(BUNDLE_CLEAR_SIZE, mCleanSize);
            bundle.putBoolean(BUNDLE_CANCELED, mCanceledScan);
            bundle.putBoolean(BUNDLE_CLEAN_END_ANIM, isCleanAnim);
            fragment.setArguments(bundle);
            transaction.add(R.id.result_container, fragment, RESULT_FRAGMENT_TAG);
            // commitAllowingStateLoss does not throw if the activity has already saved its state.
            // The transaction may then be lost on restore.
            transaction.commitAllowingStateLoss();
            if (mActivity != null) {
                mActivity.setBottomBarHidden(false);
            }

            // After a clean, this fragment stays visible for 1000 ms before it is hidden, and list
            // touch is re-enabled when that delay ends.
            if (isCleanAnim) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.setIsBanTouch(false);
                        // The activity may have finished during the 1000 ms delay. In that case no
                        // transaction is started.
                        if (!isActivityAlive()) {
                            return;
                        }
                        FragmentManager fm = mActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.hide(ScanAndCleanFragment.this);
                        transaction.commitAllowingStateLoss();
                    }
                }, 1000);
            } else {
                // No animation, so the list is unlocked and this fragment is hidden right away.
                mRecyclerView.setIsBanTouch(false);
                if (mActivity != null) {
                    mActivity.setBottomBarHidden(false);
                }
                mMainGarbageView.setVisibility(View.GONE);
                mHeaderFileSize.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.INVISIBLE);
                FragmentManager fm1 = mActivity.getSupportFragmentManager();
                FragmentTransaction transaction1 = fm1.beginTransaction();
                transaction1.hide(ScanAndCleanFragment.this);
                transaction1.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Resets scroll-driven alpha and cached list geometry after a configuration change. On
     * fold-enabled devices it also recomputes dimensions, bottom-bar visibility, padding and
     * alignment.
     */
    @Override
    protected void configChange(Configuration config) {
        super.configChange(config);
        if (mScanningContainer != null) {
            // Captures the current alpha for the 600 ms hold in onScrollPercentChange. Clearing
            // the tag and removing the reset runnable drop any reappear step that is still
            // pending.
            mPreAlpha = mScanningContainer.getAlpha();
            mScanningContainer.setAlpha(mPreAlpha);
            mScanningContainer.setTag(false);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mResetAlphaRunnable);
        }
        mCoverConfigChangedTimeMillis = System.currentTimeMillis() + 600;
        if (mRecyclerView != null) {
            // The align height is zeroed and the cached item heights are cleared so that old sizes
            // are not reused. updateAlignHeight sets the align height again after the next layout.
            mRecyclerView.setAlignHeight(0);
            mRecyclerView.getItemHeightList().clear();
        }
        if (PaddingDeviceUtils.isFoldEnabled()) {
            applyLayoutDimens();
            // The bottom bar is hidden exactly when isOutWindow() is true.
            mActivity.setBottomBarHidden(isOutWindow());
            postPadding();
            postAlignUpdate();
            // When back inside the window during or after a scan, the list returns to the top and
            // the container to full alpha. Calling onScrollPercentChange(0) gives interpolated
            // alpha 1 and resets the activity's clean progress.
            if (!isOutWindow() && mRecyclerView != null && mViewModel != null
                    && (mViewModel.getScanState() == ScanState.STATE_SCANNING_FINISH
                    || mViewModel.getScanState() == ScanState.STATE_SCANNING)) {
                mRecyclerView.scrollToPosition(0);
                mPreAlpha = 1f;
                mScanningContainer.setAlpha(1f);
                onScrollPercentChange(0f);
            }
        }
    }

    /**
     * Group expand and collapse is blocked while scanning.
     */
    @Override
    public void onGroupClicked(int adapterPosition) {
        if (mViewModel.getScanState() == ScanState.STATE_SCANNING) {
            return;
        }
        mViewModel.toggleGroup(adapterPosition);
    }

    /**
     * Updates the adapter's check state first, then asks the view model to refresh so that derived
     * sizes follow.
     */
    @Override
    public void onItemCheckChanged(int adapterPosition, boolean checked) {
        mAdapter.setItemChecked(adapterPosition, checked);
        mViewModel.refresh();
    }

    /**
     * Called on every frame of the clean animator and shrinks each size toward 0. A child's share
     * is its size divided by the largest selected child size, with a floor of 0.3. The displayed
     * size reaches 0 when progress passes that share. Example: max 100 MB and child 20 MB give
     * share 0.3. At progress 0.15 the ratio is 0.5, so 10 MB shows. From 0.3 on it shows 0. The
     * largest child reaches 0 only at progress 1.
     */
    public void updateItemSizeText() {
        long maxSize = getMaxChildSelectSize();
        long totalSize = 0;
        for (int i = 0; i < mViewModel.rootGroup.getChildCount(); i++) {
            BaseGroupModel child = mViewModel.rootGroup.getChildAt(i);
            float size = child.getSelectSize();
            float percent = Math.max(size / maxSize, 0.3f);
            float percentRatio = mCleanAnimProgress > percent ? 1.0f : mCleanAnimProgress / percent;
            totalSize += (long) (size * (1f - percentRatio));
        }
        // The header shows the sum of the shrunk sizes, so it falls faster early on as the small
        // groups empty first.
        mHeaderFileSize.setFileSize(totalSize);

        // Second pass: only the rows currently attached to the list are rewritten, using the same
        // formula on each group's selected size.
        int childCount = mRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mRecyclerView.getChildAt(i);
            RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
            if (vh instanceof GroupViewHolder) {
                GroupViewHolder holder = (GroupViewHolder) vh;
                BaseAppUselessModel model = mAdapter.getItem(holder.getAdapterPosition());
                if (!(model instanceof AppGroupModel)) {
                    return;
                }
                float size = ((AppGroupModel) model).getSelectSize();
                float percent = Math.max(size / maxSize, 0.3f);
                float percentRatio = mCleanAnimProgress > percent ? 1.0f : mCleanAnimProgress / percent;
                holder.sizeView.setText(SizeFormatter.formatSizeNumber(mActivity, (long) (size * (1f - percentRatio))));
            }
        }
    }

    // 弱引用 Handler，更新 UI
    private static class WeakHandler extends Handler {
        private WeakReference mActivity;

        public WeakHandler(ScanAndCleanFragment activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity != null) {
                ScanAndCleanFragment activity = (ScanAndCleanFragment) mActivity.get();
                if (activity != null) {
                    // Throttled header size refresh scheduled by reportTargetSize.
                    if (msg.what == MSG_UPDATE_FILE_SIZE_BY_TIME) {
                        activity.updateFileSizeByTime();
                    } else if (msg.what == MSG_UPDATE_TEXT) {
                        activity.updateScanText((String) msg.obj);
                    } else if (msg.what == MSG_TIME_OUT) {
                        activity.cancelScanTask();
                    }
                }
            }
        }
    }

    /**
     * Turns slide progress into pixels for the activity. For example, percent 0.5 with maxPadding
     * 200 gives onCleanProgress(100). The activity is held weakly, so nothing happens after it is
     * collected.
     */
    private static class ProgressCallback implements MainAnimator.SlideListener {
        private final WeakReference mActivityRef;
        private final int mMaxPadding;

        public ProgressCallback(MainActivity activity, int maxPadding) {
            mActivityRef = new WeakReference(activity);
            mMaxPadding = maxPadding;
        }

        @Override
        public void onSlideChanged(float percent) {
            MainActivity a = (MainActivity) mActivityRef.get();
            if (a != null) {
                a.onCleanProgress((int) (percent * mMaxPadding));
            }
        }
    }

    /**
     * Ends the scanning phase. It may be called from a scan callback thread, so off the main
     * looper it reposts itself to mHandler and returns.
     */
    public void notifyScanFinished(boolean isMin) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(() -> notifyScanFinished(isMin));
            return;
        }
        // Skipped once the fragment is being destroyed or has exited.
        if (mReleaseAfterDestroy) {
            return;
        }
        // Nothing was found, so the clean step is skipped and the result page opens directly.
        if (mViewModel.rootGroup.getSize() == 0) {
            setScanState(ScanState.STATE_SCANNING_FINISH);
            MainActivity.lastCleanTime = SystemClock.uptimeMillis();
            showResultPage(false);
        } else if (isMin) {
            finishAnim();
        } else {
            // The garbage view's getGarbageSize value is treated as milliseconds: 1300 waits 1000
            // ms, and 300 or less finishes now. The runnable is kept so that the stop dialog can
            // remove it and finish at once.
            long remaining = mMainGarbageView.getGarbageSize();
            if (remaining > 300L) {
                mRunnable = () -> finishAnim();
                mHandler.postDelayed(mRunnable, remaining - 300L);
            } else {
                finishAnim();
            }
        }
    }

    /**
     * The host context is cast to MainActivity, so attaching to any other activity throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mConfig.setTo(getResources().getConfiguration());
        mActivity = (MainActivity) context;
        mHandler = new WeakHandler(this);
        Resources res = getResources();
        mAlignTopView = res.getDimensionPixelSize(R.dimen.main_align_top_view);
        mAlignBottomView = res.getDimensionPixelSize(R.dimen.main_align_bottom_view);

        // The status bar height is looked up with mAlignBottomView passed as the second argument,
        // and the larger of the two is kept.
        int statusHeight = DeviceUtils.getStatusBarHeight(mActivity, mAlignBottomView);
        mAlignBottomView = Math.max(mAlignBottomView, statusHeight);
        mActivity.setBackPressListener(this);

        Bundle args = getArguments();
        // Optional package name from the arguments. It is added to the set of packages whose
        // memory results are dropped.
        String excludePkg = args == null ? null : args.getString(BUNDLE_MEMORY_CLEANUP_EXCLUDE_KEY);
        initMemoryExcludes(excludePkg);
    }

    /**
     * Always returns true, and both paths finish the activity. While scanning, the exit goes
     * through cancelOnBackPressed, which does nothing if the activity is already going away.
     */
    @Override
    public boolean onBackPressed() {
        boolean shouldExit = true;
        if (mViewModel.getScanState() == ScanState.STATE_SCANNING) {
            cancelOnBackPressed();
        } else {
            if (mViewModel.getScanState() == ScanState.STATE_SCANNING_FINISH) {
                String descStr = mCanceledScan ? "scan_canceled" : "scan_finished";
                AlteRelStatHelper.Main.HomePageClick.recordBackEvent(descStr);
            }
            exitWithNoCleanup();
        }
        AlteRelStatHelper.Main.HomePageClick.recordClickEvent("back_click");
        return shouldExit;
    }

    // 按钮点击
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stop asks for confirmation first. The scan continues unless the dialog is confirmed.
            case R.id.btn_stop_scan:
                showStopDialog();
                AlteRelStatHelper.HomePage.clickStopScan();
                break;
            // Walks the root group's children. For an AppItemModel child, its checked state turns
            // PermissionManager on or off. In other groups, package groups are walked leaf by leaf
            // and every other child is taken if checked.
            case R.id.btn_clean:
                List selectList = new LinkedList();
                long unSelectedSize = 0;
                int childCount = mViewModel.rootGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    BaseGroupModel groupModel = mViewModel.rootGroup.getChildAt(i);
                    if (groupModel instanceof AppItemModel) {
                        PermissionManager.getInstance(mActivity).setEnabled(groupModel.isChecked());
                    } else if (groupModel != null) {
                        int gChildCount = groupModel.getChildCount();
                        for (int j = 0; j < gChildCount; j++) {
                            BaseAppUselessModel appItem = groupModel.getChildAt(j);
                            if (appItem instanceof PackageGroupModel) {
                                PackageGroupModel pkgModel = (PackageGroupModel) appItem;
                                int pkgChildCount = pkgModel.getChildCount();
                                for (int k = 0; k < pkgChildCount; k++) {
                                    BaseAppUselessModel item = pkgModel.getChildAt(k);
                                    if (item.isChecked()) {
                                        // mCleanSize is added to here and not reset in this
                                        // method. It is later passed to the result page.
                                        mCleanSize += item.getSize();
                                        selectList.add(item);
                                        AlteRelLogger.debug(TAG, "(AlteRel)clear package name:" + item.getPackageName());
                                        AlteRelLogger.debug(TAG, "(AlteRel)"
                                                + AlteRelLogger.formatCleanRecord(item));
                                    } else {
                                        // Only unchecked leaves inside package groups add to this
                                        // count. Unchecked children outside package groups are not
                                        // counted.
                                        unSelectedSize += item.getSize();
                                    }
                                }
                            } else if (appItem.isChecked()) {
                                mCleanSize += appItem.getSize();
                                selectList.add(appItem);
                                AlteRelLogger.debug(TAG, "(AlteRel)"
                                        + AlteRelLogger.formatCleanRecord(appItem));
                            }
                        }
                    }
                }

                // The activity's result is set to RESULT_OK with the uncleaned size, before the
                // clean has actually run.
                Intent intent = new Intent();
                intent.putExtra("unClearedCacheSize", unSelectedSize);
                mActivity.setResult(Activity.RESULT_OK, intent);

                // The button is locked and the state moves to cleaning before deletion starts.
                // Other handlers check this state to skip list toggles and to keep the container
                // opaque.
                mCleanBtn.setEnabled(false);
                mCleanBtn.setText(R.string.main_cleaning);
                setScanState(ScanState.STATE_CLEANING);
                mRecyclerView.stopScroll();
                mMainGarbageView.startClean();
                mViewModel.prepareClean();

                cancelAnimator(mSlideAnimationList);
                // The property name is resolved at runtime to setCleanAnimProgress, which is why
                // that setter carries @Keep. It runs for 3000 ms.
                Animator animator = ObjectAnimator.ofFloat(this, "CleanAnimProgress", 0, 1);
                animator.setDuration(3000);
                animator.start();
                mSlideAnimationList.add(animator);

                float animatorValue = 1;
                long endTime = 3500;
                boolean islargeScreen = ScreenUtils.isLargeScreen(mActivity);
                Animator animator2 = ObjectAnimator.ofFloat(mHeaderFileSize, "alpha", 1, 0);
                animator2.setDuration(150);
                animator2.setInterpolator(new DecelerateInterpolator(1.5f));

                // The header fade starts at 3500 − 300 = 3200 ms, or at 3100 ms on large screens,
                // and lasts 150 ms.
                endTime = endTime - (islargeScreen ? 400L : 300L);
                animator2.setStartDelay(endTime);
                animator2.start();
                mSlideAnimationList.add(animator2);

                // The system animator duration scale, which defaults to 1, scales the result-page
                // delay: 3200 ms × 0.5 = 1600 ms, and a scale of 0 opens it immediately.
                if (mActivity != null) {
                    animatorValue = Settings.Global.getFloat(mActivity.getContentResolver(),
                            "animator_duration_scale", 1);
                }
                long delay = (int) (3200 * animatorValue);
                mHandler.postDelayed(() -> showResultPage(true), delay);

                mMainGarbageView.setProgress(3500, mHeaderFileSize);
                // Forwards slide progress to the activity as padding scaled by maxPadding.
                MainAnimator.addSlideListener(new ProgressCallback(mActivity, mViewModel.maxPadding));
                // Deletion runs on CleanManager2 with a null callback. Completion is shown by the
                // timed animations, not by a callback.
                CleanManager2.getInstance(mActivity).deleteModels(selectList, null);

                MainActivity.lastCleanTime = SystemClock.uptimeMillis();
                mViewModel.setCleanStarted(true);
                mViewModel.setTotalSize(mTotalSize);
                break;
        }
    }

    /**
     * Keeps the scanning container's top margin equal to the inset's top. A relayout is requested
     * only when the margin changes, and the align height is recomputed because the container's
     * bottom moves.
     */
    @Override
    public void onContentInsetChanged(Rect insets) {
        super.onContentInsetChanged(insets);
        if (mScanningContainer != null && mScanningContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mScanningContainer.getLayoutParams();
            int top = insets.top;
            if (params.topMargin != top) {
                params.topMargin = top;
                mScanningContainer.setLayoutParams(params);
                postAlignUpdate();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.AppTheme);
    }

    @Override
    public void onDestroy() {
        // The flag is set before cancelling, so any scan result that still arrives is ignored.
        // Removing all messages also drops a pending timeout.
        mReleaseAfterDestroy = true;
        cancelScanTask();
        mHandler.removeCallbacksAndMessages(null);
        DisclaimerUtils.dismissDialog(mActivity);
        super.onDestroy();
    }

    /**
     * 取消动画与 Handler 回调，关闭弹窗并释放视图资源。
     */
    @Override
    public void onDestroyView() {
        cancelAnimator(mAnimationList);
        cancelAnimator(mSlideAnimationList);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mRecyclerView != null) {
            // Dropping the item animator stops any remaining item animations from running against
            // a view that is being torn down.
            mRecyclerView.setItemAnimator(null);
        }
        if (mConfirmDialog != null) {
            mConfirmDialog.dismissDialog();
        }
        if (mPrivacyDialog != null) {
            // Each teardown step is wrapped in its own try block, so one failure is logged and the
            // rest still run.
            try {
                if (mPrivacyDialog.isShowing()) {
                    mPrivacyDialog.dismiss();
                }
            } catch (Throwable t) {
                Log.e(TAG, "onDestroyView: mPrivacyDialog.dismiss() failed", t);
            }
            mPrivacyDialog = null;
        }
        if (mMainGarbageView != null) {
            try {
                mMainGarbageView.stopAnimation();
            } catch (Throwable t) {
                Log.e(TAG, "onDestroyView: mMainGarbageView.release() failed — potential leak", t);
            }
        }
        try {
            mScrollBooster.cancelRestore();
        } catch (Throwable t) {
            Log.e(TAG, "onDestroyView: mScrollBooster.release() failed", t);
        }
        super.onDestroyView();
        if (mRecyclerView != null) {
            // Unregistered only after super.onDestroyView, mirroring the registration at the end
            // of onViewCreated.
            unregisterCoordinateScrollView(mSpringBackLayout);
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against a
        // container.
        mRootView = inflater.inflate(R.layout.fragment_scan_and_clean, null);
        mHeaderFileSize = mRootView.findViewById(R.id.scan_head);
        mHeaderFileSize.setFileSize(0);
        mStopScanBtn = mRootView.findViewById(R.id.btn_stop_scan);
        mScanningContainer = mRootView.findViewById(R.id.scanning_container);
        mCleanBtn = mRootView.findViewById(R.id.btn_clean);
        mSpringBackLayout = mRootView.findViewById(R.id.spring_back_layout);
        mRecyclerView = mRootView.findViewById(R.id.list_result);
        mTouchErrorView = mRootView.findViewById(R.id.touch_error_view);
        mMainGarbageView = mRootView.findViewById(R.id.garbage_main_view);
        mStopScanBtn.setOnClickListener(this);
        mCleanBtn.setOnClickListener(this);
        AccessibilityUtils.setImportanceForViews(true, mStopScanBtn);
        AccessibilityUtils.setImportanceForViews(true, mCleanBtn);
        // Exceptions thrown by super.onLayoutChildren are swallowed, so a failing layout pass leaves the list as
        // it was instead of crashing.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception ex) {
                    // 布局异常时忽略
                }
            }
        });
        mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        // Drives the scanning container's alpha from scroll position.
        mRecyclerView.setOnScrollPercentChangeListener(this::onScrollPercentChange);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Thread priority is raised while the list is dragged or settling, and a restore
                // is scheduled once it is idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mScrollBooster.boostThreadPriority();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mScrollBooster.scheduleRestore();
                }
                if (ImageLoader.getInstance().isInited()) {
                    // Image loading pauses only during a fling (settling) and resumes at idle.
                    // Dragging does not pause it.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        ImageLoader.getInstance().pause();
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ImageLoader.getInstance().resume();
                    }
                }
                if (mMainGarbageView != null) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                            || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        mMainGarbageView.pause();
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        mMainGarbageView.resume();
                    }
                }
                // When scrolling stops during cleaning, full alpha is restored after a short
                // delay.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mViewModel.getScanState() == ScanState.STATE_CLEANING) {
                    showReapperAnimation();
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
            }
        });
        mRecyclerView.setAlignItemIndex(0);
        // On large screens the bottom bar starts hidden unless extra padding was turned off
        // beforehand.
        if (ScreenUtils.isLargeScreen(mActivity) && mEnabledExtraPadding) {
            mActivity.setBottomBarHidden(true);
        }
        refreshExtraPadding();
        // Keeps the scanning container drawn above the list that scrolls under it.
        mScanningContainer.bringToFront();
        return mRootView;
    }

    // 列表项点击
    @Override
    public void onItemClicked(int adapterPosition) {
        if (FastClickUtils.isFastClick() || mViewModel.getScanState() == ScanState.STATE_SCANNING) {
            return;
        }
        BaseAppUselessModel model = mAdapter.getItem(adapterPosition);
        showItemActions(mAdapter.getItem(adapterPosition));
        if (model instanceof BaseGroupModel && ((BaseGroupModel) model).getChildCount() > 0) {
            mViewModel.toggleGroup(adapterPosition);
        }
    }

    @Override
    public void onPause() {
        if (mMainGarbageView != null) {
            mMainGarbageView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i(TAG, ": resume");
        if (mMainGarbageView != null) {
            mMainGarbageView.resume();
        }
        // The disclaimer check runs on every resume. showPrivacyDialog does not open a second
        // dialog while one is showing.
        bindPermissionCallback();

        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().resume();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mMainGarbageView != null) {
            mMainGarbageView.resume();
        }
    }

    /**
     * After a scan has finished, the found size is saved for the scan reminder, or 0 if a clean
     * already ran. Nothing is saved while idle or scanning.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (SecurityCenterUtils.isSecurityCenterCompatible(mActivity)) {
            if (mViewModel.getScanState() != ScanState.STATE_IDLE
                    && mViewModel.getScanState() != ScanState.STATE_SCANNING) {
                long scanSize = mViewModel.isCleaned() ? 0 : mViewModel.rootGroup.getSize();
                ScanReminder.saveScanSize(mActivity, scanSize);
            }
        }
        if (mMainGarbageView != null) {
            mMainGarbageView.stopAnimation();
        }
    }

    // 初始化 viewModel 与数据观察
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so it survives this fragment's view being recreated.
        mViewModel = new ViewModelProvider(requireActivity())
                .get(ScanViewModel.class);

        // LiveData delivers to these observers only once the view lifecycle is started, which is
        // after mAdapter below has been created.
        mViewModel.scanEventLive().observe(getViewLifecycleOwner(),
                event -> onCleanItemChanged((ScanViewModel.ScanEvent) event));
        mViewModel.scanPercentLive().observe(getViewLifecycleOwner(), type -> updateScanPercent((Integer) type));
        mViewModel.bottomPaddingLive().observe(getViewLifecycleOwner(), padding -> updateBottomPadding((Integer) padding));
        mViewModel.scanStateLive().observe(getViewLifecycleOwner(), state -> onStateChanged((ScanState) state));
        mViewModel.cleanSizeLive().observe(getViewLifecycleOwner(), size -> updateCleanButton((Long) size));

        // maxPadding is the sum of two dimensions. ProgressCallback scales slide progress by it
        // during a clean.
        mViewModel.maxPadding = getResources().getDimensionPixelSize(R.dimen.main_list_max_padding)
                + getResources().getDimensionPixelSize(R.dimen.main_list_max_padding_extra);
        initLayoutAndAlign();

        mViewModel.init(CleanSettings.getInstance(mActivity).isMemoryScanEnabled(), AlteRelStatHelper.Common.getEnterWay(requireActivity()));
        // mAdapter is still null at this point, so this call starts the scan but skips
        // postPadding.
        startScanIfPermitted();

        mAdapter = new ScanResultAdapter();
        mAdapter.setListener(this);
        mRecyclerView.setItemViewCacheSize(8);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        RecyclerView.RecycledViewPool pool = mRecyclerView.getRecycledViewPool();
        // Larger recycled-view pools for three view types. These sizes only affect reuse, not
        // layout.
        pool.setMaxRecycledViews(12, 16);
        pool.setMaxRecycledViews(11, 12);
        pool.setMaxRecycledViews(10, 8);
        mRecyclerView.setAdapter(mAdapter);
        // Each new view starts from the idle state, which cancelScanTask treats as cancellable.
        setScanState(ScanState.STATE_IDLE);
        mRecyclerView.smoothScrollToPosition(0);

        mRecyclerView.addItemDecoration(new SpacingItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.main_list_item_spacing)), 0);
        ItemLayoutPrewarmer.prewarm(mRecyclerView);
        // Background threads are demoted off the main thread through TaskExecutor.
        TaskExecutor.getInstance().post(() -> BgThreadDemoter.demoteBackgroundThreads());
        AlteRelStatHelper.Main.recordPageShow("main");
        registerCoordinateScrollView(mSpringBackLayout);

        mRecyclerView.setClipToPadding(false);
        AppCompatActivity activity = mActivity;
        if (activity != null) {
            // Applies an inset the activity already has, because the inset callback may have fired
            // before this view existed.
            Rect rect = activity.getContentInset();
            if (rect != null && rect.top > 0) {
                onContentInsetChanged(rect);
            }
        }
    }

    /**
     * Retries the scan start on the next main-thread message. startScanIfPermitted ignores it once
     * a scan has begun.
     */
    @Override
    public void onBackReturn() {
        mHandler.post(() -> onDelayedStartScan());
    }

    /**
     * Kept so that the ObjectAnimator can find it by the property name CleanAnimProgress.
     */
    @Keep
    public void setCleanAnimProgress(float progress) {
        mCleanAnimProgress = progress;
        updateItemSizeText();
    }

    /**
     * The padding arguments are ignored, and padding is recomputed from device flags and base
     * paddings.
     */
    @Override
    public void updateExtraPagePadding(int paddingLeft, int paddingRight) {
        refreshExtraPadding();
    }

    /**
     * Marks the fragment as released and cancels any scan, then finishes with RESULT_CANCELED and
     * an isCleanCanceled extra.
     */
    public void exitWithNoCleanup() {
        mReleaseAfterDestroy = true;
        cancelScanTask();
        Intent cancelIntent = new Intent();
        cancelIntent.putExtra("isCleanCanceled", true);
        mActivity.setResult(Activity.RESULT_CANCELED, cancelIntent);
        mActivity.finish();
    }

    /** 刷新额外页面内边距 */
    private void refreshExtraPadding() {
        boolean isLhasa = DeviceUtils.isLhasaDevice();
        boolean isTabletSW = DeviceUtils.isTabletLayout();
        int x;
        if (isLhasa && !isTabletSW) {
            x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56.0f,
                    getResources().getDisplayMetrics());
        } else {
            x = super.miuixExtraHorizontalPadding + super.miuixBasePadding;
        }
        mRootView.setPadding(x, mRootView.getPaddingTop(), x, mRootView.getPaddingBottom());
    }

    /**
     * Posted to the list so that computeRemainingHeight sees a measured height.
     */
    private void postPadding() {
        mRecyclerView.post(() -> applyRemainingPadding());
    }

    /** 应用剩余高度 */
    private void applyRemainingPadding() {
        mViewModel.setRemainingHeight(computeRemainingHeight());
    }

    /** 应用布局尺寸 */
    private void applyLayoutDimens() {
        Resources res = getResources();
        boolean isLhasa = DeviceUtils.isLhasaDevice();
        boolean isTabletSW = DeviceUtils.isTabletLayout();
        boolean useLeft = isLhasa && isTabletSW;
        int garbageHeight = res.getDimensionPixelSize(
                useLeft ? R.dimen.main_garbage_view_height_tablet : R.dimen.main_garbage_view_height);
        int containerTop = res.getDimensionPixelSize(
                useLeft ? R.dimen.main_scanning_container_top_tablet
                        : R.dimen.main_scanning_container_top);
        int alignH = res.getDimensionPixelSize(useLeft ? R.dimen.main_list_align_height_tablet
                : R.dimen.main_list_align_height);
        if (mMainGarbageView != null) {
            ViewGroup.LayoutParams lp = mMainGarbageView.getLayoutParams();
            // Layout params are reassigned only on a real change, so no relayout is requested when
            // nothing changed.
            if (lp != null && lp.height != garbageHeight) {
                lp.height = garbageHeight;
                mMainGarbageView.setLayoutParams(lp);
            }
        }
        if (mScanningContainer != null) {
            mScanningContainer.setPadding(0, containerTop, 0, 0);
        }
        if (mViewModel != null) {
            mViewModel.setAlignHeight(alignH);
            if (mAdapter != null) {
                mAdapter.setHeaderHeight(alignH);
            }
        }
    }

    /** 计算剩余高度 */
    private int computeRemainingHeight() {
        try {
            int total = mRecyclerView.getMeasuredHeight();
            List list = mViewModel.getItems();
            if (list == null || list.size() == 0) {
                return 0;
            }
            int packageHeight = 0;
            for (int i = 0; i < list.size(); i++) {
                BaseAppUselessModel model = (BaseAppUselessModel) list.get(i);
                int type = mAdapter.getViewTypeFor(model, i);
                // 跳过头部和尾部类型
                if (type == -2 || type == -3) {
                    continue;
                }
                // A row height is measured once per view type and cached in the adapter; -1 means
                // not cached yet. Measuring uses the list width exactly and an unspecified height
                // on a freshly bound holder.
                int size = mAdapter.getTypeOverride(type);
                if (size == -1) {
                    int wms = View.MeasureSpec.makeMeasureSpec(mRecyclerView.getWidth(),
                            View.MeasureSpec.EXACTLY);
                    int hms = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    ScanViewHolder vh = (ScanViewHolder) mAdapter.createViewHolder(mRecyclerView, type);
                    vh.bind(mAdapter.getItem(i), mViewModel.getScanState());
                    vh.itemView.measure(wms, hms);
                    size = vh.itemView.getMeasuredHeight();
                    mAdapter.putTypeOverride(type, size);
                }
                packageHeight += size;
                // Stops early once the rows reach the list height, since the answer is already 0.
                if (packageHeight >= total) {
                    return 0;
                }
            }
            return total - packageHeight;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** 初始化内存清理排除名单 */
    private void initMemoryExcludes(String extraExcludePkg) {
        memoryExcludeSet = new HashSet<>(8);
        if (!TextUtils.isEmpty(extraExcludePkg)) {
            memoryExcludeSet.add(extraExcludePkg);
        }
        // 获取小窗口进程
        String[] list = ScreenUtils.getSmallWindowPackages(mActivity);
        if (list != null && list.length > 0) {
            for (String pkg : list) {
                if (!TextUtils.isEmpty(pkg)) {
                    memoryExcludeSet.add(pkg);
                }
            }
        }
    }

    /** 初始化布局与对齐参数 */
    private void initLayoutAndAlign() {
        // Dimensions are applied first, then the align height is taken after layout from the
        // resulting container bottom.
        applyLayoutDimens();
        postAlignUpdate();
    }

    /** 权限允许时启动扫描 */
    private void startScanIfPermitted() {
        if (!ActivityChecker.isActivityAlive(mActivity) || mViewModel.rootGroup == null) {
            return;
        }

        if (mInitialized) {
            return;
        }
        PermissionManager perm = PermissionManager.getInstance(mActivity);
        if (perm.hasPermission() && perm.isEnabled()) {
            mInitialized = true;
            mViewModel.startScan();
            if (ActivityChecker.isActivityAlive(mActivity) && mAdapter != null) {
                postPadding();
            }
            perm.onScanStarted();
        }
    }

    /**
     * Removes the item from the list without deleting files and records it in CleanRecordManager,
     * so a scan started soon after leaves it out.
     * The result page opens when nothing is left.
     */
    private void removeModelAndRefreshNow(BaseAppUselessModel model) {
        mViewModel.removeModel(model);
        mViewModel.refresh();
        refreshSizeUi();
        CleanRecordManager.getInstance(mActivity).addRecord(model);
        Toast.makeText(mActivity, R.string.main_ignored_toast, Toast.LENGTH_SHORT).show();
        // Unlike deleteModelNow, this path does not update lastCleanTime before opening the result
        // page.
        if (mViewModel.rootGroup.getSize() == 0) {
            showResultPage(false);
        }
    }

    /**
     * Deletes the files for one item through CleanManager2, then drops it from the list and
     * refreshes the header. An empty list counts as a finished clean and opens the result page.
     */
    private void deleteModelNow(BaseAppUselessModel model) {
        CleanManager2.getInstance(mActivity).deleteModel(model, null);
        mViewModel.removeModel(model);
        mViewModel.refresh();
        refreshSizeUi();
        if (mViewModel.rootGroup.getSize() == 0) {
            MainActivity.lastCleanTime = SystemClock.uptimeMillis();
            showResultPage(false);
        }
    }

    /** 更新扫描比例显示 */
    private void updateScanPercent(Integer percentIndex) {
        // Forwards the scan-type index from scanPercentLive to the adapter.
        mAdapter.notifyScanTypeChanged(percentIndex);
    }

    /** 更新列表底部内边距 */
    private void updateBottomPadding(Integer padding) {
        // Only the bottom padding changes, and a null value becomes 0.
        mRecyclerView.setPadding(mRecyclerView.getPaddingStart(),
                mRecyclerView.getPaddingTop(),
                mRecyclerView.getPaddingRight(),
                padding == null ? 0 : padding);
    }

    /** 状态切换：设置适配器状态 */
    private void onStateChanged(ScanState state) {
        mAdapter.setScanState(state);
    }

    /** 列表变更时刷新 */
    private void onCleanItemChanged(ScanViewModel.ScanEvent event) {
        // Applies each view-model event to the adapter as an insert, a removal or a full replace.
        if (event.isInserted()) {
            mAdapter.insertItems(event.getPosition(), event.getCount(), event.getItems());
        } else if (event.isRemoved()) {
            mAdapter.removeItems(event.getPosition(), event.getCount(), event.getItems());
        } else {
            mAdapter.setItems(event.getItems());
        }
        // During cleaning, a 1 px smooth scroll is issued instead of recomputing the
        // remaining-height padding.
        if (mViewModel.getScanState() == ScanState.STATE_CLEANING) {
            mRecyclerView.smoothScrollBy(0, 1);
        } else {
            postPadding();
        }
    }

    /** 更新“一键清理”按钮的大小与状态 */
    private void updateCleanButton(Long size) {
        // A zero size disables the button. A null size leaves it unchanged.
        if (size == null) {
            return;
        }
        mCleanBtn.setText(getString(R.string.main_clean_button, SizeFormatter.formatSize(mActivity, size)));
        mCleanBtn.setEnabled(size != 0);
    }

    /**
     * 开始清理：更新统计状态并启动扫描任务
     */
    private void startCleaning() {
        // Continuation run after the disclaimer is accepted. It updates the statistics state and
        // then starts the scan.
        Application.updateStatisticsState();
        startScan();
    }

    /**
     * 启动扫描任务
     */
    private void startScanTask(ScanOptions request) {
        // Runs 1000 ms after startScanForTypes. If the scan was cancelled in between, nothing
        // starts and the state stays as it was.
        if (!mCanceledScan) {
            mScanId = ScanManager.getInstance(mActivity).startScanInternal(request, mScanTaskListener, false);
            setScanState(ScanState.STATE_SCANNING);
        }
    }

    /**
     * 更新扫描文字
     */
    public void updateScanText(String targetText) {
        // Empty texts are ignored. The text is the package name from onScan placed into a format
        // string.
        if (mHeaderFileSize == null || TextUtils.isEmpty(targetText)) {
            return;
        }
        String text = mActivity.getResources().getString(R.string.hints_selmevio_scanning, targetText);
        mHeaderFileSize.setScanText(text);
        updateSummaryText();
    }

    /**
     * 按已扫描大小更新头部文字
     */
    public void updateFileSizeByTime() {
        // Once startScanAnimation sets mSlideAnim, running-total updates no longer overwrite the
        // header.
        if (mHeaderFileSize != null && !mSlideAnim) {
            mHeaderFileSize.setFileSize(mTotalSize);
        }
        updateSummaryText();
    }

    /**
     * 刷新头部大小显示
     */
    private void refreshSizeUi() {
        // The header shows the full size of the root group. The selected size is only logged.
        long selectSize = mViewModel.rootGroup.getSelectSize();
        mHeaderFileSize.setFileSize(mViewModel.rootGroup.getSize());
        updateSummaryText();
        Log.i(TAG, "refreshUI: " + SizeFormatter.formatSize(mActivity, selectSize));
    }

    /**
     * “返回”时取消扫描并退出
     */
    private void cancelOnBackPressed() {
        if (!isActivityAlive()) {
            return;
        }
        exitWithNoCleanup();
        AlteRelStatHelper.Main.HomePageClick.recordBackEvent("scanning");
    }

    /**
     * 延迟恢复扫描区域的透明度
     */
    private void showReapperAnimation() {
        if (Boolean.TRUE.equals(mScanningContainer.getTag())) {
            return;
        }
        mScanningContainer.setTag(true);

        mHandler.postDelayed(mResetAlphaRunnable, 300);
    }

    /**
     * 弹窗选择删除、查看位置或忽略
     */
    private void showItemActions(BaseAppUselessModel model) {
        if (model == null) {
            return;
        }

        Resources res = mActivity.getResources();
        final String[] items;
        final int[] conditions;

        switch (model.getScanType()) {
            case 4: {
                // Type 4, one of the codes requested for CACHE in startScanForTypes, can be
                // deleted or ignored but has no location option.
                items = new String[]{
                        res.getString(R.string.main_item_delete_now),
                        res.getString(R.string.main_item_ignore_once)
                };
                conditions = new int[]{RESULT_DELETE_NOW, RESULT_IGNORE_ONCE};
                break;
            }
            case 16: {
                // APK 安装包
                items = new String[]{
                        res.getString(R.string.main_item_delete_now),
                        res.getString(R.string.main_item_show_position),
                        res.getString(R.string.main_item_ignore_once)
                };
                conditions = new int[]{RESULT_DELETE_NOW, RESULT_SHOW_FILE_POSITION, RESULT_IGNORE_ONCE};
                break;
            }
            case 32:
            case 64:
            // Types 32, 64 and 1048576 offer deletion only.
            case 1048576: {
                items = new String[]{res.getString(R.string.main_item_delete_now)};
                conditions = new int[]{RESULT_DELETE_NOW};
                break;
            }
            case 1:
            case 2:
            case 8:
            case 1024:
            case 131072: {
                // 是否支持白名单
                if (model.isSupportWhiteList()) {
                    items = new String[]{
                            res.getString(R.string.main_item_delete_now),
                            res.getString(R.string.main_item_show_position),
                            res.getString(R.string.main_item_ignore_once)
                    };
                    conditions = new int[]{RESULT_DELETE_NOW, RESULT_SHOW_FILE_POSITION, RESULT_IGNORE_ONCE};
                } else {
                    items = new String[]{
                            res.getString(R.string.main_item_delete_now),
                            res.getString(R.string.main_item_show_position)
                    };
                    conditions = new int[]{RESULT_DELETE_NOW, RESULT_SHOW_FILE_POSITION};
                }
                break;
            }
            default:
                return;
        }
        ChoiceDialog.show(mActivity,
                Html.fromHtml(TextUtils.isEmpty(model.getDesc()) ? model.getName() : model.getDesc()),
                items, conditions,
                new ChoiceDialog.OnChoiceListener() {
                    @Override
                    public void onChoice(int which, int result) {
                        // The result code, not the index which, selects the action.
                        switch (result) {
                            case RESULT_DELETE_NOW:
                                // 立即删除
                                deleteModelNow(model);
                                break;
                            case RESULT_SHOW_FILE_POSITION:
                                // 查看位置
                                UselessFileOpener.openFileLocation(mActivity, model);
                                break;
                            case RESULT_IGNORE_ONCE:
                                // 忽略
                                removeModelAndRefreshNow(model);
                                break;
                        }
                    }
                });
    }

    /**
     * 显示停止扫描确认弹窗
     */
    private void showStopDialog() {
        if (mConfirmDialog != null) {
            mConfirmDialog.dismissDialog();
        }
        Resources res = mActivity.getResources();
        mConfirmDialog = ConfirmDialog.factory.createDialog(mActivity, res.getString(R.string.main_stop_dialog_title), res.getString(R.string.main_stop_dialog_message),
                res.getString(R.string.cancel), res.getString(R.string.ok), new ConfirmDialog.Callback() {
                    @Override
                    public void onCancel(AlertDialog dialog) {
                        AlteRelStatHelper.HomePage.clickStopDialog(R.string.main_stop_dialog_stat_continue);
                    }

                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        AlteRelStatHelper.HomePage.clickStopDialog(R.string.main_stop_dialog_stat_stop);
                        if (mViewModel.getScanState() == ScanState.STATE_IDLE) {
                            showResultPage(false);
                        }
                        if (mRunnable != null) {
                            mHandler.removeCallbacks(mRunnable);
                            finishAnim();
                        }
                        cancelScanTask();
                    }
                });
        AlteRelStatHelper.HomePage.exportStopDialog();
    }

    /**
     * 显示免责声明，第一次使用需提示
     */
    private void showPrivacyDialog() {
        CleanSettings settings = CleanSettings.getInstance(mActivity);
        if (!DisclaimerUtils.isAgreed() || !settings.isFirstUseAlteRel()
                || !ActivationUtils.isActivated()) {
            if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
                mPrivacyDialog.dismiss();
                mPrivacyDialog = null;
            }
            if (mViewModel.getScanState() == ScanState.STATE_IDLE) {
                startScan();
            }
            return;
        }

        if (mActivity.isFinishing()) {
            return;
        }

        if (mPrivacyDialog == null || !mPrivacyDialog.isShowing()) {
            // On agreement, the continuation (startCleaning) is passed to AgreeCallback's own
            // check. On refusal, the activity finishes.
            new AgreeCallback() {
                private void onResult(Runnable continueAction, boolean agreed) {
                    if (agreed) {
                        super.check(continueAction);
                    } else {
                        mActivity.finish();
                    }
                }

                @Override
                public void check(final Runnable afterResult) {
                    mPrivacyDialog = DisclaimerUtils.showDisclaimer(mActivity,
                            agreed -> onResult(afterResult, agreed));
                }
            }.check(() -> startCleaning());
        }
    }

    /**
     * 播放扫描→“清理”按钮互动动画
     */
    private void startScanAnimation() {
        // Setting this flag first freezes the header's running total. Together with the finished
        // state, it also makes ScanCallback drop further reports.
        mSlideAnim = true;
        cancelAnimator(mAnimationList);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(mStopScanBtn, "alpha", 1, 0);
        alpha.setDuration(500);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        alpha.addListener(new NoOpAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mStopScanBtn.setVisibility(View.GONE);
            }
        });
        alpha.start();
        mAnimationList.add(alpha);

        mCleanBtn.setVisibility(View.VISIBLE);
        mCleanBtn.setAlpha(0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mCleanBtn, "alpha", 0, 1);
        animator2.setDuration(500);
        animator2.setInterpolator(new AccelerateDecelerateInterpolator());
        animator2.start();
        mAnimationList.add(animator2);
        mHeaderFileSize.setScanText(getString(R.string.main_scan_finished));
        mHeaderFileSize.limitSummaryWidth();
        mViewModel.rootGroup.resetGroups();
        mViewModel.refresh();
        refreshSizeUi();

        mAdapter.notifyDataSetChanged();
        mTotalSize = mViewModel.rootGroup.getSize();
        mViewModel.setRemainSize(mTotalSize - mViewModel.getCleanedSize());
        AccessibilityManager mAccessibilityManager = (AccessibilityManager) getContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        // When accessibility is on, the header's summary and content description are sent as one
        // accessibility event.
        if (mAccessibilityManager != null && mAccessibilityManager.isEnabled()) {
            AccessibilityEvent ev = android.view.accessibility.AccessibilityEvent.obtain(16384);
            ev.getText()
                    .add(mHeaderFileSize.getSummaryText().toString()
                            + mHeaderFileSize.getContentDescription().toString());
            mAccessibilityManager.sendAccessibilityEvent(ev);
        }
    }

    /**
     * 开始扫描任务并设置超时监听
     */
    private void startScan() {
        // Resets the view model, builds the request, posts CacheCleanTask to the background and
        // starts the garbage animation.
        mViewModel.resetState();
        startScanForTypes(mViewModel.getScanTypes());
        TaskExecutor.getInstance().execute(new CacheCleanTask());
        mMainGarbageView.startScan();
        // On API levels above S only, any existing timeout is replaced by a new one 60 s later,
        // which calls cancelScanTask.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            mHandler.removeMessages(MSG_TIME_OUT);
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 60 * 1000);
        }
    }

    /**
     * 根据类型集合拼装扫描请求
     */
    private void startScanForTypes(JunkType... types) {
        // Turns each requested JunkType into scan-type codes with a range. Only CACHE's code 1
        // uses the common range. Code 131072 is added for AD only outside international builds.
        // Types not listed add nothing.
        ScanOptions req = new ScanOptions();
        for (JunkType t : types) {
            switch (t) {
                case CACHE:
                    req.addRange(4, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                    req.addRange(1, ScanOptions.ScanRange.SCAN_RANGE_COMMON);
                    req.addRange(1024, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                    break;
                case AD:
                    req.addRange(1048576, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                    req.addRange(8, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                    if (!DeviceBuild.isInternationalBuild()) {
                        req.addRange(131072, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                    }
                    break;
                case RESIDUAL:
                    req.addRange(2, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                    break;
                case APK:
                    req.addRange(16, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                    break;
                case MEMORY:
                    req.addRange(32, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                    break;
                default:
                    break;
            }
        }
        // The request is sent 1000 ms later through startScanTask, which checks mCanceledScan at
        // that time.
        mHandler.postDelayed(() -> startScanTask(req), 1000);
    }

    /**
     * 通知布局参数变更时更新对齐视图参数
     */
    private void postAlignUpdate() {
        if (mScanningContainer == null) {
            return;
        }
        // Posted so that the container has been laid out and its bottom is known.
        mScanningContainer.post(() -> updateAlignHeight());
    }

    private void updateAlignHeight() {
        if (mScanningContainer == null || mViewModel == null) {
            return;
        }
        // The container's bottom becomes the header height. Nothing happens before layout (a
        // bottom of 0 or less) or when the value is unchanged. The list's own align height is that
        // bottom minus both align dimensions, not below 0. Example: bottom 900, top 100 and bottom
        // 80 give 720.
        int height = mScanningContainer.getBottom();
        if (height <= 0 || height == mViewModel.getAlignHeight()) {
            return;
        }
        mViewModel.setAlignHeight(height);
        if (mAdapter != null) {
            mAdapter.setHeaderHeight(height);
            postPadding();
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAlignHeight(Math.max(0, height - mAlignBottomView - mAlignTopView));
            mRecyclerView.getItemHeightList().clear();
        }
    }

    /**
     * Moves to the finished state, ends the garbage animation and runs the button swap 300 ms
     * later. Clearing mRunnable keeps the stop dialog from running finishAnim a second time.
     */
    private void finishAnim() {
        setScanState(ScanState.STATE_SCANNING_FINISH);
        mMainGarbageView.finishScan();
        mHandler.postDelayed(this::onAnimationsFinished, 300);
        mRunnable = null;
    }

    private void onAnimationsFinished() {
        // Skipped when the fragment is no longer attached at the end of the delay.
        if (getActivity() != null) {
            startScanAnimation();
        }
    }

    private void updateSummaryText() {
        // Summary and content description are joined into one string, stored in the view model and
        // shown as the adapter's header description.
        mViewModel.setSummaryText(
                mHeaderFileSize.getSummaryText().toString()
                        + mHeaderFileSize.getContentDescription().toString());
        mAdapter.setHeaderDescription(mViewModel.getSummaryText());
    }

    private void setScanState(ScanState state) {
        mViewModel.setScanState(state);
    }

    /**
     * 取消扫描任务
     */
    private void cancelScanTask() {
        // Only a scanning or idle state can be cancelled. The cancel itself is posted to
        // TaskExecutor with the application context. The flag is set even without a scan id, so a
        // scan still waiting in the 1000 ms delay will not start.
        ScanState state = mViewModel.scanStateLive().getValue();
        if (!ScanState.STATE_SCANNING.equals(state) && !ScanState.STATE_IDLE.equals(state)) {
            return;
        }
        if (mScanId != -1) {
            int scanId = mScanId;
            mScanId = -1;
            TaskExecutor.getInstance().post(() ->
                    ScanManager.getInstance(Application.getInstance()).cancelScan(scanId));
        }
        mCanceledScan = true;
    }

    /**
     * 绑定隐私回调，回调后检查是否需要弹出免责声明
     */
    private void bindPermissionCallback() {
        // The agreed value is ignored. showPrivacyDialog decides again from stored settings.
        DisclaimerUtils.showPrivacyDialog(mActivity, agreed -> handlePrivacyCheck(agreed));
    }

    /** 隐私检查回调：显示隐私对话框 */
    private void handlePrivacyCheck(boolean agreed) {
        showPrivacyDialog();
    }

    /** 取消动画并清空列表 */
    private void cancelAnimator(List animators) {
        // Only animators that are started or running are cancelled. The list is emptied either way
        // so it can be refilled.
        if (animators == null || animators.isEmpty()) {
            return;
        }
        for (Animator a : (List<Animator>) animators) {
            if (a != null && (a.isStarted() || a.isRunning())) {
                a.cancel();
            }
        }
        animators.clear();
    }

    private boolean isActivityAlive() {
        return mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing();
    }

    /** 延迟启动扫描 */
    private void onDelayedStartScan() {
        startScanIfPermitted();
    }

    /**
     * Completes a delayed reappear: full alpha, the activity's clean progress set to 0, and the
     * flag cleared for the next one.
     */
    private final Runnable mResetAlphaRunnable = new Runnable() {
        @Override
        public void run() {
            mScanningContainer.setAlpha(1f);
            mActivity.onCleanProgress(0);
            mScanningContainer.setTag(false);
        }
    };

    /**
     * Scan listener for every scan. The per-type times are elapsed times from the scan start, not
     * durations of each type. Category sizes are read from the root group once the scan finishes.
     */
    private class ScanCallback extends CleanupScanListener {
        private long mUninstalledAppFilesScanDuration = 0;
        private long mTimeScanCache = 0;
        private long mAppUninstallScanTime = 0;
        private long mTimeScanAd = 0;
        private long mMemoryScanDuration = 0;
        private long mTotalScanDuration = 0;
        private long mStartScanTime = 0;
        private long mCacheSize = 0;
        private long mAdSize = 0;
        private long mResidualSize = 0;
        private long mApkSize = 0;
        private long mPreUpdateTime = 0;
        private long mLastScanTextUpdateTime = 0;

        static long getScanTime(ScanCallback callback) { return callback.mTotalScanDuration; }

        @Override
        public void onScanStarted() {
            mStartScanTime = System.currentTimeMillis();
        }

        /**
         * Pending size and text messages are removed so that a stale update cannot land after the
         * finish handling. The total duration is measured after notifyScanFinished is called.
         */
        @Override
        public void onScanFinished() {
            mHandler.removeMessages(MSG_UPDATE_FILE_SIZE_BY_TIME);
            mHandler.removeMessages(MSG_UPDATE_TEXT);
            notifyScanFinished(false);
            mTotalScanDuration = System.currentTimeMillis() - mStartScanTime;
            AlteRelStatHelper.Main.Scan.recordScanTime(mUninstalledAppFilesScanDuration,
                    mTimeScanAd, mTimeScanCache, mMemoryScanDuration, mAppUninstallScanTime, mTotalScanDuration);
            mCacheSize = mViewModel.rootGroup.getSizeOfType(JunkType.CACHE);
            mAdSize = mViewModel.rootGroup.getSizeOfType(JunkType.AD);
            mApkSize = mViewModel.rootGroup.getSizeOfType(JunkType.APK);
            mResidualSize = mViewModel.rootGroup.getSizeOfType(JunkType.RESIDUAL);
            AlteRelStatHelper.Main.Scan.recordScanSize(mResidualSize, mAdSize, mCacheSize, mApkSize);
        }

        /**
         * True only for memory results from packages in the exclude set. Other types are never
         * filtered here.
         */
        private boolean shouldSkipMemoryExclude(JunkType type, String pkg) {
            return type == JunkType.MEMORY && memoryExcludeSet != null
                    && memoryExcludeSet.contains(pkg);
        }

        @Override
        public void reportTarget(JunkType type, String pkg, BaseAppUselessModel item) {
            if (shouldSkipMemoryExclude(type, pkg)) {
                return;
            }
            if (mViewModel.getScanState() != ScanState.STATE_SCANNING_FINISH || !mSlideAnim) {
                if (item.isAdviseDel()) {
                    mViewModel.rootGroup.addModel(type, mActivity, item);
                }
            }
        }

        @Override
        public void reportTargetSize(JunkType type, String pkg, long size, boolean success) {
            if (shouldSkipMemoryExclude(type, pkg)) {
                return;
            }
            if (mViewModel.getScanState() != ScanState.STATE_SCANNING_FINISH || !mSlideAnim) {
                if (success) {
                    mTotalSize += size;
                    long time = SystemClock.uptimeMillis();
                    long diff = time - mPreUpdateTime;
                    if (diff >= 100) {
                        mPreUpdateTime = time;
                        mHandler.removeMessages(MSG_UPDATE_FILE_SIZE_BY_TIME);
                        mHandler.sendEmptyMessage(MSG_UPDATE_FILE_SIZE_BY_TIME);
                    } else if (!mHandler.hasMessages(MSG_UPDATE_FILE_SIZE_BY_TIME)) {
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_FILE_SIZE_BY_TIME, UPDATE_INTERVAL - diff);
                    }
                }
            }
        }

        @Override
        public void reportTypeFinished(JunkType type) {
            // Every finished type, including the last one, is passed to finishType and timed here.
            mViewModel.finishType(type);
            recordTypeTime(type);
        }

        /**
         * Each value is the time since the scan started when that type finished, so later types
         * include the earlier ones.
         */
        private void recordTypeTime(JunkType type) {
            switch (type) {
                case CACHE:
                    mTimeScanCache = System.currentTimeMillis() - mStartScanTime;
                    break;
                case AD:
                    mTimeScanAd = System.currentTimeMillis() - mStartScanTime;
                    break;
                case RESIDUAL:
                    mUninstalledAppFilesScanDuration = System.currentTimeMillis() - mStartScanTime;
                    break;
                case APK:
                    mAppUninstallScanTime = System.currentTimeMillis() - mStartScanTime;
                    break;
                case MEMORY:
                    mMemoryScanDuration = System.currentTimeMillis() - mStartScanTime;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScan(int junkType, String pkg) {
            super.onScan(junkType, pkg);
            if (mViewModel.getScanState() == ScanState.STATE_SCANNING) {
                long now = SystemClock.uptimeMillis();
                if (now - mLastScanTextUpdateTime >= 100) {
                    mLastScanTextUpdateTime = now;
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_UPDATE_TEXT;
                    msg.obj = pkg;
                    mHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onScanCanceled() {
            mHandler.removeMessages(MSG_UPDATE_FILE_SIZE_BY_TIME);
            mHandler.removeMessages(MSG_UPDATE_TEXT);
            notifyScanFinished(true);
        }
    }

    /**
     * Tag and argument keys used when showResultPage adds the ResultFragment.
     */
    private static final String RESULT_FRAGMENT_TAG = "result_fragment";
    private static final String BUNDLE_SCAN_RES_TIME = "scan_time";
    private static final String BUNDLE_CLEAR_SIZE = "clean_size";
    public static final String BUNDLE_CANCELED = "scan_status";
    public static final String BUNDLE_CLEAN_END_ANIM = "is_clean_anim";
    public static final String BUNDLE_MEMORY_CLEANUP_EXCLUDE_KEY = "memory_clean_exclude";
    /**
     * Message codes handled by WeakHandler.
     */
    private static final int MSG_UPDATE_FILE_SIZE_BY_TIME = 1;
    private static final int MSG_UPDATE_TEXT = 2;
    private static final int MSG_TIME_OUT = 3;
    /**
     * Milliseconds, matching the 100 ms threshold in reportTargetSize.
     */
    private static final int UPDATE_INTERVAL = 100;
    /**
     * False until startScanAnimation. When true, it freezes the header's running total.
     */
    private boolean mSlideAnim = false;
    /**
     * Its alpha follows the scroll position, and its tag holds the pending-reappear flag.
     */
    private View mScanningContainer;
    /**
     * Pending delayed finishAnim, or null. The stop dialog removes it and finishes at once.
     */
    private Runnable mRunnable;
    private long mCleanSize = 0;
    private final String TAG = "ScanAndCleanFragment";
    private Set memoryExcludeSet;

    /**
     * Result codes given to ChoiceDialog alongside each option and matched in onChoice.
     */
    private static final int RESULT_DELETE_NOW = 0;
    private static final int RESULT_SHOW_FILE_POSITION = 1;
    private static final int RESULT_IGNORE_ONCE = 3;
}
