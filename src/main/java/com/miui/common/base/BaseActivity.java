/*
 * Base activity that fits its layout to fold devices and split windows, and records page start and
 * end for analytics. Its state lives in a ConfigurationViewModel that is scoped to the activity
 * and created lazily; it holds the floating style, the large-title flag and title visibility, and
 * PadFragment reads the same instance. On fold devices, onCreate observes the view model's
 * configuration and runs configChange, which reapplies the title state, moves a single content
 * child's background onto the container and resets horizontal padding. Fold events reach the view
 * model through a listener that is registered in onCreate and removed in onDestroy.
 */
package com.miui.common.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.miui.alterel.R;
import com.miui.common.base.viewmodel.ConfigurationViewModel;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.ui.UiUtils;
import com.miui.optimizecenter.util.ActivityLaunchUtil;
import com.miui.optimizecenter.util.DeviceUtils;
import com.miui.optimizecenter.util.PaddingUtils;
import com.miui.optimizecenter.util.ReflectUtils;
import com.miui.optimizecenter.widget.recyclerview.header.HeaderAttachable;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

import miui.os.Build;

import miuix.appcompat.app.AppCompatActivity;
import miuix.autodensity.k;

public class BaseActivity extends AppCompatActivity implements k {
    public static final String INTENT_EXTRA_KEY_LEVEL = "level";
    /**
     * Read through getViewModel, which fills it on first use; configChange reads it directly,
     * which works because configChange is only bound to the observer after getViewModel has run.
     */
    ConfigurationViewModel mDeviceViewModel;
    private ActivityFoldListener mFoldChangeListener;
    /**
     * Set true by the fold-device setup in adapterDeviceOnCreate and cleared by
     * setContentView(int), so whichever runs last decides whether configChange updates title
     * visibility on rootView.
     */
    protected boolean mWindowsBar;
    protected View rootView;
    private boolean reportPageEvent = true;

    /**
     * Static and holding only a weak reference, so the registered listener does not keep the
     * activity reachable; after the activity is collected, fold events are ignored.
     */
    private static class ActivityFoldListener extends FoldChangeListener {
        private WeakReference<BaseActivity> activityRef;

        public ActivityFoldListener(BaseActivity baseActivity) {
            activityRef = new WeakReference<>(baseActivity);
        }

        @Override
        public void onFoldChanged(boolean isFolded) {
            BaseActivity baseActivity = activityRef.get();
            if (baseActivity != null) {
                baseActivity.getViewModel().setLargeTitle(isFolded);
            }
        }
    }

    /**
     * Runs only from the configuration observer set up on fold devices. Subclasses that return
     * false from needChangePadding keep the title update but skip the background move, title
     * visibility and padding reset.
     */
    protected void configChange(Configuration configuration) {
        Log.d("TAG", "configChange");
        ViewGroup viewGroup = findViewById(android.R.id.content);
        mDeviceViewModel.applyLargeTitleState(viewGroup, getAppCompatActionBar());
        //宽度变化后需要重新调整background到遮罩层
        if (!needChangePadding()) {
            return;
        }
        // Handled only when the content container has exactly one child whose background differs
        // from the container's: the drawable moves to the container and is cleared on the child,
        // so it is not drawn twice.
        if (viewGroup != null && viewGroup.getChildCount() == 1) {
            View originalChild = viewGroup.getChildAt(0);
            Drawable originalBg = originalChild.getBackground();
            if (originalBg != null) {
                if (originalChild.getBackground() != viewGroup.getBackground()) {
                    viewGroup.setBackground(originalBg);
                    originalChild.setBackground(null);
                }
            }
        }
        if (!mWindowsBar) {
            getViewModel().updateLargeTitleVisibility(rootView);
        }
        setDefaultExtraHorizontalPaddingLevel();
    }

    public void disableReportPageEvent() {
        this.reportPageEvent = false;
    }

    protected String getPageName() {
        return getClass().getName();
    }

    public String getStatName() {
        return getClass().getName();
    }

