/*
 * Base for the app-specific clean screens, holding the shared lists of chosen items, the adapters,
 * the item decorations and the header observer. attachActivity must run first: it stores the
 * layout and host, then creates the context, the selection dispatcher, the header observer and the
 * decorations, and then calls the subclass's initData and initAdapter. onInflateView calls
 * initRecyclerView, which in the subclasses uses those decorations and adapters, so attachActivity
 * needs to have run before the view is inflated. The add and update helpers keep the unload, reset
 * and app-data lists in step with checked states, comparing an ItemState's summary as a package
 * name.
 */
package com.miui.optimizecenter.appspecificclean.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.miui.alterel.R;
import com.miui.common.base.BaseFragment;
import com.miui.common.base.decoration.FixedPaddingItemDecoration;
import com.miui.common.base.decoration.PaddingItemDecoration;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.appspecificclean.AppSpecificCleanActivity;
import com.miui.optimizecenter.appspecificclean.adapter.AppSpecificAdapter;
import com.miui.optimizecenter.appspecificclean.adapter.AppSpecificCleanAdapter;
import com.miui.optimizecenter.appspecificclean.adapter.AppSpecificCleanSelectAdapter;
import com.miui.optimizecenter.appspecificclean.adapter.SpecificCleanAdapter;
import com.miui.optimizecenter.appspecificclean.layout.AppSpecificCleanLayout;
import com.miui.optimizecenter.appspecificclean.data.CleanSelection;
import com.miui.optimizecenter.appspecificclean.widget.AppSpecificCleanHost;
import com.miui.optimizecenter.appspecificclean.util.CardItemDecoration;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.ItemState;
import com.miui.optimizecenter.selmevio.tree.AppDataPackage;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.information.ui.NativeAdViewHolder;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;
import com.miui.optimizecenter.widget.recyclerview.header.HeaderAttachable;
import com.miui.optimizecenter.widget.recyclerview.header.HeaderViewUtils;

import java.util.ArrayList;
import java.util.List;

import miuix.recyclerview.widget.RecyclerView;

public abstract class AppSpecificCleanBaseFragment extends BaseFragment implements HeaderAttachable {
    private static final String TAG = "BaseFragment";
    public AppSpecificCleanHost activity;
    public AppSpecificAdapter cleanModelHelper;
    public AppSpecificCleanAdapter appDataAdapter;
    public AppSpecificCleanSelectAdapter summaryAdapter;
    public SpecificCleanAdapter resultAdapter;
    public List<ItemState> allModels = new ArrayList<>();
    /**
     * unloadModels and resetModels are filled by addCleanModelByType, which skips any item already
     * present by equals.
     */
    public List<ItemState> unloadModels = new ArrayList<>();
    public List<ItemState> resetModels = new ArrayList<>();
    public List<BaseGroupItem<AppDataPackage, CleanModel>> appDataModels = new ArrayList<>();
    public List<CardModel> infoList = new ArrayList<>();
    public long selectedSize = 0;
    public List<CardModel> infoListSelected = new ArrayList<>();
    public Context context;
    public AppSpecificCleanLayout layout;
    public RecyclerView recyclerView;
    public PaddingItemDecoration listPaddingDecoration;
    public FixedPaddingItemDecoration resultPaddingDecoration;
    public CardItemDecoration summaryDecoration;
    public CleanSelection cleanDataDispatcher;
    /**
     * Kept in a field so reattachObserver can detach the current observer before installing a new
     * one.
     */
    private Observer<View> headerViewObserver;
    /**
     * Built at construction with this fragment, so it already exists when any subclass adapter is
     * given it.
     */
    public NativeAdViewHolder.OnItemClickListener resultChangeListener = new FragmentItemClickListener(this);

    public void attachActivity(AppSpecificCleanActivity activity) {
        // A null activity leaves every field unset, so later calls that read cleanDataDispatcher,
        // layout or the adapters would meet null fields.
        if (activity == null) {
            return;
        }
        layout = activity.getCleanLayout();
        this.activity = activity;
        // Order matters: initFields supplies the context and decorations that the subclasses'
        // initAdapter and initRecyclerView read.
        initFields();
        initData();
        initAdapter();
    }

