/*
 * Shows app cache entries found by an advanced scan as an expandable list grouped by package. It
 * lets the user check, whitelist or delete those entries and sort the groups by size or name.
 * onCreate builds the action-bar sort button and the list, then checkStatus either shows models
 * already held in the shared CleanDataManager or starts a background scan whose listener adds each
 * AppCacheModel it finds. List actions arrive as messages on mEventHandler; those that change the
 * shared model map then rebuild the view through updateList. onDestroy and the scan task lock on
 * the activity, so a scan that is running when the screen is destroyed is cancelled and its
 * partial results are dropped.
 */
package com.miui.optimizecenter.selmevio;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alterel.sdk.R;
import com.miui.optimizecenter.CleanDataManager;
import com.miui.optimizecenter.Preferences;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.cache.CacheActivityView;
import com.miui.optimizecenter.cache.CacheExpandableListAdater;
import com.miui.optimizecenter.cache.CacheGroupComparator;
import com.miui.optimizecenter.cache.StateButton;
import com.miui.optimizecenter.common.EventHandler;
import com.miui.optimizecenter.enums.CacheGroupSortType;
import com.miui.optimizecenter.event.ExpandListGroupEvent;
import com.miui.optimizecenter.event.ListGroupStateChangedEvent;
import com.miui.optimizecenter.event.NotifyListUpdateEvent;
import com.miui.optimizecenter.manager.CleanManager;
import com.miui.optimizecenter.manager.CleanUpTask;
import com.miui.optimizecenter.manager.ScanTask;
import com.miui.optimizecenter.manager.engine.BlackWhiteManager;
import com.miui.optimizecenter.manager.uselessmodel.AbsUselessModel;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheGroupModel;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheModel;
import com.miui.optimizecenter.util.IntentUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miui.app.ActionBar;
import miui.app.AlertDialog;
import miui.text.ExtraTextUtils;

