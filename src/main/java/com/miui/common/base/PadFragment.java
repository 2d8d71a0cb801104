/*
 * Fragment that shares its host activity's ConfigurationViewModel, reapplies the large-title state
 * to its own view when the observed configuration changes, and records page start and end on each
 * resume and pause. The view model is looked up only in onViewCreated.
 */
package com.miui.common.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.miui.common.base.viewmodel.ConfigurationViewModel;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import miui.os.Build;

public class PadFragment extends BaseFragment {
    private ConfigurationViewModel mPadViewModel;

    /**
     * Passes no action bar, so only this fragment's view is updated.
     */
    protected void configChange(Configuration configuration) {
        //宽度变化之后刷新标题
        mPadViewModel.applyLargeTitleState(getView(), null);
    }

    protected String getPageName() {
        return getClass().getName();
    }

    public boolean isInternationalBuild() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    /**
     * Like isTabletSpit, this reads the view model, so it is valid only after onViewCreated has
     * run.
     */
    protected boolean isOutWindow() {
        return mPadViewModel.isLargeTitle();
    }

    public boolean isTabletSpit() {
        return mPadViewModel.isTitleVisible();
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The activity scope gives the same instance BaseActivity uses; the view lifecycle owner
        // stops updates once the view is destroyed.
        mPadViewModel = new ViewModelProvider(requireActivity()).get(ConfigurationViewModel.class);
        mPadViewModel.getConfiguration().observe(getViewLifecycleOwner(), this::configChange);
    }
}
