/*
 * Supplies a shared activity base that adapts layout to fold, split-screen and multi-window states
 * and records session and page statistics. onCreate records the launch source, registers a weakly
 * held fold listener, creates the DeviceViewModel on first use and reads the first extra padding
 * values. When fold support is enabled, configuration changes go into that view model, and its
 * live data calls configChange to reapply padding, backgrounds and the action bar strategy.
 * Outgoing launches get split flags and a track id, onResume and onPause bracket page statistics,
 * and onDestroy undoes the fold listener and overlay scroll registration.
 */
package com.miui.optimizecenter.common.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProvider;

import com.miui.common.base.FoldChangeListener;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.strategy.CommonActionBarStrategy;
import miuix.autodensity.k;

import app.util2.PaddingDeviceUtils;
import app.util2.ScreenUtils;
import app.util2.ActivityUtils;
import app.util2.DeviceUtils;
import app.util2.IntentUtils;

import app.clean2.WindowCutoutUtils;

import app.actionbar.ActivityHelper;

import app.device.DeviceViewModel;

import app.international.InternationalHelper;

import app.session.SessionTracker;

import app.display.DisplayModeHelper;

import app.topstick.TopStickViewHost;

/**
 * 基础Activity类，实现自定义的公共功能模块。
 */

public abstract class BaseActivity extends AppCompatActivity implements k {
    private static final String TAG = "BaseActivity";
    public static final String INTENT_EXTRA_KEY_LEVEL = "level";
    /**
     * When false, onResume and onPause skip the page start and end records, so
     * disableReportPageEvent must run before onResume to also skip the first start record.
     */
    private boolean reportPageEvent = true;
    /**
     * Set only by setContentView(int), so it stays null when a subclass sets its content in
     * another way.
     */
    protected View rootView;
    /**
     * Set true by initDeviceViewModel and reset to false by setContentView(int); configChange
     * applies root padding only while it is false.
     */
    protected boolean mWindowsBar;
    DeviceViewModel mDeviceViewModel;
    /**
     * Refreshed by initExtraPadding and by onExtraPaddingChanged; miuixBasePadding is read from a
     * dimension resource in initExtraPadding only.
     */
    public int miuixExtraHorizontalPadding = 0;
    public int miuixBasePadding = 0;
    /**
     * Makes sure the action bar strategy is installed at most once per activity.
     */
    private boolean mQ18StrategyInstalled = false;
    /**
     * Remembers the last medium-title decision, so that D(true) runs only when switching off after
     * the title had been on.
     */
    private boolean mQ18MediumTitleApplied = false;
    private WeakFoldListener mFoldChangeListener;
    private View mOverlayScrollView;

    /**
     * Holds the activity weakly so the registration with PaddingDeviceUtils.INSTANCE does not keep
     * a destroyed activity reachable; after the activity is collected, callbacks do nothing.
     */
    private static class WeakFoldListener extends FoldChangeListener {
        private WeakReference activityRef;

        public WeakFoldListener(BaseActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void onFoldChanged(boolean isFolded) {
            BaseActivity activity = (BaseActivity) activityRef.get();
            if (activity != null) {
                BaseActivity.obtainDeviceViewModel(activity).setFolded(isFolded);
            }
        }
    }

    public void disableReportPageEvent() {
        reportPageEvent = false;
    }

    public boolean isInternationalBuild() {
        return miui.os.Build.IS_INTERNATIONAL_BUILD;
    }

    public String getStatName() {
        return getClass().getName();
    }

    protected String getPageName() {
        return getClass().getName();
    }

    protected boolean needChangePadding() {
        return true;
    }

    protected boolean needAdapterFullScreenGestureLine() {
        return true;
    }

    public boolean needApplyPaddingContent() {
        return false;
    }

    @Override
    public boolean shouldAdaptAutoDensity() {
        return true;
    }

    protected boolean shouldApplyQ18ActionBarMediumTitle() {
        return true;
    }

    /**
     * True only on Lhasa devices, and there only in tablet layout or multi-window mode; a Lhasa
     * device in neither returns false.
     */
    protected final boolean isQ18NonFloatingState() {
        if (!DeviceUtils.isLhasaDevice()) {
            return false;
        }
        if (DeviceUtils.isTabletLayout()) {
            return true;
        }
        return isInMultiWindowMode();
    }

