/*
 * Lists the apps from cleanDataDispatcher.getOtherApps in an AppSpecificAdapter sorted with
 * AgeComparator(0) and using select state 1. initData fills allModels from the dispatcher.
 * loadCleanData and loadResetData first apply incoming selection through the base class, then
 * rebuild allModels and hand it back to the adapter. Every item click and select-all ends in
 * refreshState, which sets the next button's jump mode from the selected count and redraws.
 * initFields adds the selected size to the base size set through setDate, getResetItems gathers
 * checked models under "app_reset", and the "app_unload" action switches to that tab.
 */
package com.miui.optimizecenter.appspecificclean.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.alterel.R;
import com.miui.optimizecenter.appspecificclean.adapter.AppSpecificAdapter;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.ItemState;
import com.miui.optimizecenter.selmevio.sort.AgeComparator;
import com.miui.optimizecenter.selmevio.tree.AppDataPackage;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;

import java.util.List;

import app.cleaner.stats.StatReporter;

public class AppResetFragment extends AppSpecificCleanBaseFragment implements AppSpecificAdapter.ItemActionListener {

    private void refreshState() {
        // Zero selected entries turns jump mode on; any selection turns it off.
        boolean allUnchecked = (cleanModelHelper.getSelectedCount() == 0);
        layout.setNextButtonJumpMode(allUnchecked);
        if (cleanModelHelper == null)
            return;
        cleanModelHelper.notifyDataSetChanged();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onInflateView(inflater, container, savedInstanceState);
    }

    public void loadCleanData(List<BaseGroupItem<AppDataPackage, CleanModel>> appDataModels) {
        // Selection is applied to the dispatcher's list before it is copied, so the copy in
        // allModels carries it.
        updateAppDataBySelected(appDataModels, cleanDataDispatcher.getOtherApps());
        // Clearing first keeps repeated loads from stacking; two loads of 3 apps leave 3 entries,
        // not 6.
        allModels.clear();
        allModels.addAll(cleanDataDispatcher.getOtherApps());
        // The adapter receives the same allModels instance that initAdapter gave it, after it has
        // been refilled.
        cleanModelHelper.setItems(allModels);
        refreshState();
    }

    public void loadResetData(List<ItemState> resetModels) {
        updateUnloadDataBySelected(resetModels, cleanDataDispatcher.getOtherApps());
        allModels.clear();
        allModels.addAll(cleanDataDispatcher.getOtherApps());
        cleanModelHelper.setItems(allModels);
        refreshState();
    }

    public void loadAllData(List<ItemState> unloadModels) {
        // Only stores the unload models through the base class; the list shown here is not
        // rebuilt.
        setAppUnloadModels(unloadModels);
    }

    @Override
    public void initAdapter() {
        cleanModelHelper = new AppSpecificAdapter();
        // Sorts with AgeComparator(0), while AppUnloadFragment uses the no-argument AgeComparator.
        cleanModelHelper.setComparator(new AgeComparator(0));
        cleanModelHelper.setItemActionListener(this);
        cleanModelHelper.setSelectState(1);
        cleanModelHelper.setItems(allModels);
    }

    @Override
    public void initData() {
        // Appends to allModels, which initAdapter has already handed to the adapter as its items.
        allModels.addAll(cleanDataDispatcher.getOtherApps());
    }

    @Override
    public void initRecyclerView() {
        recyclerView.setAdapter(cleanModelHelper);
        recyclerView.addItemDecoration(listPaddingDecoration);
        recyclerView.setLayoutManager(new ResetFragmentLayoutManager(this, getContext(), cleanModelHelper).setStickyListener(new ResetFragmentHeaderListener(this)));
    }

    @Override
    public void reattachObserver() {
        super.reattachObserver();
        if (recyclerView == null) {
            return;
        }
        recyclerView.removeItemDecoration(listPaddingDecoration);
        recyclerView.addItemDecoration(listPaddingDecoration);
    }

    public long initFields() {
        // The total is the selected size plus the base size from setDate; for example, 200
        // selected plus a base of 50 returns 250.
        return this.cleanModelHelper.getSelectedSize() + this.cleanModelHelper.getBaseSize();
    }

    public List<ItemState> getResetItems() {
        // Checked models are gathered under the "app_reset" type before the list is returned.
        addSelectedModelsByType("app_reset");
        return resetModels;
    }

    public boolean hasItems() {
        return allModels.size() > 0;
    }

    public boolean isNothingSelected() {
        return (this.cleanModelHelper.getSelectedCount() == 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_DayNight_NoTitle);
    }

    @Override
    public void onFragmentResume(boolean isFirstOpen) {
        super.onFragmentResume(isFirstOpen);
        if (!isFirstOpen) {
            // Reported only when the fragment resumes after its first opening.
            StatReporter.recordWithExtra("767.4.0.1.18534", "\u5e94\u7528\u4e13\u6e05\u9875", true);
        }
    }

    @Override
    public void onItemClicked(int itemType) {
        refreshState();
    }

    public void setDate(long date) {
        // The value becomes the adapter's base size, which initFields adds to the selected size.
        this.cleanModelHelper.setBaseSize(date);
    }

    @Override
    public void onSelectAllChanged(boolean isChecked) {
        // Every item changes before refreshState recomputes the button mode.
        this.cleanModelHelper.selectAll(isChecked);
        refreshState();
    }

    @Override
    public void onActionClick(String name) {
        // Only "app_unload" is handled; any other action name does nothing.
        if (name.equals("app_unload"))
            activity.selectTab("app_unload");
    }

}
