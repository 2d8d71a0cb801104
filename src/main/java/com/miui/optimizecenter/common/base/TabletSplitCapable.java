/*
 * Base activity that prepares window, padding and tracking behaviour for its subclasses. onCreate
 * records a session tag from the intent on global builds, registers a fold listener on
 * multi-display devices, and on large screens wires the DeviceViewModel so that configurations
 * pushed by onConfigurationChanged and setContentView(int) reach configChange, which recomputes
 * paddings and updates the content layout. Every startActivity call goes through prepareIntent,
 * page start and end are reported from onResume and onPause unless disabled, and onDestroy removes
 * the fold listener.
 */
package com.miui.optimizecenter.common.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProvider;

import com.miui.common.base.FoldChangeListener;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import app.device.DeviceViewModel;
import app.session.SessionTracker;
import app.topstick.TopStickViewHost;
import app.util2.DeviceUtils;
import com.miui.optimizecenter.util.IntentUtil;
import app.util.PaddingDeviceUtils;
import app.util.ScreenUtils;
import app.util2.ActivityUtils;
import app.util2.DisplayCutoutUtils;

import theme.ThemeUtils;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.AppCompatActivity;
import miuix.autodensity.k;

import app.actionbar.ActivityHelper;

import app.international.InternationalHelper;

public abstract class TabletSplitCapable extends AppCompatActivity implements k {

    public static final String INTENT_EXTRA_KEY_LEVEL = "level";
    static DeviceViewModel getDeviceViewModel(TabletSplitCapable activity) {
        return activity.getViewModel();
    }

    /**
     * Holds the activity weakly; a fold event after the activity is gone is dropped because get()
     * returns null.
     */
    private static class FoldChangeObserver extends FoldChangeListener {
        private WeakReference activityRef;

        public FoldChangeObserver(TabletSplitCapable splitActivity) {
            activityRef = new WeakReference(splitActivity);
        }

        @Override
        public void onFoldChanged(boolean folded) {

            TabletSplitCapable activity = (TabletSplitCapable) activityRef.get();
            if (activity != null) {
                TabletSplitCapable.getDeviceViewModel(activity).setFolded(folded);
            }
        }
    }

    private static final String TAG = "BaseActivity";
    /**
     * Cleared by disableReportPageEvent to stop the page start/end reports in onResume and
     * onPause.
     */
    private boolean reportPageEvent = true;

    private FoldChangeObserver mFoldChangeListener;
    protected View rootView;
    /**
     * True after setupImmersiveBar on large screens and false after setContentView(int); while
     * false, configChange pads rootView itself.
     */
    protected boolean mWindowsBar;
    DeviceViewModel mDeviceViewModel;
    /**
     * Both are refreshed by refreshPadding, and the extra padding also by onExtraPaddingChanged.
     */
    public int miuixExtraHorizontalPadding = 0;
    public int miuixBasePadding = 0;

    /**
     * Large screens only. The LiveData observer delivers once the activity is started and then
     * calls configChange for each new configuration.
     */
    private void setupImmersiveBar() {
        if (!PaddingDeviceUtils.isLargeScreen()) {
            return;
        }

        getViewModel().getConfigurationLiveData().observe(this, config -> configChange((Configuration) config));
        getViewModel().setConfiguration(new Configuration(getResources().getConfiguration()));
        getViewModel().setTabletSplitMode(isTabletSpitModel());
        mWindowsBar = true;
        if (getViewModel().isActionBarInline()) {
            ActivityHelper.applyActionBarFlags(getAppCompatActionBar());
        } else {
            ActivityHelper.clearActionBarFlags(getAppCompatActionBar());
        }
        applyDisplayCutout();
    }

