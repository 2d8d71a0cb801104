/*
 * Shows app data groups from cleanDataDispatcher in an AppSpecificCleanAdapter and keeps the next
 * button's mode in step with the selection. Data arrives through onDataLoaded, which stores the
 * groups, applies the residue selection, passes the dispatcher's groups to the adapter and
 * refreshes. Every group click, child click, check change and select-all callback ends in
 * refreshCheckState, which sets the layout's jump mode from the selected count and redraws.
 * initAdapter has to run before initRecyclerView, which attaches appDataAdapter together with a
 * sticky-header layout manager. Indicator clicks switch the activity to the unload or reset tab.
 */
package com.miui.optimizecenter.appspecificclean.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.alterel.R;
import com.miui.optimizecenter.appspecificclean.adapter.AppSpecificCleanAdapter;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.ItemState;
import com.miui.optimizecenter.selmevio.tree.AppDataPackage;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;

import java.util.ArrayList;
import java.util.List;

import app.cleaner.stats.StatReporter;

public class AppCleanDataFragment extends AppSpecificCleanBaseFragment implements AppSpecificCleanAdapter.OnItemActionListener {

    private void refreshCheckState() {
        // Zero selected entries turns the next button's jump mode on; any selection turns it off.
        boolean allUnchecked = (appDataAdapter.getSelectedCount() == 0);
        layout.setNextButtonJumpMode(allUnchecked);
        if (appDataAdapter == null) {
            return;
        }
        appDataAdapter.notifyDataUpdated();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onInflateView(inflater, container, savedInstanceState);
    }

    public void onDataLoaded(List<ItemState> residueDataModels, List<BaseGroupItem<AppDataPackage, CleanModel>> appDataModels) {
        setAppDataModels(appDataModels);
        // Runs before updateData, so whatever updateClearDataBySelected changes in the
        // dispatcher's groups is already there when the adapter receives them.
        updateClearDataBySelected(residueDataModels, (ArrayList) cleanDataDispatcher.getGroups());
        appDataAdapter.updateData(cleanDataDispatcher.getGroups());
        refreshCheckState();
    }

    @Override
    public void initAdapter() {
        appDataAdapter = new AppSpecificCleanAdapter(context, cleanDataDispatcher.getGroups());
        appDataAdapter.setSelectMode(2);
        appDataAdapter.setShowExtraInfo(true);
        appDataAdapter.setListener(this);
    }

    @Override
    public void initData() {
        Log.d("AppCleanDataFragment", "initData");
    }

    @Override
    public void initRecyclerView() {
        recyclerView.setAdapter(appDataAdapter);
        recyclerView.addItemDecoration(listPaddingDecoration);
        // The layout manager reads from the same adapter and reports its sticky header to
        // DataFragmentHeaderListener, which hands it to setHeaderView.
        recyclerView.setLayoutManager(new DataFragmentLayoutManager(this, getContext(), appDataAdapter).setStickyListener(new DataFragmentHeaderListener(this)));
    }

    @Override
    public void reattachObserver() {
        super.reattachObserver();
        if (recyclerView == null) {
            return;
        }
        // Removing before adding keeps one copy of the decoration, since RecyclerView keeps every
        // decoration it is given, including repeats.
        recyclerView.removeItemDecoration(listPaddingDecoration);
        recyclerView.addItemDecoration(listPaddingDecoration);
    }

    public ArrayList<BaseGroupItem<AppDataPackage, CleanModel>> initFields() {
        // Collects the checked models under the "app_data" type before returning the stored group
        // list.
        addSelectedModelsByType("app_data");
        return (ArrayList<BaseGroupItem<AppDataPackage, CleanModel>>) appDataModels;
    }

    public boolean hasData() {
        // Checks the dispatcher's groups, not the adapter's rows.
        return (cleanDataDispatcher.getGroups().size() > 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_DayNight_NoTitle);
    }

    @Override
    public void onFragmentResume(boolean isFirstOpen) {
        super.onFragmentResume(isFirstOpen);
        // Reported only when the fragment resumes after its first opening.
        if (!isFirstOpen) {
            StatReporter.recordWithExtra("767.5.0.1.18540", "\u5e94\u7528\u4e13\u6e05\u9875", true);
        }
    }

    public void setDate(long date) {
        // Forwards the value to the adapter's extra size.
        appDataAdapter.setExtraSize(date);
    }

    @Override
    public void onGroupClick(View view, AppDataPackage appDataPackage) {
        // Toggles the package's own check flag, then redraws through refreshCheckState.
        appDataPackage.setIsChecked(!appDataPackage.isChecked());
        refreshCheckState();
    }

    @Override
    public void onChildClick(View view, CleanModel cleanModel) {
        cleanModel.setIsChecked(!cleanModel.isChecked());
        refreshCheckState();
    }

    @Override
    public void onCheckChanged(Object model, boolean isChecked) {
        refreshCheckState();
    }

    @Override
    public void onSelectAllChanged(boolean isChecked) {
        // The adapter changes every entry before the button mode is recomputed from the new count.
        appDataAdapter.setAllChecked(isChecked);
        refreshCheckState();
    }

    @Override
    public void onIndicatorClick(int tabId) {
        // Tab id 1 opens "app_unload" and 2 opens "app_reset"; any other id is ignored.
        switch (tabId) {
            case 1:
                activity.selectTab("app_unload");
                return;
            case 2:
                activity.selectTab("app_reset");
                return;
            default:
                return;
        }
    }

}
