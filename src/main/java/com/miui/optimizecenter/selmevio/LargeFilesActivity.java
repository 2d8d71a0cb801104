/*
 * Lists large files and oversized app caches, lets the user sort, open, whitelist or delete them,
 * and keeps the shared CleanDataManager large-file map as the single source for the list. onCreate
 * builds the views and comparator, then checkStatus either reuses entries already in that map or
 * starts a background scan whose callbacks fill it. onTargetScan adds big caches at once and
 * buffers plain large files, which onScanFinished merges into folder entries by path prefix. Views
 * and the adapter talk back through mEventHandler messages. Deletions go through a confirmation
 * dialog that drops entries from the map before a CleanUpTask removes them on disk.
 */
package com.miui.optimizecenter.selmevio;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alterel.sdk.R;
import com.miui.optimizecenter.CleanDataManager;
import com.miui.optimizecenter.Preferences;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.common.EventHandler;
import com.miui.optimizecenter.enums.LargeFileSortType;
import com.miui.optimizecenter.event.NotifyListUpdateEvent;
import com.miui.optimizecenter.event.WindowFocusChangedEvent;
import com.miui.optimizecenter.manager.CleanManager;
import com.miui.optimizecenter.manager.CleanUpTask;
import com.miui.optimizecenter.manager.ScanTask;
import com.miui.optimizecenter.manager.engine.BlackWhiteManager;
import com.miui.optimizecenter.manager.uselessmodel.AbsUselessModel;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheModel;
import com.miui.optimizecenter.manager.uselessmodel.LargeFileModel;
import com.miui.optimizecenter.util.IntentUtil;
import com.miui.optimizecenter.whitelist.InternalWhiteList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miui.app.ActionBar;
import miui.app.AlertDialog;
import miui.text.ExtraTextUtils;

public class LargeFilesActivity extends SelmeVioBaseActivity implements View.OnClickListener {
    public static final String TAG = LargeFilesActivity.class.getSimpleName();

    /**
     * Receives scan callbacks for the request built in LoadWhiteListTask; only onScanStarted,
     * onTargetScan and onScanFinished act, the rest are empty.
     */
    private ScanTask.OnCleanEngineListenerWarpper mCleanListener = new ScanTask.OnCleanEngineListenerWarpper() {

        @Override
        public void onScanStarted() {
            mLargeFilesView.setLoadingShown(true);
            mLargeFilesView.setCleanupButtonEnabled(false);
        }

        @Override
        public void onTypeScanStarted(int type) {
        }

        @Override
        public void onScan(int type, String dirPath) {
        }

        @Override
        public void onTargetScan(int nCleanType, String path, AbsUselessModel model) {
            // Scan type 2048 results become list entries only at 10 * 1024 * 1024 = 10,485,760
            // bytes or more, so a 12 MB cache is added and a 9 MB one is dropped; they start
            // unchecked and not advised for deletion, and the list is redrawn after each one.
            if (nCleanType == 2048 && model instanceof AppCacheModel) {
                if (model.getSize() >= 10 * 1024 * 1024) {
                    LargeFileModel
                            largeFileModel = new LargeFileModel();
                    largeFileModel.setScanType(128);
                    largeFileModel.setSize(model.getSize());
                    largeFileModel.setName(model.getName());
                    largeFileModel.setPath(path);
                    largeFileModel.setAdviseDel(false);
                    largeFileModel.setCheck(false);
                    largeFileModel.setPackageName(model.getPackageName());
                    largeFileModel.setDesc(model.getDesc());
                    largeFileModel.setIsCache(true);
                    mDataManager.addModel(largeFileModel);
                    updateList();
                }
            } else if (nCleanType == 128 && model instanceof LargeFileModel) {
                // Scan type 128 results are only buffered here; they reach the data manager in
                // onScanFinished.
                mLargeTmpData.add((LargeFileModel) model);
            }
        }

        @Override
        public void onTypeScanFinished(int type, boolean canceled) {
        }

        @Override
        public void onScanFinished() {
            // The copy is shallow, so the models in it are the manager's own objects, but its key
            // set is fixed before the loop: entries created by this loop are never matched by
            // later files.
            Map<String, LargeFileModel> largeFileMap = new HashMap<String, LargeFileModel>(mDataManager.getLargeFilesMap());
            Set<String> largeFloderKeys = largeFileMap.keySet();
            for (LargeFileModel largeFile : mLargeTmpData) {
                String
                dirpath = largeFile.getPath();
                boolean bAdd = false;
                // The first existing key that prefixes the file's path takes this entry. The file's
                // size is added to its size, and later matching keys are
                // ignored.
                for (String path : largeFloderKeys) {
                    if (!dirpath.startsWith(path)) {
                        continue;
                    }
                    LargeFileModel exmodel = largeFileMap.get(path);
                    // Example: key "/sdcard/DCIM" holding 100 MB and a buffered
                    // "/sdcard/DCIM/a.mp4" of 50 MB leave the entry at 150 MB.
                    long size = largeFile.getSize();
                    exmodel.setSize(exmodel.getSize() + size);
                    exmodel.setScanType(128);
                    mDataManager.addLargeFileModel(exmodel);
                    bAdd = true;
                    break;
                }
                // No existing key prefixes the path, so the file becomes its own entry, not a
                // cache, labelled with a string looked up by its path in InternalWhiteList.
                if (!bAdd) {
                    LargeFileModel mainfoldermode = new LargeFileModel();
                    mainfoldermode.setSize(largeFile.getSize());
                    mainfoldermode.setIsCache(false);
                    mainfoldermode.setPath(dirpath);
                    mainfoldermode.setName(largeFile.getName());
                    mainfoldermode.setScanType(128);
                    mainfoldermode.setPackageName(getString(InternalWhiteList.getResId(dirpath)
                            .intValue()));

                    mDataManager.addLargeFileModel(mainfoldermode);
                }
            }
            // The loading indicator is cleared here; the cleanup button state is then set by
            // updateList from the checked size.
            mLargeFilesView.setLoadingShown(false);
            updateList();
        }
    };