    public void setAppDataModels(List<BaseGroupItem<AppDataPackage, CleanModel>> list) {
        // Needs attachActivity first, since cleanDataDispatcher is only created in initFields.
        cleanDataDispatcher.setGroups(list);
    }

    public void setAppUnloadModels(List<ItemState> list) {
        cleanDataDispatcher.setOtherApps(list);
    }

    public void setAppResetModels(List<ItemState> list) {
        cleanDataDispatcher.setSelectedApps(list);
    }


    public void initDecorations() {
        // Each call replaces all three fields with new objects, sized from dimension resources.
        listPaddingDecoration = new PaddingItemDecoration(
                context.getResources()
                        .getDimensionPixelSize(R.dimen.list_padding_app_specific));
        summaryDecoration = new CardItemDecoration(
                context.getResources()
                        .getDimensionPixelSize(R.dimen.list_padding_app_specific_summary), context);
        resultPaddingDecoration = new FixedPaddingItemDecoration(
                context.getResources()
                        .getDimensionPixelSize(R.dimen.list_padding_app_specific_result));
    }

    public void reattachObserver() {
        initDecorations();
        // The old observer is removed before the new one is added, so only one reacts to header
        // changes; observe ties it to this fragment's lifecycle.
        getHeaderLiveData().removeObserver(headerViewObserver);
        headerViewObserver = new ListPaddingObserverAlt(this);
        getHeaderLiveData().observe(this, headerViewObserver);
    }