public class AppDataActivity extends SelmeVioBaseActivity implements
        View.OnClickListener {
    public static final String TAG = AppDataActivity.class.getSimpleName();
    private CacheActivityView mCacheView;
    private CacheExpandableListAdater mCacheAdater;
    private Button mSortButton;
    private CleanDataManager mDataManager;

    /**
     * Scan listener: it stores only AppCacheModel targets in the shared data manager and leaves
     * the per-type and per-file callbacks empty. On finish it clears every check mark, rebuilds
     * and fully expands the list, and then sets mCacheScanned.
     */
    private ScanTask.OnCleanEngineListenerWarpper mCleanListener = new ScanTask.OnCleanEngineListenerWarpper() {

        @Override
        public void onScanStarted() {
            mCacheView.setLoadingShown(true);
            mCacheView.setCleanupButtonEnabled(false);
        }

        @Override
        public void onTypeScanStarted(int type) {
        }

        @Override
        public void onScan(int type, String filename) {
        }

        @Override
        public void onTargetScan(int type, String name, AbsUselessModel model) {
            // Models of any other type that the scan reports are dropped.
            if (model instanceof AppCacheModel) {
                mDataManager.addSelmeVioCacheModel((AppCacheModel) model);
            }
        }

        @Override
        public void onTypeScanFinished(int type, boolean success) {
        }

        @Override
        public void onScanFinished() {
            mCacheView.setLoadingShown(false);
            // Check marks are cleared before the list is built, so nothing starts out selected and
            // the cleanup button shows no size.
            resetListStatus();
            updateList();
            if (mCacheAdater != null) {
                mCacheView.expandListAllGroups(mCacheAdater.getGroupCount());
            }
            // Set only after the list exists; from then on expandListGroup honors events and
            // clearPartialResults keeps the models.
            mCacheScanned = true;
        }
    };

    /**
     * Brackets the delete task with a progress dialog and a completion toast; the per-item and
     * progress callbacks do nothing, and onCleanItem returns false for every path.
     */
    private CleanUpTask.CleanUpCallback mCleanCallback = new CleanUpTask.CleanUpCallback() {

        @Override
        public void onCleanStart() {
            showProgressDialog(R.string.hint_clean_select_items);
        }

        @Override
        public boolean onCleanItem(int type, String path, int size) {
            return false;
        }

        @Override
        public void onCleanProgressUpdate(int cleand, int size) {
        }

        @Override
        public void onCleanFinish() {
            hideProgressDialog();
            Toast.makeText(AppDataActivity.this, R.string.deep_clean_completed_tips, Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Dispatches list events by message code. The whitelist handlers and the sort dialog post code
     * 2020 back to this handler, which routes it to updateList.
     */
    private EventHandler mEventHandler = new EventHandler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2026:
                    expandListGroup((ExpandListGroupEvent) msg.obj);
                    break;
                case 2027:
                    onListGroupChecked((ListGroupStateChangedEvent) msg.obj);
                    break;
                case 2024:
                    cleanListItem((AppCacheModel) msg.obj);
                    break;
                case 2023:
                    cleanListItems();
                    break;
                case 2036:
                    addToWhiteList((AppCacheModel) msg.obj);
                    break;
                case 2020:
                    updateList();
                    break;
                case 20354:
                    viewFile((String) msg.obj);
                    break;
                case 2054:
                    addAllToWhiteList((AppCacheGroupModel) msg.obj);
                    break;
            }
        }

        // Opens the file browser at the path itself when it is a directory, otherwise at the
        // file's parent folder. Paths equal to either of the two marker strings are not opened,
        // and any exception from the launch is only printed.
        private void viewFile(String path) {
            try {
                if (!TextUtils.equals(path, "pkg_system_cache")
                        && !TextUtils.equals(path, "pkg_empty_folder")) {
                    File file = new File(path);
                    if (file.isDirectory()) {
                        IntentUtil.openFileWithFileBrowser(AppDataActivity.this,
                                file.getAbsolutePath());
                    } else {
                        IntentUtil.openFileWithFileBrowser(AppDataActivity.this, file.getParent());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Whitelists every model of the group's package and removes each one from the shared map
        // by its path, then posts a list rebuild. A group with a null package name is ignored and
        // gets no toast.
        private void addAllToWhiteList(AppCacheGroupModel groupModel) {
            String pkgName = groupModel.getPackageName();
            if (pkgName != null) {
                Map<String, AppCacheModel> maps = mDataManager
                        .getPkgNameSelmeVioCacheMaps(pkgName);
                Set<String> keys = maps.keySet();
                for (String key : keys) {
                    AppCacheModel model = maps.get(key);
                    BlackWhiteManager.getInstance(AppDataActivity.this).insertModelToWhiteList(model);
                    mDataManager.removeSelmeVioCacheModel(model.getPath());
                }
                mEventHandler.sendEventMessage(2020, NotifyListUpdateEvent.create(true));
                Toast.makeText(AppDataActivity.this, R.string.toast_add_white_list_success, Toast.LENGTH_SHORT).show();
            }
        }

        // Single-item variant: it also collapses all open items before the rebuild is posted and
        // records one toggle event in statistics.
        private void addToWhiteList(AppCacheModel model) {
            BlackWhiteManager.getInstance(AppDataActivity.this).insertModelToWhiteList(model);
            mDataManager.removeSelmeVioCacheModel(model.getPath());
            mCacheView.collapseAllItem(false);
            mEventHandler.sendEventMessage(2020, NotifyListUpdateEvent.create(true));
            MiStatistics.Main.recordNumericPropertyEvent("main", "toggle_white_list", 1l);
            Toast.makeText(AppDataActivity.this, R.string.toast_add_white_list_success, Toast.LENGTH_SHORT).show();
        }

        // Batch delete takes the manager's list of checked paths; when nothing is checked, no
        // dialog appears.
        private void cleanListItems() {
            List<String> pathList = mDataManager.getCheckedSelmeVioCacheList();
            if (!pathList.isEmpty()) {
                showDeleteFileAlertDiaglog(pathList, true);
            }
        }

        // Applies a group's checked state to every model whose package matches the event's
        // package, iterating a copy of the map. For example, unchecking package A leaves the marks
        // on package B as they were. The rebuild that follows also updates the size shown on the
        // cleanup button.
        private void onListGroupChecked(ListGroupStateChangedEvent event) {
            Map<String, AppCacheModel> cacheMaps =
                    new HashMap<String, AppCacheModel>(mDataManager.getSelmeVioCacheMaps());
            Set<String> keys = cacheMaps.keySet();
            for (String key : keys) {
                AppCacheModel model = cacheMaps.get(key);
                if (TextUtils.equals(event.getPkgName(), model.getPackageName())) {
                    model.setCheck(event.getState() == StateButton.State.CHECKED);
                }
            }
            updateList();
        }

        // A model can stand for several paths; all of them go into the delete list, otherwise only
        // its single path is added.
        private void cleanListItem(AppCacheModel model) {
            List<String> pathList = new ArrayList<String>();
            if (model.isPathList()) {
                pathList.addAll(model.getPathList());
            } else {
                pathList.add(model.getPath());
            }
            showDeleteFileAlertDiaglog(pathList, false);
        }

        // Expand and collapse requests are ignored until mCacheScanned is set, either by the scan
        // finishing or by checkStatus showing held results.
        private void expandListGroup(ExpandListGroupEvent event) {
            if (mCacheScanned) {
                if (event.isExpand()) {
                    mCacheView.expandListGroup(event.getGroupPos());
                } else {
                    mCacheView.collapseListGroup(event.getGroupPos());
                }
            }
        }
    };

    /**
     * Replaced in onCreate by the size or name comparator, according to the saved preference.
     */
    private CacheGroupComparator mDefaultComparator = new CacheGroupComparator();
    private CacheGroupComparator SIZE_COMPARATOR =
            new CacheGroupComparator(CacheGroupSortType.SIZE);
    private CacheGroupComparator NAME_COMPARATOR =
            new CacheGroupComparator(CacheGroupSortType.NAME);

    /**
     * Gates group expand events and tells clearPartialResults whether the current models come from
     * a scan that completed.
     */
    private volatile boolean mCacheScanned = false;
    /**
     * -1 means no scan id is known yet; it is written and read under the activity's lock together
     * with mDestroyed.
     */
    private int mScanId = -1;
    private boolean mDestroyed = false;
    /**
     * Guards checkStatus; it is set only after the view, the data manager and the adapter exist.
     */
    private boolean mIsActivityCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.op_activity_cache);

        mSortButton = new Button(this);
        mSortButton.setBackgroundResource(R.drawable.selector_actionbar_switch);
        mSortButton.setOnClickListener(this);

        ActionBar bar = getActionBar();
        // Turns on the custom-view option without changing the other display flags, so the sort
        // button shows at the end of the bar.
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        android.app.ActionBar.LayoutParams alp = new android.app.ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER);
        bar.setCustomView(mSortButton, alp);

        mCacheView = (CacheActivityView)findViewById(R.id.cache_view);
        mDataManager = CleanDataManager.getInstance(this);
        // The first label carries an empty size; updateCacheInfo later fills in the checked total.
        mCacheView.setCleanupButtonText(getString(R.string.btn_text_quick_cleanup_appdata, ""));
        mCacheView.setEventHandler(mEventHandler);

        mCacheAdater = new CacheExpandableListAdater(mEventHandler);
        mCacheView.setCacheListAdapter(mCacheAdater);
        mIsActivityCreated = true;
        // Any stored sort type other than SIZE falls back to sorting by name.
        if (Preferences.getCacheGroupSortType(this) == CacheGroupSortType.SIZE) {
            mDefaultComparator = SIZE_COMPARATOR;
        } else {
            mDefaultComparator = NAME_COMPARATOR;
        }

        checkStatus();
    }

    /**
     * Unchecks every cached model, working on a copy of the map; an exception part-way through
     * leaves the remaining models as they were.
     */
    private void resetListStatus() {
        try {
            Map<String, AppCacheModel> cacheMaps =
                    new HashMap<String, AppCacheModel>(mDataManager.getSelmeVioCacheMaps());
            Set<String> keys = cacheMaps.keySet();
            for (String key : keys) {
                AppCacheModel model = cacheMaps.get(key);
                model.setCheck(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes every cached model, but only when the scan never completed, so a finished or reused
     * result set stays in the shared manager after destruction. The keys are copied into a list
     * before the manager starts removing entries.
     */
    private void clearPartialResults() {
        if (!mCacheScanned) {
            for (String key : new ArrayList<String>(mDataManager.getSelmeVioCacheMaps().keySet())) {
                mDataManager.removeSelmeVioCacheModel(key);
            }
        }
    }

    /**
     * An empty shared map starts a new scan on the thread pool. Otherwise the models the data
     * manager already holds are shown at once, with checks cleared and all groups expanded, and no
     * scan runs.
     */
    private void checkStatus() {
        if (mIsActivityCreated) {
            if (mDataManager.getSelmeVioCacheMaps().isEmpty()) {
                new LoadWhiteListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mCacheScanned = true;
                resetListStatus();
                updateList();
                if (mCacheAdater != null) {
                    mCacheView.expandListAllGroups(mCacheAdater.getGroupCount());
                }
            }
        }
    }

    /**
     * Starts the scan off the UI thread and records its id, handling the case where the activity
     * is destroyed while startScan is still running.
     */
    private class LoadWhiteListTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            ScanTask.ScanRequest cleanRequest = new ScanTask.ScanRequest();
            cleanRequest.addScanType(2048,
                    ScanTask.ScanRange.SCAN_RANGE_ADVANCED);
            // mScanId stays -1 until this background call returns. If onDestroy ran before that,
            // the scan is cancelled here.
            int scanId = CleanManager.getInstance(AppDataActivity.this).startScan(mCleanListener,
                    cleanRequest);
            // This block pairs with onDestroy under the same lock: either onDestroy sees the id
            // and cancels the scan, or this block sees mDestroyed and cancels it, so one of the
            // two always reaches cancelUpdate.
            synchronized (AppDataActivity.this) {
                mScanId = scanId;
                if (mDestroyed) {
                    CleanManager.getInstance(AppDataActivity.this).cancelUpdate(scanId);
                    clearPartialResults();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Confirmation dialog shared by single and batch delete; isBatch only chooses the statistics
     * value. On confirm the models leave the shared map and the list is rebuilt before the
     * CleanUpTask starts, so the entries disappear at once. A null or empty path list does
     * nothing.
     */
    public void showDeleteFileAlertDiaglog(final List<String> pathList,
            final boolean isBatch) {
        new AlertDialog.Builder(this).setTitle(R.string.title_delete_cache)
                .setMessage(R.string.summary_delete_cache)
                .setPositiveButton(R.string.positive_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (pathList != null && !pathList.isEmpty()) {
                            for (String key : pathList) {
                                mDataManager.removeSelmeVioCacheModel(key);
                            }
                            updateList();
                            HashMap<String, String> params = new HashMap<String, String>();
                            if (isBatch) {
                                params.put("app_data",
                                        "data_batch");
                            } else {
                                params.put("app_data",
                                        "data_single");
                            }
                            MiStatistics.Main.recordCountEvent("main", "selmevio_items_action",
                                    params);
                            // The task gets the same path list, runs on the thread pool and
                            // reports back through mCleanCallback.
                            new CleanUpTask(AppDataActivity.this,
                                    1, pathList, mCleanCallback)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Marks destruction under the lock. If the scan id is already known the scan is cancelled
     * here; otherwise LoadWhiteListTask cancels it when startScan returns.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            mDestroyed = true;
            if (mScanId != -1) {
                CleanManager.getInstance(this).cancelUpdate(mScanId);
                clearPartialResults();
            }
        }
    }

    /**
     * Groups a copy of the shared map by package name. For example, models from packages A, A and
     * B give A with two models and B with one. The adapter then orders the groups with the current
     * comparator, and any exception is swallowed.
     */
    private void updateList() {
        try {
            Map<String, List<AppCacheModel>> cacheFiles = new HashMap<String, List<AppCacheModel>>();
            Map<String, AppCacheModel> cacheMaps =
                    new HashMap<String, AppCacheModel>(mDataManager.getSelmeVioCacheMaps());
            Set<String> keys = cacheMaps.keySet();
            for (String key : keys) {
                AppCacheModel model = cacheMaps.get(key);
                String pkgName = model.getPackageName();
                List<AppCacheModel> cacheList = cacheFiles.get(pkgName);
                if (cacheList == null) {
                    cacheList = new ArrayList<AppCacheModel>();
                    cacheFiles.put(pkgName, cacheList);
                }
                cacheList.add(model);
            }

            mCacheAdater.updateData(cacheFiles, mDefaultComparator);
            mCacheAdater.notifyDataSetChanged();
            // Provisional value: updateCacheInfo, called next, sets the button again from the
            // checked total.
            mCacheView.setCleanupButtonEnabled(!cacheFiles.isEmpty());
            updateCacheInfo();
        } catch (Exception e) {
        }
    }

    /**
     * Sums the sizes of checked models only. For example, checked models of 2 MB and 3 MB next to
     * an unchecked 10 MB put 5 MB on the button. A zero total shows no size and disables cleanup
     * even when entries exist, so cleanup needs at least one checked item with a nonzero size.
     */
    private void updateCacheInfo() {
        try {
            long checkedSize = 0;
            Map<String, AppCacheModel> cacheMaps =
                    new HashMap<String, AppCacheModel>(mDataManager.getSelmeVioCacheMaps());
            Set<String> keys = cacheMaps.keySet();
            for (String key : keys) {
                AppCacheModel model = cacheMaps.get(key);
                if (model.isChecked()) {
                    checkedSize += model.getSize();
                }
            }

            String checkedSizeContent = ExtraTextUtils.formatFileSize(this, checkedSize);
            if (checkedSize == 0) {
                checkedSizeContent = "";
                mCacheView.setCleanupButtonEnabled(false);
            } else {
                mCacheView.setCleanupButtonEnabled(true);
            }

            mCacheView.setCleanupButtonText(getString(R.string.btn_text_quick_cleanup_appdata,
                    checkedSizeContent));
        } catch (Exception e) {
        }
    }


    @Override
    public void onClick(View v) {
        // Dialog index 0 stands for size and 1 for name, the order the handler below relies on for
        // the cache_sort_type items. A stored type that is neither leaves no item preselected
        // (-1).
        String[] items = getResources().getStringArray(R.array.cache_sort_type);
        int checkedItem = -1;
        CacheGroupSortType sortType = Preferences.getCacheGroupSortType(this);
        if (sortType == CacheGroupSortType.SIZE) {
            checkedItem = 0;
        } else if (sortType == CacheGroupSortType.NAME){
            checkedItem = 1;
        }
        new AlertDialog.Builder(this).setTitle(R.string.apps_sort_type_title)
                .setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            mDefaultComparator = SIZE_COMPARATOR;
                            Preferences
                                    .setCacheGroupSortType(AppDataActivity.this, CacheGroupSortType.SIZE);
                        } else if (which == 1) {
                            mDefaultComparator = NAME_COMPARATOR;
                            Preferences
                                    .setCacheGroupSortType(AppDataActivity.this, CacheGroupSortType.NAME);
                        }
                        // The list is re-sorted through the handler's rebuild message, which
                        // updateList handles with the comparator just chosen.
                        mEventHandler.sendEventMessage(2020,NotifyListUpdateEvent.create(true));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }
}