    private void applyDisplayCutout() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Display cutout settings exist from API 28, so older versions leave the window attributes
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutoutUtils.setCutoutMode(lp, 3);
            getWindow().setAttributes(lp);
        }
    }

    private void handleSessionFrom() {
        // Only global builds record a session; a missing intent or an empty sessionFrom extra
        // records nothing.
        if (!miui.os.Build.IS_GLOBAL_BUILD) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String sessionFrom = intent.getStringExtra("sessionFrom");
        if (!TextUtils.isEmpty(sessionFrom)) {
            Log.i(TAG, this.getClass().getSimpleName() + ":" + sessionFrom);
            SessionTracker.recordSession(sessionFrom);
        }
    }

    private DeviceViewModel getViewModel() {
        // Created on first use; configChange reads the field directly and relies on this having
        // run first.
        if (mDeviceViewModel == null) {
            mDeviceViewModel = (DeviceViewModel) new ViewModelProvider(this).get(DeviceViewModel.class);
        }
        return mDeviceViewModel;
    }

    private void prepareIntent(Intent intent) {
        // In split mode the split flags are added to the outgoing intent. The tracking id is added
        // only when the intent resolves to an activity; callers start the intent either way.
        if (isTabletSpitModel()) {
            Log.i(TAG, "handleStartActivityIntent addMiuiSplitFlags");
            ActivityUtils.setMiuiFlags(intent);
        }
        if (!IntentUtil.isActivityAvailable(this, intent)) {
            Log.e(TAG, "Intent not resolve!");
        } else {
            AlteRelStatHelper.Common.addTrackIdToIntent(intent);
        }
    }

    private void refreshPadding() {
        // Extra padding comes from the inherited getExtraHorizontalPadding and base padding from a
        // dimension resource; both are logged.
        miuixExtraHorizontalPadding = getExtraHorizontalPadding();
        miuixBasePadding = getResources().getDimensionPixelSize(2131169402);
        Log.i(TAG, "init  miuixExtraHorizontalPadding : " + miuixExtraHorizontalPadding + " miuixBasePadding : " + miuixBasePadding);
    }

    /**
     * Padding and the content layout are updated before the needChangePadding check, so subclasses
     * returning false still get those.
     */
    protected void configChange(Configuration configuration) {
        Drawable background;
        Log.d(TAG, "configChange");
        refreshPadding();
        ViewGroup contentView = findViewById(android.R.id.content);
        mDeviceViewModel.updateContentLayout(contentView, getAppCompatActionBar());
        if (!needChangePadding()) {
            return;
        }
        // A single root whose background differs from the frame's hands it to the frame and clears
        // its own; later calls find it null and skip.
        if (contentView != null && contentView.getChildCount() == 1) {
            View root = contentView.getChildAt(0);
            background = root.getBackground();
            if (background != null) {
                if (root.getBackground() != contentView.getBackground()) {
                    contentView.setBackground(background);
                    root.setBackground(null);
                }
            }
        }
        // Content set from a layout resource gets its root padding from the view model here.
        if (!mWindowsBar) {
            getViewModel().applyRootPadding(this.rootView);
        }
    }

    public void disableReportPageEvent() {
        reportPageEvent = false;
    }

    protected String getPageName() {
        return getClass().getName();
    }

    public String getStatName() {
        return getClass().getName();
    }

    public boolean isInternationalBuild() {
        return miui.os.Build.IS_INTERNATIONAL_BUILD;
    }


    /**
     * 是否处于平行视界分屏模式，根据Intent中的标记判断
     *
     * @return true 如果Intent带有平行视界标记
     */
    public boolean isTabletSpitModel() {
        return ScreenUtils.hasMiuiFlagSet(getIntent());
    }


    /**
     * 是否需要自适应全面屏手势线，返回true需要自适应，返回false不需要自适应，默认true
     *
     * @return true 需要自适应
     */
    protected boolean needAdapterFullScreenGestureLine() {
        return true;
    }

    public boolean needApplyPaddingContent() {
        return false;
    }

    protected boolean needChangePadding() {
        return true;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        Log.d("TAG", "onConfigurationChanged");
        super.onConfigurationChanged(configuration);
        getViewModel().setConfiguration(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        handleSessionFrom();

        if (needAdapterFullScreenGestureLine()) {
            DeviceUtils.checkNavigationBarAsync(this);
        }
        if (DeviceUtils.isMultiDisplayType()) {
            FoldChangeObserver mFoldChangeListener = new FoldChangeObserver(this);
            this.mFoldChangeListener = mFoldChangeListener;
            PaddingDeviceUtils.INSTANCE.registerFoldListener(mFoldChangeListener);
        }
        // Translucency needs API 30 (R) and a view model that both asks for it and reports an
        // inline action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && getViewModel().needsTranslucent() && getViewModel().isActionBarInline()) {
            setTranslucent(getViewModel().getTranslucentFlag());
        }
        setupImmersiveBar();
        if (isInternationalBuild()) {
            InternationalHelper.init(this);
        }
        Log.d(TAG, "onCreate");
        setExtraHorizontalPaddingEnable(true);
        setExtraPaddingApplyToContentEnable(needApplyPaddingContent());

        refreshPadding();
    }

    @Override
    protected void onDestroy() {
        FoldChangeObserver mFoldChangeListener;
        if (DeviceUtils.isMultiDisplayType() && (mFoldChangeListener = this.mFoldChangeListener) != null) {
            PaddingDeviceUtils.INSTANCE.unregisterFoldListener(mFoldChangeListener);
            this.mFoldChangeListener = null;
        }
        if (this instanceof TopStickViewHost) {
            ((TopStickViewHost) this).setTopStickViewData(null);
        }
        super.onDestroy();
    }

    /**
     * Subclass can override this to do more layout changes.
     */
    @Override
    public void onExtraPaddingChanged(int extraPadding) {
        super.onExtraPaddingChanged(extraPadding);
        // Stores the new extra padding, keeps the base padding from refreshPadding, and passes
        // both to updateExtraPagePadding.
        miuixExtraHorizontalPadding = extraPadding;
        Log.i(TAG, " 回调 miuixExtraHorizontalPadding : " + miuixExtraHorizontalPadding
                + " miuixBasePadding : " + miuixBasePadding);
        updateExtraPagePadding(miuixExtraHorizontalPadding, miuixBasePadding);
    }

    public void updateExtraPagePadding(int padding, int basePadding) {
    }

    @Override
    protected void onPause() {
        // Page end is reported before the superclass pause; page start after the superclass
        // resume.
        if (reportPageEvent) {
            AlteRelStatHelper.recordPageEnd(getPageName());
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reportPageEvent) {
            AlteRelStatHelper.recordPageStart(this, getPageName());
        }
        // Night mode and day mode set different system UI visibility flag values on the decor
        // view.
        if (ThemeUtils.isNightMode(getBaseContext())) {
            getWindow().getDecorView().setSystemUiVisibility(1024);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(9232);
        }
    }

    @Override
    public final void setContentView(int i) {
        // Inflated without a parent and kept in rootView; mWindowsBar is reset so configChange
        // pads it, and the current configuration goes to the view model first.
        this.rootView = LayoutInflater.from(this).inflate(i, null);
        this.mWindowsBar = false;
        getViewModel().setConfiguration(new Configuration(getResources().getConfiguration()));
        setContentView(this.rootView);
    }

    @Override
    public boolean shouldAdaptAutoDensity() {
        return true;
    }

    @Override
    public void startActivity(Intent intent) {
        // Both start methods pass the intent through prepareIntent first, which may modify it.
        prepareIntent(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int i) {
        prepareIntent(intent);
        super.startActivityForResult(intent, i);
    }
}
