/*
 * Base fragment that turns on Miuix extra horizontal padding in onCreate, keeps the current extra
 * and base padding values, and reports page start and end to AlteRelStatHelper from onResume and
 * onPause. In onViewCreated it gets a ConfigurationViewModel scoped to the host activity and
 * passes each configuration it emits to configChange. mPadViewModel is set only in onViewCreated,
 * so configChange, isOutWindow and isTabletSpit must not be called before the view is created.
 * Subclasses react to padding changes by overriding updateExtraPagePadding, which is empty here.
 */
package com.miui.common.base;

import com.miui.common.base.viewmodel.ConfigurationViewModel;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import miui.os.Build;

public class BaseFragment extends MiuixFragment {
    public static final String TAG = "BaseFragment";
    public int miuixExtraHorizontalPadding = 0;
    public int miuixBasePadding = 0;

    /**
     * Shared with every fragment in the same activity, because the provider is scoped to
     * requireActivity().
     */
    private ConfigurationViewModel mPadViewModel;

    private void initPaddingValues() {
        miuixExtraHorizontalPadding = getExtraHorizontalPadding();
        // Base padding is read as whole pixels from a dimension resource and logged together with
        // the extra padding.
        miuixBasePadding = getResources().getDimensionPixelSize(2131169476);
        Log.i(TAG, "init  miuixExtraHorizontalPadding : " + miuixExtraHorizontalPadding + " miuixBasePadding : " + miuixBasePadding);
    }

    protected void configChange(Configuration newConfig) {
        // Reapplies the large-title state to this fragment's current root view and ignores
        // newConfig.
        mPadViewModel.applyLargeTitleState(getView(), null);
    }

    protected String getPageName() {
        // The fully qualified class name is the page key, so onResume and onPause always report
        // the same name.
        return getClass().getName();
    }

    public boolean isInternationalBuild() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    protected boolean isOutWindow() {
        return mPadViewModel.isLargeTitle();
    }

    public boolean isTabletSpit() {
        return mPadViewModel.isTitleVisible();
    }

    public boolean needApplyPaddingContent() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the view exists, so that padding callbacks apply to this
        // fragment.
        setExtraHorizontalPaddingEnable(true);
        // Subclasses return true from needApplyPaddingContent to have the padding applied to the
        // content as well.
        setExtraPaddingApplyToContentEnable(needApplyPaddingContent());
        initPaddingValues();
    }

    @Override
    public void onExtraPaddingChanged(int extraPadding) {
        super.onExtraPaddingChanged(extraPadding);
        // Keeps the field in step with the latest callback value before it is forwarded to the
        // hook.
        miuixExtraHorizontalPadding = extraPadding;
        Log.i(TAG, " 回调 miuixExtraHorizontalPadding: " + miuixExtraHorizontalPadding + " miuixBasePadding : " + miuixBasePadding);
        updateExtraPagePadding(miuixExtraHorizontalPadding, miuixBasePadding);
    }

    @Override
    public void onPause() {
        super.onPause();
        AlteRelStatHelper.recordPageEnd(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        AlteRelStatHelper.recordPageStart(getActivity(), getPageName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPadViewModel = new ViewModelProvider(requireActivity()).get(ConfigurationViewModel.class);
        // The observer is bound to the view lifecycle, so it stops when the view is destroyed and
        // is added again on the next onViewCreated.
        mPadViewModel.getConfiguration().observe(getViewLifecycleOwner(), obj -> configChange((Configuration) obj));
    }

    public void updateExtraPagePadding(int padding, int basePadding) {
    }
}