    /**
     * Shows a progress dialog while a CleanUpTask runs and a completion toast when it ends.
     */
    private CleanUpTask.CleanUpCallback mCleanCallback = new CleanUpTask.CleanUpCallback() {

        @Override
        public void onCleanStart() {
            showProgressDialog(R.string.hint_clean_select_items);
        }

        @Override
        public boolean onCleanItem(int nCleanType, String name, int deleteSize) {
            return false;
        }

        @Override
        public void onCleanProgressUpdate(int deletedSize, int total) {        }

        @Override
        public void onCleanFinish() {
            hideProgressDialog();
            Toast.makeText(LargeFilesActivity.this, R.string.deep_clean_completed_tips, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Message codes used by this screen's views and adapter; msg.obj must be the type each case
     * casts to (AbsUselessModel for 2024, LargeFileModel for 2036, String for 20354,
     * WindowFocusChangedEvent for 2050), otherwise the cast throws.
     */
    private EventHandler mEventHandler = new EventHandler() {
        static final String AUDIO_TYPE = "audio/";
        static final String IMAGE_TYPE = "image/";

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2020:
                    updateList();
                    break;
                case 2023:
                    cleanupListItems();
                    break;
                case 2024:
                    cleanListItem((AbsUselessModel) msg.obj);
                    break;
                case 2036:
                    addToWhiteList((LargeFileModel)msg.obj);
                    break;
                case 20354:
                    viewFile((String) msg.obj);
                    break;
                case 2050:
                    windowFocusChanged((WindowFocusChangedEvent)msg.obj);
                    break;
            }
        }

        // Drops the entry for the event's path if it is still in the map and requests a redraw
        // through message 2020; unknown paths are ignored.
        private void windowFocusChanged(WindowFocusChangedEvent event) {
            String modelPath = event.getModelPath();
            if (mDataManager.getLargeFilesMap().containsKey(modelPath)) {
                mDataManager.removeLargeFileModel(modelPath);
                mEventHandler.sendEventMessage(2020, NotifyListUpdateEvent.create(true));
            }
        }

        // Audio and image files open in a viewer for their MIME type; anything else, including a
        // null type, opens the file browser at the directory itself or at a file's parent, so
        // "/sdcard/Movies/a.mkv" opens "/sdcard/Movies". Any exception is only printed.
        private void viewFile(String dirPath) {
            try {
                File file = new File(dirPath);
                String mimeType = IntentUtil.getMimeType(file);
                if (mimeType != null && (mimeType.startsWith(AUDIO_TYPE) || mimeType.startsWith(IMAGE_TYPE))) {
                    IntentUtil.viewFile(LargeFilesActivity.this, file, mimeType);
                } else {
                    String path;
                    if (file.isDirectory()) {
                        path = file.getAbsolutePath();
                    } else {
                        path = file.getParent();
                    }

                    IntentUtil.openFileWithFileBrowser(LargeFilesActivity.this, path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Whitelisting also removes the entry from the map, so it disappears from the list right
        // away.
        private void addToWhiteList(LargeFileModel model) {
            BlackWhiteManager blackWhiteManager = BlackWhiteManager.getInstance(LargeFilesActivity.this);
            blackWhiteManager.insertModelToWhiteList(model);
            mDataManager.removeLargeFileModel(model.getPath());
            mEventHandler.sendEventMessage(2020, NotifyListUpdateEvent.create(true));
            MiStatistics.Main.recordNumericPropertyEvent("main", "toggle_white_list", 1L);
            Toast.makeText(LargeFilesActivity.this, R.string.toast_add_white_list_success, Toast.LENGTH_SHORT).show();
        }

        // A single item is wrapped in a one-element list and reported as a non-batch delete.
        private void cleanListItem(AbsUselessModel model) {
            List<String> pathList = new ArrayList<String>();
            pathList.add(model.getPath());
            showDeleteFileAlertDiaglog(pathList, false, false);
        }

        // With nothing checked no dialog is shown.
        private void cleanupListItems() {
            final List<String> pathList = mDataManager.getCheckedLargeFilesList();
            if (pathList.isEmpty()) {
                return;
            }

            showDeleteFileAlertDiaglog(pathList, false, true);
        }
    };

    private CleanDataManager mDataManager;
    private LargeFilesListAdapter mLargeFilesAdapter;
    private LargeFilesActivityView mLargeFilesView;
    private Button mSortButton;

    /**
     * Replaced in onCreate by SIZE_COMPARATOR or NAME_COMPARATOR; the sort dialog swaps between
     * those two instances.
     */
    private LargeFileComparator mDefaultComparator = new LargeFileComparator();
    private LargeFileComparator SIZE_COMPARATOR = new LargeFileComparator(LargeFileSortType.SIZE);
    private LargeFileComparator NAME_COMPARATOR = new LargeFileComparator(LargeFileSortType.NAME);

    /**
     * Stays -1 until the background scan starts; onDestroy cancels only when it has been set.
     */
    private int mScanId = -1;
    private boolean mIsActivityCreated = false;

    /**
     * Holds scan type 128 results until onScanFinished merges them.
     */
    private List<LargeFileModel> mLargeTmpData = new ArrayList<LargeFileModel>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_large_files);
        // The sort button lives in the action bar's custom view, aligned to the end; its clicks
        // reach onClick below.
        mSortButton = new Button(this);
        mSortButton.setBackgroundResource(R.drawable.selector_actionbar_switch);
        mSortButton.setOnClickListener(this);        
        ActionBar bar = getActionBar();
        bar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM, android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        android.app.ActionBar.LayoutParams alp = new android.app.ActionBar.LayoutParams(
                android.app.ActionBar.LayoutParams.WRAP_CONTENT,
                android.app.ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.END);
        bar.setCustomView(mSortButton, alp);
        mLargeFilesView = (LargeFilesActivityView) findViewById(R.id.large_files_view);
        mDataManager = CleanDataManager.getInstance(this);
        mLargeFilesView.setEventHandler(mEventHandler);
        mLargeFilesAdapter = new LargeFilesListAdapter(this, mEventHandler);
        mLargeFilesView.setLargeFilesListAdapter(mLargeFilesAdapter);
        mIsActivityCreated = true;
        // The size argument is empty until updateList computes a checked size.
        mLargeFilesView.setCleanupButtonText(getString(R.string.btn_text_quick_cleanup_large_file, "")); //$NON-NLS-1$ //$NON-NLS-2$
        // Any stored type other than SIZE falls back to sorting by name.
        if (Preferences.getLargeFileSortType(this) == LargeFileSortType.SIZE) {
            mDefaultComparator = SIZE_COMPARATOR;
        } else {
            mDefaultComparator = NAME_COMPARATOR;
        }

        // Must run last: it may call updateList, which needs the adapter, view and data manager
        // set above.
        checkStatus();
    }

    /**
     * Builds a request for scan types 2048 and 128 in the advanced range and starts it off the UI
     * thread; results arrive through mCleanListener and the returned id is kept for cancellation.
     */
    private class LoadWhiteListTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            final ScanTask.ScanRequest cleanRequest = new ScanTask.ScanRequest();
            cleanRequest.addScanType(2048, ScanTask.ScanRange.SCAN_RANGE_ADVANCED);
            cleanRequest.addScanType(128, ScanTask.ScanRange.SCAN_RANGE_ADVANCED);
            mScanId = CleanManager.getInstance(LargeFilesActivity.this).startScan(mCleanListener, cleanRequest);
            return null;
        }
    }

    /**
     * Unchecks every entry already in the map so a reused result set opens with nothing selected;
     * because the copy is shallow the flags change on the manager's objects. Exceptions are
     * swallowed.
     */
    private void resetListStatus() {
        try {
            Map<String, LargeFileModel> largeFileMap = new HashMap<String, LargeFileModel>(mDataManager.getLargeFilesMap());
            LargeFileModel LargeFileModel;
            Set<String> keys = largeFileMap.keySet();
            for (String key : keys) {
                LargeFileModel = largeFileMap.get(key);
                LargeFileModel.setCheck(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * An empty map means no earlier results, so a scan starts; otherwise the stored entries are
     * shown without rescanning.
     */
    private void checkStatus() {
        if (mIsActivityCreated) {
            if (mDataManager.getLargeFilesMap().isEmpty()) {
                new LoadWhiteListTask().execute();
            } else {
                resetListStatus();
                updateList();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mScanId != -1) {
            CleanManager.getInstance(this).cancelUpdate(mScanId);
        }
    }

    /**
     * On confirm, entries are removed from the map and the list redrawn before deletion starts,
     * the action is recorded as batch or single, and a CleanUpTask for type 128 deletes the paths
     * on the thread pool; cancel does nothing.
     */
    public void showDeleteFileAlertDiaglog(final List<String> pathList, final boolean isSilent, final boolean isBatch) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.title_delete_large_file)
                    .setMessage(R.string.summary_delete_large_file)
                    .setPositiveButton(R.string.positive_confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    for (String key : pathList) {
                                        mDataManager.removeLargeFileModel(key);
                                    }
                                    updateList();
                                    HashMap<String, String> params = new HashMap<String, String>();
                                    if (isBatch) {
                                        params.put("big_file", "file_batch");
                                    } else {
                                        params.put("big_file", "file_single");
                                    }
                                    MiStatistics.Main.recordCountEvent("main",
                                            "selmevio_items_action", params);

                                    new CleanUpTask(LargeFilesActivity.this,
                                            128, pathList,
                                            mCleanCallback).executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }).setNegativeButton(android.R.string.cancel, null)
                    .show();
    }

    /**
     * Rebuilds the whole list from a snapshot of the map, sums the sizes of checked entries, sorts
     * with the current comparator and pushes the result to the adapter.
     */
    private void updateList() {
        try {
            List<LargeFileModel> largeFilesList = new ArrayList<LargeFileModel>();
            Map<String, LargeFileModel> largeFileMap = new HashMap<String, LargeFileModel>(mDataManager.getLargeFilesMap());
            LargeFileModel largeFile;
            Set<String> keys = largeFileMap.keySet();

            long checkedSize = 0;
            for (String key : keys) {
                largeFile = largeFileMap.get(key);
                largeFilesList.add(largeFile);

                if (largeFile.isChecked()) {
                    checkedSize += largeFile.getSize();
                }
            }

            // Lists of zero or one entry need no sort.
            if (largeFilesList.size() > 1) {
                Collections.sort(largeFilesList, mDefaultComparator);
            }

            mLargeFilesAdapter.updateData(largeFilesList);            
            mLargeFilesAdapter.notifyDataSetChanged();
            // This enabled state is then replaced by the checked-size test below, so the final
            // state depends only on whether anything is checked.
            mLargeFilesView.setCleanupButtonEnabled(!largeFilesList.isEmpty());            
            String checkedSizeContent = ExtraTextUtils.formatFileSize(LargeFilesActivity.this, checkedSize);
            // Example: checked entries of 30 MB and 20 MB give 50 MB, formatted into the button
            // text; with none checked the text argument is empty and the button disabled.
            if (checkedSize == 0) {
                // if no item is selected, disable delete button, set delete text as empty
            	 checkedSizeContent = ""; //$NON-NLS-1$
            	  mLargeFilesView.setCleanupButtonEnabled(false);    
            } else {
            	  mLargeFilesView.setCleanupButtonEnabled(true);    
            }
            mLargeFilesView.setCleanupButtonText(getString(R.string.btn_text_quick_cleanup_large_file, checkedSizeContent)); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Index 0 of the sort array must mean size and index 1 name, matching the checks here and
        // in the dialog; an unknown stored type preselects nothing (-1).
        String[] items = getResources().getStringArray(R.array.large_file_sort_type);
        int checkedItem = -1;
        LargeFileSortType type = Preferences.getLargeFileSortType(this);
        if (type == LargeFileSortType.SIZE) {
            checkedItem = 0;
        } else if (type == LargeFileSortType.NAME) {
            checkedItem = 1;
        }
        
        new AlertDialog.Builder(this)
                .setTitle(R.string.apps_sort_type_title)
                .setSingleChoiceItems(items, checkedItem,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    mDefaultComparator = SIZE_COMPARATOR;
                                    Preferences.setLargeFileSortType(LargeFilesActivity.this,
                                            LargeFileSortType.SIZE);
                                } else if (which == 1) {
                                    mDefaultComparator = NAME_COMPARATOR;
                                    Preferences.setLargeFileSortType(LargeFilesActivity.this,
                                            LargeFileSortType.NAME);
                                }                               
                                // The redraw goes through message 2020 so updateList runs with the
                                // comparator just chosen.
                                mEventHandler.sendEventMessage(2020, NotifyListUpdateEvent.create(true));
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
    }
}
