/*
 * Shows app data scan results as a sortable list of per-package groups and lets the user clean the
 * checked entries. The inherited rootGroup holds PackageUselessGroup children. rebuildShowingList
 * mirrors them into showingList as collapsed BaseGroupItems, which AppDataAdapter renders. On the
 * first pre-draw, applyPendingData sorts and shows the data, or starts a scan when there is none.
 * Later scan results go through onItemScanned, which batches list refreshes on a main-thread
 * handler. The header spinner swaps the comparator and saves the choice through SortSaver. A
 * confirmed clean collects the checked models, and onItemsRemoved then prunes groups and
 * republishes sizes.
 */
package com.miui.optimizecenter.selmevio.appdata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.analytics.resultPageTrack.ResultPageTrackHelper;
import com.miui.optimizecenter.common.ExpandableGroup;
import com.miui.optimizecenter.selmevio.AbstractSelmeVioActivity;
import com.miui.optimizecenter.selmevio.ConfirmDialogHelper;
import com.miui.optimizecenter.selmevio.SelmeVioType;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import miuix.appcompat.widget.Spinner;

import app.util2.AlteRelLogger;
import app.util2.ScreenUtils;

import app.clean2.TaskExecutor;

import app.actionbar.ActivityHelper;
import format.SizeFormatter;

import scanresult.ExpandableItem;
import scanresult.ScanResultManager;
import selmevio.model.AppDataCategory;
import selmevio.model.PackageUselessGroup;

import com.miui.optimizecenter.cleanoptions.LargeFileSortType;
import com.miui.optimizecenter.selmevio.sort.SimpleSortComparator;

import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;

