/*
 * Shows the summary of chosen items in three groups (unload, reset and app data) and drives the
 * clear button. The adapter is built over the base fragment's lists and calls back
 * onSelectionChanged. That callback enables the clear button only when the selection's total size
 * is not zero, until setAnimated(true) stops further updates. updateAllData refills the lists and
 * refreshes the adapter. animateLayoutChange, scrollToPosition and addScrollListener act on the
 * recycler view, so the view must be inflated first.
 */
package com.miui.optimizecenter.appspecificclean.fragment;

import android.os.Bundle;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.appspecificclean.adapter.AppSpecificCleanSelectAdapter;
import com.miui.optimizecenter.appspecificclean.data.SelectPosition;
import com.miui.optimizecenter.appspecificclean.data.SelectSummary;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.ItemState;
import com.miui.optimizecenter.selmevio.tree.AppDataPackage;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.cleaner.stats.StatReporter;
import androidx.recyclerview.widget.DefaultItemAnimator;

public class SummaryFragment extends AppSpecificCleanBaseFragment implements AppSpecificCleanSelectAdapter.OnItemActionListener {
    /**
     * Once true, updateEmptyView no longer touches the clear button, so the button keeps whatever
     * state it was last set to.
     */
    private boolean hasAnimated;

    private void updateEmptyView() {
        if (!this.hasAnimated && this.summaryAdapter != null) {
            boolean enabled = false;
            // A selected size of 0 disables the button; any other value enables it.
            if (this.summaryAdapter.buildSummary().getSelectedSize() != 0) {
                enabled = true;
            }
            this.layout.setClearButtonEnabled(enabled);
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onInflateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.color_appcleaner_main_lv_bg));
        return view;
    }

    @Override
    public void onItemClick(View child, AppDataPackage appDataModel) {
        Log.d("SummaryFragment", "onGroupItemClickSelectAdapter::appDataModel = " + appDataModel.getPackageName());
    }

    public void setAnimated(boolean animated) {
        this.hasAnimated = animated;
    }

    @Override
    public void onSelectionChanged() {
        updateEmptyView();
    }

    public void scrollToPosition(int position) {
        this.recyclerView.scrollToPosition(position);
    }

    @Override
    public void initAdapter() {
        // The adapter receives the base fragment's list objects themselves, not copies of them.
        this.summaryAdapter = new AppSpecificCleanSelectAdapter(this.unloadModels, this.resetModels, this.appDataModels, this.context);
        this.summaryAdapter.setCallback(this);
        this.summaryAdapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        Log.d("SummaryFragment", "initData");
    }

    @Override
    public void initRecyclerView() {
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.summaryAdapter);
        this.recyclerView.addItemDecoration(this.summaryDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // 1 is the vertical orientation constant.
        linearLayoutManager.setOrientation(1);
        this.recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void reattachObserver() {
        super.reattachObserver();
        if (this.recyclerView != null) {
            // Removing before adding keeps the same decoration instance from being attached twice.
            this.recyclerView.removeItemDecoration(this.summaryDecoration);
            this.recyclerView.addItemDecoration(this.summaryDecoration);
        }
    }

    public SelectPosition getFirstSelectedPosition() {
        return this.summaryAdapter.getFirstSelectedPosition();
    }

    public SelectSummary getSummaryStatistics() {
        return this.summaryAdapter.buildSummary();
    }

    public void animateLayoutChange() {
        // Only the first attached child is animated, and only if it is a ConstraintLayout;
        // otherwise nothing changes.
        View rootView = this.recyclerView.getChildAt(0);
        if (rootView instanceof ConstraintLayout) {
            ConstraintSet constraintSet = new ConstraintSet();
            // The constraints are cloned from a second layout resource and applied after
            // beginDelayedTransition, so the switch from the current constraints animates instead
            // of jumping.
            constraintSet.clone(this.context, R.layout.app_specific_data_select_after_animator);
            ConstraintLayout viewGroup = (ConstraintLayout) rootView;
            TransitionManager.beginDelayedTransition(viewGroup);
            constraintSet.applyTo(viewGroup);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_DayNight_NoTitle);
    }

    @Override
    public void onFragmentResume(boolean executeResume) {
        super.onFragmentResume(executeResume);
        // The stat event is recorded only when executeResume is false.
        if (!executeResume) {
            StatReporter.recordSimple("767.2.1.1.18542", true);
        }
    }

    @Override
    public void onItemClick(View view, CleanModel cleanModel) {
        Log.d("SummaryFragment", "onChildItemClickSelectAdapter::model = " + cleanModel.getPackageName());
    }

    public void setSummaryData(SelectPosition selectPosition) {
        this.summaryAdapter.removeSelected(selectPosition);
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        this.recyclerView.addOnScrollListener(listener);
    }

    public void updateAllData(List<ItemState> unloadData, List<ItemState> resetData, List<BaseGroupItem<AppDataPackage, CleanModel>> appData) {
        this.unloadModels.clear();
        // Each field list is cleared and refilled with a shallow copy of its argument, so later
        // changes to the caller's lists leave these fields alone; the items themselves are shared.
        this.unloadModels.addAll((Collection) new ArrayList(unloadData).clone());
        this.resetModels.clear();
        this.resetModels.addAll((Collection) new ArrayList(resetData).clone());
        this.appDataModels.clear();
        this.appDataModels.addAll((Collection) new ArrayList(appData).clone());
        // The adapter gets the caller's original lists, not the copies; a full redraw and a
        // clear-button update follow.
        this.summaryAdapter.refreshData(unloadData, resetData, appData, this.context);
        this.summaryAdapter.notifyDataSetChanged();
        updateEmptyView();
    }
}
