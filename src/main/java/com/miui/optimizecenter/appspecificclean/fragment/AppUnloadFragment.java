/*
 * Lists the apps from cleanDataDispatcher.getSelectedApps in an AppSpecificAdapter sorted with the
 * no-argument AgeComparator. initData fills allModels from the dispatcher. loadCleanData and
 * loadUnloadData apply incoming selection through the base class, then rebuild allModels and give
 * it back to the adapter. Each item click and select-all ends in refreshState, which sets the next
 * button's jump mode from the selected count and redraws. initFields sums the selected and base
 * sizes, and getUnloadItems gathers checked models under "app_unload".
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

public class AppUnloadFragment extends AppSpecificCleanBaseFragment implements AppSpecificAdapter.ItemActionListener {

    private void refreshState() {
        // Zero selected entries turns jump mode on; any selection turns it off.
        boolean allUnchecked = (this.cleanModelHelper.getSelectedCount() == 0);
        layout.setNextButtonJumpMode(allUnchecked);
        if (cleanModelHelper == null) return;
        this.cleanModelHelper.notifyDataSetChanged();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onInflateView(inflater, container, savedInstanceState);
    }

    public void loadCleanData(List<BaseGroupItem<AppDataPackage, CleanModel>> appDataModels) {
        // Selection is applied to the dispatcher's list first, so the copy below carries it.
        updateAppDataBySelected(appDataModels, cleanDataDispatcher.getSelectedApps());
        // Clearing before the copy keeps repeated loads from duplicating entries.
        allModels.clear();
        allModels.addAll(cleanDataDispatcher.getSelectedApps());
        cleanModelHelper.setItems(allModels);
        refreshState();
    }

    public void loadUnloadData(List<ItemState> unloadModels) {
        updateUnloadDataBySelected(unloadModels, cleanDataDispatcher.getSelectedApps());
        allModels.clear();
        allModels.addAll(cleanDataDispatcher.getSelectedApps());
        cleanModelHelper.setItems(allModels);
        refreshState();
    }

    public void loadAllData(List<ItemState> resetModels) {
        // Only stores the reset models through the base class; this list is not rebuilt.
        setAppResetModels(resetModels);
    }

    @Override
    public void initAdapter() {
        cleanModelHelper = new AppSpecificAdapter();
        // Unlike AppResetFragment, no select state is set, so the adapter keeps its own default.
        cleanModelHelper.setComparator(new AgeComparator());
        cleanModelHelper.setItemActionListener(this);
        cleanModelHelper.setItems(allModels);
    }

    @Override
    public void initData() {
        // Fills the same list instance that initAdapter hands to the adapter.
        allModels.addAll(cleanDataDispatcher.getSelectedApps());
    }

    @Override
    public void initRecyclerView() {
        recyclerView.setAdapter(cleanModelHelper);
        recyclerView.addItemDecoration(listPaddingDecoration);
        // The sticky header this manager reports reaches setHeaderView through
        // UnloadFragmentHeaderListener.
        recyclerView.setLayoutManager(new UnloadFragmentLayoutManager(this, getContext(), cleanModelHelper).setStickyListener(new UnloadFragmentHeaderListener(this)));
    }

    @Override
    public void reattachObserver() {
        super.reattachObserver();
        if (recyclerView == null) {
            return;
        }
        // Removing before adding keeps a single copy of the padding decoration across reattaches.
        recyclerView.removeItemDecoration(listPaddingDecoration);
        recyclerView.addItemDecoration(listPaddingDecoration);
    }

    public long initFields() {
        // For example, a selected size of 300 plus a base of 100 returns 400.
        return this.cleanModelHelper.getSelectedSize() + this.cleanModelHelper.getBaseSize();
    }

    public List<ItemState> getUnloadItems() {
        // Checked models are gathered under the "app_unload" type before the list is returned.
        addSelectedModelsByType("app_unload");
        return unloadModels;
    }

    public boolean hasItems() {
        return allModels.size() > 0;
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
            StatReporter.recordWithExtra("767.3.0.1.18532", "\u5e94\u7528\u4e13\u6e05\u9875", true);
        }
    }

    @Override
    public void onItemClicked(int itemType) {
        refreshState();
    }

    public void setDate(long date) {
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
    }

}