    private void initFields() {
        // The application context, not the activity, backs the resources and adapters built from
        // this field.
        context = Application.getInstance().getApplicationContext();
        cleanDataDispatcher = new CleanSelection();
        headerViewObserver = new ListPaddingObserver(this);
        getHeaderLiveData().observe(this, headerViewObserver);
        initDecorations();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_DayNight_NoTitle);
        Log.d(TAG, "onCreate");
    }

    public void addSelectedModelsByType(String cType) {
        int i;
        // Each branch clears its target list and refills it with only the entries that are checked
        // now, so items unchecked since the last call are dropped. Both the unload and reset
        // branches read cleanModelHelper's items. An unknown type changes nothing.
        if ("app_unload".equals(cType)) {
            List<ItemState> list = this.cleanModelHelper.getItems();
            this.unloadModels.clear();
            for (i = 0; i < list.size(); i++) {
                if (list.get(i).isChecked()) {
                    addCleanModelByType("app_unload", list.get(i));
                }
            }
        } else if ("app_reset".equals(cType)) {
            List<ItemState> list2 = this.cleanModelHelper.getItems();
            this.resetModels.clear();
            for (i = 0; i < list2.size(); i++) {
                if (list2.get(i).isChecked()) {
                    addCleanModelByType("app_reset", list2.get(i));
                }
            }
        } else if ("app_data".equals(cType)) {
            List<BaseGroupItem<AppDataPackage, CleanModel>> list3 = this.appDataAdapter.getData();
            this.appDataModels.clear();
            for (i = 0; i < list3.size(); i++) {
                // A group counts as soon as any of its children is selected, that is, when its
                // select count is not 0.
                if (list3.get(i).getGroupData().getSelectCount() != 0) {
                    addCleanAppDataModel(list3.get(i));
                }
            }
        }
    }


    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.op_activity_app_specific_clean, null);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        // initRecyclerView runs only after recyclerView is found; subclasses read their adapter
        // and decorations in it.
        initRecyclerView();
        return rootView;
    }

    public void addCleanModelByType(String cType, ItemState model) {
        // 65535 is the largest char value and acts as "no match", which falls through to the
        // default branch that does nothing.
        char c = 65535;
        // hash codes of "app_unload" and "app_reset"
        switch (cType.hashCode()) {
            case 1335880413:
                // The equals check guards against another string that happens to have the same
                // hash code.
                if (cType.equals("app_unload")) {
                    c = 0;
                    break;
                }
                break;
            case 1841175985:
                if (cType.equals("app_reset")) {
                    c = 1;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                // contains uses equals, so an item equal to one already present is skipped; adding
                // the same checked item twice leaves one entry.
                if (!this.unloadModels.contains(model)) {
                    Log.d(TAG, "addCleanModelByType:: type = app_unload pkg = " + model.getSummary());
                    this.unloadModels.add(model);
                    return;
                }
                return;
            case 1:
                if (!this.resetModels.contains(model)) {
                    Log.d(TAG, "addCleanModelByType:: type = app_reset pkg = " + model.getSummary());
                    this.resetModels.add(model);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void addCleanAppDataModel(BaseGroupItem<AppDataPackage, CleanModel> model) {
        // The same rule applies to groups: a group already present by equals is not added again.
        if (this.appDataModels.contains(model)) {
            return;
        }
        Log.d(TAG, "addCleanModelByCleanAppData:: type = app_data pkg = " + model.getGroupData().getPackageName());
        this.appDataModels.add(model);
    }

    public void updateClearDataBySelected(List<ItemState> allLists, ArrayList<BaseGroupItem<AppDataPackage, CleanModel>> clearDataLists) {
        // For each checked entry, every group whose package name equals that entry's summary is
        // collected. Removal happens once at the end, so the index loop over clearDataLists never
        // sees shifted indices. Example: checked summaries [a] with groups [a, b] leave [b].
        List<BaseGroupItem<AppDataPackage, CleanModel>> delData = new ArrayList<>();
        for (int i = 0; i < allLists.size(); i++) {
            if (allLists.get(i).isChecked()) {
                for (int j = 0; j < clearDataLists.size(); j++) {
                    String pkg = allLists.get(i).getSummary();
                    String clearDataPkg = clearDataLists.get(j).getGroupData().getPackageName();
                    if (pkg.equals(clearDataPkg)) {
                        delData.add(clearDataLists.get(j));
                        Log.d(TAG, "updateDataBySelectedToClearData:: remove pkg = " + clearDataPkg);
                    }
                }
            }
        }
        // removeAll drops every element equal to a collected one, duplicates included.
        clearDataLists.removeAll(delData);
    }

    public void updateAppDataBySelected(List<BaseGroupItem<AppDataPackage, CleanModel>> clearDataLists, List<ItemState> allLists) {
        // The children of all groups are flattened first, so the check on each child, not on its
        // group, decides a match.
        List<CleanModel> dataList = new ArrayList<>();
        for (int i = 0; i < clearDataLists.size(); i++) {
            dataList.addAll(clearDataLists.get(i).getGroupData().getChilds());
        }
        List<ItemState> delList = new ArrayList<>();
        // Example: a checked child with package a removes every entry whose summary is a from
        // allLists, even if the other children of its group are unchecked.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isChecked()) {
                for (int j = 0; j < allLists.size(); j++) {
                    String clearDataPkg = dataList.get(i).getPackageName();
                    String allPkg = allLists.get(j).getSummary();
                    if (clearDataPkg.equals(allPkg)) {
                        delList.add(allLists.get(j));
                        Log.d(TAG, "updateDataBySelected:: remove pkg = " + allPkg);
                    }
                }
            }
        }
        allLists.removeAll(delList);
    }

    public void updateUnloadDataBySelected(List<ItemState> uninstalLists, List<ItemState> selections) {
        // Works like updateClearDataBySelected, but on two ItemState lists: each checked entry in
        // uninstalLists removes every entry in selections with the same summary, and uninstalLists
        // itself is left unchanged.
        List<ItemState> delData = new ArrayList<>();
        for (int i = 0; i < uninstalLists.size(); i++) {
            if (uninstalLists.get(i).isChecked()) {
                for (int j = 0; j < selections.size(); j++) {
                    String pkg = uninstalLists.get(i).getSummary();
                    String selectPkg = selections.get(j).getSummary();
                    if (pkg.equals(selectPkg)) {
                        delData.add(selections.get(j));
                        Log.d(TAG, "updateDataBySelected:: remove pkg = " + selectPkg);
                    }
                }
            }
        }
        selections.removeAll(delData);
    }

    public abstract void initAdapter();

    public abstract void initData();

    public abstract void initRecyclerView();

    @Override
    public void attachHeader(View view) {
        // Header views delivered through HeaderAttachable are stored via HeaderViewUtils;
        // getHeaderLiveData exposes them to the header observers.
        setHeaderView(view);
    }

    public void setHeaderView(View view) {
        HeaderViewUtils.setHeaderView(this, view);
    }

    public LiveData<View> getHeaderLiveData() {
        return HeaderViewUtils.getHeaderLiveData(this);
    }
}