public class AppDataActivity extends AbstractSelmeVioActivity
        implements AppDataAdapter.OnItemActionListener, CacheActivityView.CleanButtonListener, AdapterView.OnItemSelectedListener {
    /**
     * Inflated in onCreate against the list and handed to the adapter as its header; it hosts
     * sortSpinner.
     */
    private View spinnerHeaderView;
    private Spinner sortSpinner;
    /**
     * Intent extra read in onCreate; when it is null, the result-page tracking in onResume and
     * onConfirm is skipped.
     */
    private String enterWay;
    private AppDataAdapter adapter;
    private CacheActivityView cacheView;
    /**
     * Same object as rootGroup, cast in onCreate so onConfirm can fetch children typed as
     * PackageUselessGroup.
     */
    private AppDataCategory rootData;
    /**
     * Replaced in onCreate by sizeComparator or nameComparator according to the saved sort_type.
     * Every sort of rootGroup and getComparator use it.
     */
    private SimpleSortComparator currentComparator = new SimpleSortComparator();
    private final SimpleSortComparator sizeComparator = new SimpleSortComparator(LargeFileSortType.SIZE);
    private final SimpleSortComparator nameComparator = new SimpleSortComparator(LargeFileSortType.NAME);

    /**
     * The adapter is constructed with this same list, so it must be rebuilt from rootGroup before
     * each setData call.
     */
    private final List showingList = new ArrayList();
    /**
     * Set by scheduleRefresh and cleared by onDelayedRefresh or prepareData; a runnable that fires
     * after the flag was cleared does nothing.
     */
    private boolean refreshPending = false;
    /**
     * Snapshot of rootGroup's children taken in applyPendingData and drained once by updateView.
     */
    private List pendingModels;
    /**
     * 0 selects size order and 1 selects name order, matching the spinner positions.
     */
    private int sortType;
    
    /**
     * Bound to the main looper, so refreshRunnable's adapter updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshRunnable = () -> onDelayedRefresh();

    /**
     * Runs once, from the pre-draw listener set in onCreate. With existing children it sorts them
     * and snapshots them into pendingModels, and updateView then feeds each one to onItemScanned.
     * When rootGroup is empty, an empty list is shown and a permission check and scan start.
     */
    private void applyPendingData() {
        sortSpinner.setOnItemSelectedListener(this);
        rootGroup.sortChild(currentComparator);
        if (!rootGroup.isEmpty()) {
            pendingModels = new ArrayList(rootGroup.getChilds());
            rebuildShowingList();
        }
        adapter.setData(showingList);
        updateView();
        if (rootGroup.isEmpty()) {
            checkPermissionThenScan();
        }
    }

    private void adjustContentInset() {
        Rect contentInset = getContentInset();
        if (contentInset != null && contentInset.top > 0) {
            onContentInsetChanged(contentInset);
        }
    }

    /**
     * The button is enabled only for a positive selected size. With nothing selected, the format
     * argument is an empty string instead of a formatted size.
     */
    private void updateCleanupButton() {
        cacheView.setCleanupButtonEnabled(rootGroup.getSelectSize() > 0L);
        long selectSize = rootGroup.getSelectSize();
        cacheView.setCleanupButtonText(getString(2131820693,
                selectSize > 0L ? SizeFormatter.format(this, rootGroup.getSelectSize()) : ""));
    }

    /**
     * Called on configuration change and on destroy; any Throwable from the spinner call is
     * swallowed so teardown continues.
     */
    private void hideSpinnerPopup() {
        if (sortSpinner != null) {
            try {
                sortSpinner.i(false);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Rebuilds from rootGroup's current order, so every group comes back collapsed after a batched
     * refresh.
     */
    private void onDelayedRefresh() {
        if (refreshPending) {
            refreshPending = false;
            rebuildShowingList();
            adapter.setData(showingList);
        }
    }

    // Coalesces refresh requests that arrive within 100 ms.
    private void scheduleRefresh() {
        refreshPending = true;
        // Removing the queued runnable before reposting restarts the window. For example, calls at
        // 0, 50 and 90 ms give a single refresh at about 190 ms.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 100L);
    }

    /**
     * Positions other than 0 and 1 leave the comparator and the saved value unchanged, but the
     * list is still resorted and rebuilt. Groups are collapsed, so expansion state is lost on
     * every sort change.
     */
    private void onSortTypeChanged(int type) {
        if (type == 0) {
            sortType = 0;
            currentComparator = sizeComparator;
            // The preference write is handed to TaskExecutor instead of running on this call path.
            new SortSaver(this, 0).save();
        } else if (type == 1) {
            sortType = 1;
            currentComparator = nameComparator;
            new SortSaver(this, 1).save();
        }

        rootGroup.sortChild(currentComparator);
        rebuildShowingList();
        for (int index = 0; index < showingList.size(); index++) {
            ((PackageUselessGroup) ((BaseGroupItem) showingList.get(index)).getGroupData()).setExpand(false);
        }
        adapter.setData(showingList);
    }

    /**
     * Builds one collapsed BaseGroupItem per child of rootGroup, in rootGroup's current order, so sort
     * rootGroup first. Every child must be a PackageUselessGroup or the cast throws.
     */
    private void rebuildShowingList() {
        showingList.clear();
        for (BaseAppUselessModel model : (List<BaseAppUselessModel>) rootGroup.getChilds()) {
            ExpandableItem group = (PackageUselessGroup) model;
            ((PackageUselessGroup) model).setExpand(false);
            showingList.add(new BaseGroupItem(group, group.getChilds(), false));
        }
    }

    @Override
    public Comparator getComparator() {
        return currentComparator;
    }

    @Override
    public SelmeVioType getCleanType() {
        return SelmeVioType.APP_DATA;
    }

    /**
     * pendingModels is cleared and nulled after the loop, so later calls only refresh the button
     * and the empty state.
     */
    @Override
    public void updateView() {
        if (pendingModels != null) {
            for (BaseAppUselessModel model : (List<BaseAppUselessModel>) pendingModels) {
                rootGroup.addChild(model);
                onItemScanned(model);
            }
            pendingModels.clear();
            pendingModels = null;
        }
        updateCleanupButton();
        updateSelectState();
    }

    /**
     * Counts child models, not checked ones, across all shown groups. The empty view appears only
     * when that total is zero.
     */
    private void updateSelectState() {
        int selectLength = 0;
        for (int index_s = 0; index_s < showingList.size(); index_s++) {
            PackageUselessGroup uag = (PackageUselessGroup) ((BaseGroupItem) showingList.get(index_s)).getGroupData();
            selectLength += uag.getChildCount();
        }

        boolean isEmpty = (selectLength == 0);

        cacheView.showEmptyState(isEmpty);
    }

    /**
     * Each removed model leaves rootGroup and the ScanResultManager cache under rootGroup's key,
     * and the category total is then republished from rootGroup.getSize(). Groups left without
     * children are dropped from showingList before the adapter is told about each removed model.
     */
    @Override
    protected void onItemsRemoved(List removedItems) {
        super.onItemsRemoved(removedItems);
        if (removedItems == null || removedItems.isEmpty()) {
            return;
        }
        // Copied before the loop so that the adapter updates below iterate a separate list.
        List<BaseAppUselessModel> copiedList = new ArrayList<>(removedItems);
        for (int i = 0; i < removedItems.size(); i++) {
            BaseAppUselessModel model = (BaseAppUselessModel) removedItems.get(i);
            rootGroup.removeChild(model);
            ScanResultManager.getInstance(this).removeModel(rootGroup.getKey(), model);
        }
        ScanResultManager.getInstance(this).updateSizes(new SelmeVioType[]{getCleanType()}, new long[]{rootGroup.getSize()});
        // Once no groups remain, sorting is disabled.
        if (rootGroup.isEmpty()) {
            sortSpinner.setEnabled(false);
        }
        updateSelectState();
        List<BaseGroupItem> itemsToRemove = new ArrayList<>();
        for (int i_s = 0; i_s < showingList.size(); i_s++) {
            BaseGroupItem entry = (BaseGroupItem) showingList.get(i_s);
            if (!entry.hasChildren()) {
                itemsToRemove.add(entry);
            }
        }
        showingList.removeAll(itemsToRemove); // 从展示的列表中删除 BaseGroupItem。
        for (Object userItem : copiedList) {
            adapter.updateShowingData(userItem);
        }
        // The button update is posted only while the activity is neither finishing nor destroyed.
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCleanupButton();
                }
            });
        }
    }

    /**
     * Finds the group in rootGroup that holds model, by equality. A refresh is scheduled if that
     * group is not shown or sits at a different index in showingList. For example, a group at
     * rootGroup index 2 that is shown at index 1 triggers a refresh, while a model found in no
     * group changes nothing.
     */
    @Override
    protected void onItemScanned(BaseAppUselessModel model) {
        for (int group_i = 0; group_i < rootGroup.getChildCount(); group_i++) {
            PackageUselessGroup uag = (PackageUselessGroup) rootGroup.getChildAt(group_i);
            int modelIndex = uag.getChilds().indexOf(model);
            if (modelIndex < 0) {
                continue;
            }
            for (int group_index = 0; group_index < showingList.size(); group_index++) {
                PackageUselessGroup uag_s = (PackageUselessGroup) ((BaseGroupItem) showingList.get(group_index)).getListItem().getData();
                // Groups are matched by identity, not equality.
                if (uag_s == uag) {
                    if (group_i != group_index) {
                        scheduleRefresh();
                    }
                    return;
                }
                uag_s.getChildCount();
            }
            scheduleRefresh();
            return;
        }
    }

    /**
     * Any batched refresh is cancelled first, so a late runnable cannot rebuild over this one.
     */
    @Override
    public void prepareData() {
        handler.removeCallbacks(refreshRunnable);
        refreshPending = false;

        rootGroup.sortChild(currentComparator);
        rebuildShowingList();

        for (int index = 0; index < showingList.size(); index++) {
            ((PackageUselessGroup) ((BaseGroupItem) showingList.get(index)).getGroupData()).setExpand(false);
        }
        RecyclerView recyclerView = cacheView.getRecyclerView();
        if (recyclerView != null) {
            // 刷新前禁用动画
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            // The animator is detached for the whole-list setData and restored on the next post,
            // so the replacement does not animate.
            recyclerView.setItemAnimator(null);

            adapter.setData(showingList);

            // 下一帧再重新恢复动画
            recyclerView.post(() -> recyclerView.setItemAnimator(animator));
        } else {
            adapter.setData(showingList);
        }
    }

    @Override
    protected void configChange(Configuration newConfig) {
        super.configChange(newConfig);
        hideSpinnerPopup();
    }

    @Override
    public void onItemChecked(Object item, boolean checked) {
        // A group check redraws its child rows only when the group is expanded, starting one row
        // past the group row.
        if (item instanceof PackageUselessGroup) {
            PackageUselessGroup group = (PackageUselessGroup) item;
            int position = adapter.getGroupItemShowingPosition(group);
            if (group.expanded) {
                adapter.notifyItemRangeChanged(position + 1, group.getChildCount());
            }
        } else if (item instanceof BaseAppUselessModel) {
            BaseAppUselessModel model = (BaseAppUselessModel) item;
            int position = adapter.getGroupItemPosition(model);
            // If the model has no group position, the method returns before the clean button is
            // updated.
            if (position == -1) {
                return;
            }
            ExpandableGroup groupData = adapter.getGroupData(position);
            position = adapter.getGroupItemShowingPosition(groupData);
            adapter.notifyItemChanged(position);
        }
        updateCleanupButton();
    }

    @Override
    public String getStatName() {
        return "app_data";
    }

    @Override
    public void onModelClick(View view, BaseAppUselessModel model) {
        // Taps inside the debounce window reported by ScreenUtils are ignored.
        if (ScreenUtils.isDebounceElapsed()) {
            showCleanOptionsDialog(model, 0, 1, 3);
        }
    }

    @Override
    public void onGroupClick(View view, PackageUselessGroup group) {
        adapter.updateExpandState(group, group.expanded);
    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }

    @Override
    public void onCleanButtonClicked(View view) {
        final Resources res = getResources();
        String title = res.getString(2131821816);
        String msg = res.getString(2131821730);

        // Created on first use and reused for later clicks.
        if (dialogHelper == null) {
            dialogHelper = new ConfirmDialogHelper(this);
        }
        dialogHelper.show(this, title, msg, new ConfirmDialogHelper.ConfirmCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(boolean checkAgain) {
                final List modelList = new ArrayList();
                // Walks groups from the last index to the first, collecting every checked model.
                // If nothing is checked, no progress dialog or clean starts.
                for (int groupIndex = rootGroup.getChildCount() - 1; groupIndex >= 0; groupIndex--) {
                    // Indexes rootData with counts from rootGroup; after onCreate they are the
                    // same object.
                    PackageUselessGroup group = rootData.getChild(groupIndex);
                    AlteRelLogger.info("AppDataActivity", "(SelmeVio AppData)clear package name:" + group.getPackageName());

                    for (BaseAppUselessModel model : (List<BaseAppUselessModel>) group.getChilds()) {
                        if (model.isChecked()) {
                            modelList.add(model);
                            AlteRelLogger.info("AppDataActivity", "(SelmeVio AppData)" + AlteRelLogger.formatCleanRecord(model));
                        }
                    }
                }

                if (modelList.size() > 0) {
                    showProgressDialog(2131821191);
                    if (enterWay != null) {
                        ResultPageTrackHelper.track("767.5.0.1.18541", enterWay,
                                ResultPageTrackHelper.getCleanSize(modelList), false);
                    }
                    cleanItems(modelList);
                }
            }
        });
    }

    @Override
    public void onContentInsetChanged(Rect contentInset) {
        super.onContentInsetChanged(contentInset);
        // Returns early, after the superclass, while cacheView is still unset.
        if (cacheView == null) {
            return;
        }
        if (cacheView.getPaddingTop() != 0) {
            cacheView.setPadding(cacheView.getPaddingLeft(), 0,
                    cacheView.getPaddingRight(), cacheView.getPaddingBottom());
        }
        // Besides cacheView's own top padding, this child's top padding, top margin and
        // translation are zeroed.
        View targetView = cacheView.findViewById(2131362575);
        resetViewPadding(targetView);
    }

    /**
     * Each property is written only when it is nonzero, so a view that is already reset gets no
     * new layout params.
     */
    private static void resetViewPadding(View view) {
        if (view == null) {
            return;
        }
        if (view.getPaddingTop() != 0) {
            view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            if (marginParams.topMargin != 0) {
                marginParams.topMargin = 0;
                view.setLayoutParams(params);
            }
        }
        if (view.getTranslationY() != 0.0f) {
            view.setTranslationY(0.0f);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the superclass having created rootGroup during super.onCreate.
        this.rootData = (AppDataCategory)this.rootGroup;
        this.setContentView(2131558694);
        ActivityHelper.setupActionBar(this);
        this.cacheView = this.findViewById(2131362015);
        ScreenUtils.applyBottomInsetsPadding(this.cacheView, this.getApplicationContext());

        this.cacheView.setCleanButtonClickListener(this);
        this.enterWay = this.getIntent().getStringExtra("enter_homepage_way");

        // A saved 0 selects size order, and any other value selects name order.
        this.sortType = this.getPreferences(Context.MODE_PRIVATE).getInt("sort_type", 0);
        if (this.sortType == 0) {
            this.currentComparator = this.sizeComparator;
        }
        else {
            this.currentComparator = this.nameComparator;
        }

        RecyclerView listView = cacheView.getRecyclerView();
        spinnerHeaderView = LayoutInflater.from(this).inflate(2131558711, listView, false);

        sortSpinner = spinnerHeaderView.findViewById(2131362645);
        sortSpinner.setSelection(this.sortType == 0 ? 0 : 1);
        View recyclerView = cacheView.getRecyclerView();
        if (recyclerView != null) {
            setupActionBarOverlay(recyclerView);
            // Posted so that the inset is read after the list has been attached and laid out.
            recyclerView.post(() -> adjustContentInset());
            View bottomBar = findViewById(2131362197);
            reserveBottomBarPadding(recyclerView, bottomBar);
        }

        adapter = new AppDataAdapter(this, showingList);
        
        cacheView.setCacheListAdapter(adapter);
        adapter.setOnItemActionListener(this);
        adapter.setSpinnerHeaderView(spinnerHeaderView);
        
        this.isInForeground = true;
        this.updateModels = false;
        cacheView.updateMargins(this.miuixExtraHorizontalPadding, this.miuixBasePadding);

        // Data loading waits for the first pre-draw, after the adapter and header are attached.
        cacheView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so applyPendingData runs only once.
                cacheView.getViewTreeObserver().removeOnPreDrawListener(this);
                applyPendingData();
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued refreshes, so none of them touch the adapter after destroy.
        handler.removeCallbacksAndMessages(null);
        cacheView.releaseEmptyView();
        if (cacheView != null && cacheView.getRecyclerView() != null) {
            cacheView.getRecyclerView().clearOnScrollListeners();
            cacheView.getRecyclerView().setAdapter(null);
        }
        hideSpinnerPopup();
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Reads the spinner's current position instead of the position argument.
        int selectedPosition = sortSpinner.getSelectedItemPosition();
        onSortTypeChanged(selectedPosition);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        cacheView.pauseEmptyView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (enterWay != null) {
            ResultPageTrackHelper.track("767.5.0.1.18540", enterWay, true);
        }
        cacheView.resumeEmptyView();
    }

    @Override
    public void updateExtraPagePadding(int hPadding, int vPadding) {
        cacheView.updateMargins(hPadding, vPadding);
    }

    // Stores the chosen sort type in the activity preferences via the task executor.
    static class SortSaver implements Runnable {

        /**
         * Obtained from the activity at construction time, so run only writes to it.
         */
        final SharedPreferences prefs;
        final int sortType;

        SortSaver(Activity activity, int sortType) {
            prefs = activity.getPreferences(Context.MODE_PRIVATE);
            this.sortType = sortType;
        }

        void save() {
            TaskExecutor.getInstance().execute(this);
        }

        @Override
        public void run() {
            this.prefs.edit().putInt("sort_type", this.sortType).apply();
        }
    }
}