    /**
     * Runs from onPostCreate, onMultiWindowModeChanged and configChange, and does nothing off
     * Lhasa devices or before an action bar exists.
     */
    private void applyQ18ActionBarStrategy() {
        if (!DeviceUtils.isLhasaDevice()) {
            return;
        }
        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar == null) {
            return;
        }
        if (!mQ18StrategyInstalled) {
            actionBar.y(new CommonActionBarStrategy() {
                @Override
                public O3.a_2 config(ActionBar actionBar, O3.b_2 request) {
                    O3.a_2 config = super.config(actionBar, request);
                    // Creates a default config when the base strategy returns none, so the
                    // overrides below always have an object to write to.
                    if (config == null) {
                        config = new O3.a_2();
                    }
                    // Checked on every config request, so a subclass override is honoured each
                    // time and not only when the strategy is installed.
                    if (shouldApplyQ18ActionBarMediumTitle()) {
                        config.b = 1;
                        config.c = false;
                        config.a = true;
                    }
                    return config;
                }
            });
            mQ18StrategyInstalled = true;
        }
        // Example: a first call with the hook true runs D(false) and B(1, false, true) and sets
        // the flag; a later call with false runs D(true) and clears it; further false calls change
        // nothing.
        boolean shouldApplyMediumTitle = shouldApplyQ18ActionBarMediumTitle();
        if (shouldApplyMediumTitle) {
            actionBar.D(false);
            actionBar.B(1, false, true);
        } else if (mQ18MediumTitleApplied) {
            actionBar.D(true);
        }
        mQ18MediumTitleApplied = shouldApplyMediumTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleSessionFrom();
        if (needAdapterFullScreenGestureLine()) {
            DeviceUtils.checkNavigationBarAsync(this);
        }
        // NoSuchMethodError is caught for platforms that lack the fold listener stub; the listener
        // is then nulled so onDestroy skips unregistering.
        if (DeviceUtils.isMultiDisplayType()) {
            try {
                mFoldChangeListener = new WeakFoldListener(this);
                PaddingDeviceUtils.INSTANCE.registerFoldListener(mFoldChangeListener);
            } catch (NoSuchMethodError e) {
                Log.w(TAG, "IDisplayFoldListener.Stub not available, fold listener skipped", e);
                mFoldChangeListener = null;
            }
        }
        // On R and above, translucency is set only when the view model reports both that it is
        // needed and that the action bar is inline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (getDeviceViewModel().needsTranslucent() &&
                    getDeviceViewModel().isActionBarInline()) {
                setTranslucent(
                        getDeviceViewModel().getTranslucentFlag());
            }
        }
        initDeviceViewModel();
        if (isInternationalBuild()) {
            InternationalHelper.init(this);
        }
        Log.d(TAG, "onCreate");
        // initExtraPadding runs last, after both padding switches are set.
        setExtraHorizontalPaddingEnable(true);
        setExtraPaddingApplyToContentEnable(needApplyPaddingContent());
        initExtraPadding();
    }

    private void handleSessionFrom() {
        if (!miui.os.Build.IS_GLOBAL_BUILD) {
            return;
        }
        // Only global builds get here; a missing or empty sessionFrom extra is ignored.
        final Intent intent = getIntent();
        if (intent != null) {
            String sessionFrom = intent.getStringExtra("sessionFrom");
            if (!TextUtils.isEmpty(sessionFrom)) {
                Log.i(TAG, getClass().getSimpleName() + ":" + sessionFrom);
                SessionTracker.recordSession(sessionFrom);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Both launch paths run the same intent handling before calling super.
        handleStartActivityIntent(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        handleStartActivityIntent(intent);
        super.startActivity(intent);
    }

    /**
     * Split flags are copied onto the outgoing intent when this activity was itself started in
     * split mode; an unresolvable intent only skips the track id, and the caller still goes on to
     * launch it.
     */
    private void handleStartActivityIntent(Intent intent) {
        if (isTabletSpitModel()) {
            Log.i(TAG, "handleStartActivityIntent addMiuiSplitFlags");
            ActivityUtils.setMiuiFlags(intent);
        }
        if (!IntentUtils.isIntentResolvable(this, intent)) {
            Log.e(TAG, "Intent not resolve!");
            return;
        }
        AlteRelStatHelper.Common.addTrackIdToIntent(intent);
    }

    public boolean isTabletSpitModel() {
        Intent intent = getIntent();
        // Split mode is judged from the intent that started this activity, not from the current
        // window.
        return ScreenUtils.hasMiuiFlagSet(intent);
    }

    /**
     * Created on first use and cached; ViewModelProvider scopes the instance to this activity.
     */
    private DeviceViewModel getDeviceViewModel() {
        if (mDeviceViewModel == null) {
            mDeviceViewModel =
                    new ViewModelProvider(this)
                            .get(DeviceViewModel.class);
        }
        return mDeviceViewModel;
    }

    static DeviceViewModel obtainDeviceViewModel(BaseActivity activity) {
        return activity.getDeviceViewModel();
    }

    private void applyDisplayCutoutMode() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The cutout mode is set only on P and above, and the edited attributes are written back
        // with setAttributes so the window applies them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowCutoutUtils.setCutoutMode(params, 3);
            getWindow().setAttributes(params);
        }
    }

    private void initDeviceViewModel() {
        // Without fold support, no observer is added, configChange is never fired by the view
        // model, and mWindowsBar stays false.
        if (!PaddingDeviceUtils.isFoldEnabled()) {
            return;
        }
        // Observing with this activity as lifecycle owner ties the subscription to the activity's
        // lifecycle.
        getDeviceViewModel()
                .getConfigurationLiveData()
                .observe(this, obj -> configChange((Configuration) obj));

        // Stores a copy of the current configuration rather than the live resources object.
        getDeviceViewModel().setConfiguration(new Configuration(getResources().getConfiguration()));
        getDeviceViewModel().setTabletSplitMode(isTabletSpitModel());
        mWindowsBar = true;

        if (getDeviceViewModel().isActionBarInline()) {
            ActivityHelper.applyActionBarFlags(getAppCompatActionBar());
        } else {
            ActivityHelper.clearActionBarFlags(getAppCompatActionBar());
        }
        applyDisplayCutoutMode();
    }

    /**
     * Sets targetView's bottom padding to the height of the view found by resource id, or to
     * anchorView's height when that view is absent. The padding changes only when the height is
     * positive and differs from the current padding.
     */
    protected void reserveBottomBarPadding(View targetView, View anchorView) {
        View navBarLayout = findViewById(2131361855);
        if (targetView == null || anchorView == null) {
            return;
        }
        Runnable applyPadding = new Runnable() {
            public final void run() {
                int height;
                if (navBarLayout != null) {
                    height = navBarLayout.getHeight();
                } else {
                    height = anchorView.getHeight();
                }
                if (height > 0 && targetView.getPaddingBottom() != height) {
                    targetView.setPadding(
                            targetView.getPaddingLeft(),
                            targetView.getPaddingTop(),
                            targetView.getPaddingRight(),
                            height
                    );
                }
            }
        };
        // Example: anchor height 0 at call time, later laid out at 144 px with no bar view
        // present; the listener sets bottom padding to 144 and removes itself. The wait is always
        // on anchorView's height.
        if (anchorView.getHeight() > 0) {
            applyPadding.run();
        } else {
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (anchorView.getHeight() > 0) {
                                anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                applyPadding.run();
                            }
                        }
                    });
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean onMultiWindowModeChanged, Configuration newConfig) {
        super.onMultiWindowModeChanged(onMultiWindowModeChanged, newConfig);
        applyQ18ActionBarStrategy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        applyQ18ActionBarStrategy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reportPageEvent) {
            AlteRelStatHelper.recordPageStart(this, getPageName());
        }

        // Picks the system UI visibility flags from the immersive setting again on every resume.
        if (DisplayModeHelper.isImmersive(getBaseContext())) {
            getWindow().getDecorView().setSystemUiVisibility(1024);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(9232);
        }
    }

    @Override
    protected void onPause() {
        // The page end is recorded before super.onPause, mirroring the start, which is recorded
        // after super.onResume.
        if (reportPageEvent) {
            AlteRelStatHelper.recordPageEnd(getPageName());
        }
        super.onPause();
    }

    /**
     * Refreshes the padding values, updates the content layout, reapplies the action bar strategy
     * and then, when needChangePadding allows, adjusts backgrounds and root padding.
     */
    protected void configChange(Configuration configuration) {
        Log.d(TAG, "configChange");
        initExtraPadding();
        ViewGroup contentView = findViewById(android.R.id.content);
        // Reads the field directly; when reached through the observer, getDeviceViewModel has
        // already set it.
        mDeviceViewModel.updateContentLayout(contentView, getAppCompatActionBar());

        applyQ18ActionBarStrategy();
        if (needChangePadding()) {
            if (contentView != null) {
                // With exactly one child whose background differs from the content frame's, the
                // background moves to the frame and the child's is cleared, so a second pass finds
                // nothing to move.
                if (contentView.getChildCount() == 1) {
                    View container = contentView.getChildAt(0);
                    Drawable containerBg = container.getBackground();
                    if (containerBg != null && container.getBackground() != contentView.getBackground()) {
                        contentView.setBackground(containerBg);
                        container.setBackground(null);
                    }
                }
            }
            if (!mWindowsBar) {
                getDeviceViewModel().applyRootPadding(rootView);
            }
        }
    }

    /**
     * Final, so subclasses react through configChange; this method only passes the new
     * configuration to the view model.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        Log.d("TAG", "onConfigurationChanged");
        super.onConfigurationChanged(configuration);
        getDeviceViewModel().setConfiguration(configuration);
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Inflates without a parent, then clears mWindowsBar so configChange pads this root view,
        // refreshes the stored configuration and hands the view to setContentView(View).
        rootView = LayoutInflater.from(this).inflate(layoutResID, null);
        mWindowsBar = false;
        getDeviceViewModel().setConfiguration(new Configuration(getResources().getConfiguration()));
        setContentView(rootView);
    }

    /** Register scroll view whose scrolling should move the ActionBar by miuix overlay policy. */
    protected void setupActionBarOverlay(View scrollableView) {
        if (scrollableView == null) {
            return;
        }
        // Replacing a different view unregisters the old one first; registering the same view
        // again skips that step.
        if (mOverlayScrollView != null && mOverlayScrollView != scrollableView) {
            unregisterCoordinateScrollView(mOverlayScrollView);
        }
        mOverlayScrollView = scrollableView;
        // Turning off clip-to-padding lets children draw inside the padding area while the view
        // scrolls.
        if (scrollableView instanceof ViewGroup) {
            ((ViewGroup) scrollableView).setClipToPadding(false);
        }
        registerCoordinateScrollView(scrollableView);
    }

    @Override
    protected void onDestroy() {
        // Uses the same device check as the registration in onCreate; the null check covers the
        // path where registration failed.
        if (DeviceUtils.isMultiDisplayType() && mFoldChangeListener != null) {
            PaddingDeviceUtils.INSTANCE.unregisterFoldListener(mFoldChangeListener);
            mFoldChangeListener = null;
        }
        // Clears top-stick data for subclasses that implement TopStickViewHost.
        if (this instanceof TopStickViewHost) {
            ((TopStickViewHost) this).setTopStickViewData(null);
        }
        if (mOverlayScrollView != null) {
            unregisterCoordinateScrollView(mOverlayScrollView);
            mOverlayScrollView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onContentInsetChanged(Rect insets) {
        super.onContentInsetChanged(insets);
    }

    private void initExtraPadding() {
        // Reads the current extra horizontal padding and the base padding dimension; runs in
        // onCreate and on every configChange.
        miuixExtraHorizontalPadding = getExtraHorizontalPadding();
        miuixBasePadding = getResources().getDimensionPixelSize(2131169476);
        Log.i(TAG, "init  miuixExtraHorizontalPadding : " + miuixExtraHorizontalPadding + " miuixBasePadding : " + miuixBasePadding);
    }

    @Override
    public void onExtraPaddingChanged(int paddingPx) {
        super.onExtraPaddingChanged(paddingPx);
        // Stores the new extra padding, keeps the last base padding and passes both to
        // updateExtraPagePadding.
        miuixExtraHorizontalPadding = paddingPx;
        Log.i(TAG, " 回调 miuixExtraHorizontalPadding : " + miuixExtraHorizontalPadding + " miuixBasePadding : " + miuixBasePadding);
        updateExtraPagePadding(miuixExtraHorizontalPadding, miuixBasePadding);
    }

    /**
     * Empty hook; subclasses override it to lay out pages with the extra and base padding in
     * pixels.
     */
    public void updateExtraPagePadding(int paddingPx, int basePaddingPx) {
    }
}