    public boolean isInternationalBuild() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    /**
     * Returns false for a missing intent, a non-fold device or any reflection failure; otherwise
     * it returns true only when the value 4 is set in the intent's getMiuiFlags result.
     */
    public boolean isTabletSpitModel() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        if (PaddingUtils.isFoldDevice()) {
            try {
                // For example, flags 6 give 6 & 4 = 4, so the result is true; flags 3 give 3 & 4 =
                // 0, so the result is false.
                int miuiFlags = ReflectUtils.invokeMethodTyped(intent, int.class, "getMiuiFlags", null).intValue();
                getViewModel();
                return ((miuiFlags & 4) != 0);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return false;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return false;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        getViewModel().onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (needAdapterFullScreenGestureLine()) {
            DeviceUtils.checkNavigationBar(this);
        }
        // Only on API 30 and above, and only for a floating no-padding style; translucency follows
        // shouldUseCompactLayout.
        if (android.os.Build.VERSION.SDK_INT >= 30 && getViewModel().isFloatingNoPadding()) {
            setTranslucent(getViewModel().shouldUseCompactLayout());
        }
        mFoldChangeListener = new ActivityFoldListener(this);
        PaddingUtils.registerFoldListener(mFoldChangeListener);
        adapterDeviceOnCreate();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no fold callback arrives during teardown; an
        // attached header is also cleared.
        PaddingUtils.unregisterFoldListener(mFoldChangeListener);
        mFoldChangeListener = null;
        if (this instanceof HeaderAttachable) {
            ((HeaderAttachable) this).attachHeader(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Checked on each pause and resume, so disableReportPageEvent called before the first
        // onResume suppresses both records.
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
    }

    /**
     * The layout mode is stored in the view model before the same value is applied as the padding
     * level.
     */
    protected void setCustomExtraHorizontalPaddingLevel(int layout) {
        getViewModel().setLayoutMode(layout);

        setExtraHorizontalPaddingEnable(true);
        setExtraHorizontalPaddingLevel(layout);
    }

    protected void setDefaultExtraHorizontalPaddingLevel() {
        setExtraHorizontalPaddingEnable(true);
        // Split mode uses level 1, which is also stored as the layout mode; otherwise level 2 is
        // applied and the view model is left unchanged.
        if (isTabletSpitModel()) {
            setCustomExtraHorizontalPaddingLevel(1);
        } else {
            setExtraHorizontalPaddingLevel(2);
        }
    }

    @Override
    public void setTheme(int resId) {
        getViewModel().setFloatingStyle(resId);
        if (getViewModel().isFloatingNoPadding() && isTabletSpitModel()) {
            resId = R.style.MainScanningTheme;
            getViewModel().setFloatingStyle(R.style.MainScanningTheme);
        }
        super.setTheme(resId);
    }

    protected boolean needAdapterFullScreenGestureLine() {
        return true;
    }

    protected boolean needChangePadding() {
        return true;
    }

    @Override
    public boolean shouldAdaptAutoDensity() {
        return true;
    }

    @Override
    public final void setContentView(int layout) {
        // Inflated without a parent, and the view model gets a copy of the current configuration
        // before the view is attached.
        rootView = LayoutInflater.from(this).inflate(layout, null);
        mWindowsBar = false;
        getViewModel().onConfigurationChanged(new Configuration(getResources().getConfiguration()));
        setContentView(rootView);
    }

    @Override
    public void startActivity(Intent intent) {
        // In split mode the outgoing intent gets a flag added by ActivityLaunchUtil before launch.
        if (isTabletSpitModel()) {
            ActivityLaunchUtil.addMiuiFlag(intent);
        }
        super.startActivity(intent);
    }

    private ConfigurationViewModel getViewModel() {
        // ViewModelProvider(this) returns the same instance for this activity across calls and
        // configuration changes.
        if (mDeviceViewModel == null) {
            mDeviceViewModel = new ViewModelProvider(this).get(ConfigurationViewModel.class);
        }
        return mDeviceViewModel;
    }

    private void adapterDeviceOnCreate() {
        if (PaddingUtils.isFoldDevice()) {
            // Runs only on fold devices, with this activity as lifecycle owner; title visibility
            // starts equal to split mode.
            getViewModel().getConfiguration().observe(this, this::configChange);
            getViewModel().onConfigurationChanged(
                    new Configuration(getResources().getConfiguration()));
            //初始化
            getViewModel().setTitleVisible(isTabletSpitModel());
            mWindowsBar = true;
            // Large title keeps the action bar (reset); otherwise it is hidden.
            if (getViewModel().isLargeTitle()) {
                UiUtils.resetActionBar(getAppCompatActionBar());
            } else {
                UiUtils.hideActionBar(getAppCompatActionBar());
            }
        }
    }
}
