/*
 * Lists the APK files found by a cleaner scan, grouped into installed and uninstalled sections and
 * sorted with ApkComparator, and lets the user delete one or all checked files, install, whitelist
 * or open the containing folder. onCreate wires the view and the adapter to one EventHandler, then
 * checkStatus either starts a scan, when the shared CleanDataManager holds no APKs, or unchecks
 * the cached models and redraws. Scan callbacks add each found model to the data manager and
 * redraw. Deletions drop the models from the data manager before a background CleanUpTask removes
 * the files. mScanId keeps the scan handle so onDestroy can cancel it.
 */
package com.miui.optimizecenter.selmevio;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.alterel.sdk.R;
import com.miui.optimizecenter.CleanDataManager;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.common.EventHandler;
import com.miui.optimizecenter.enums.ApkStatus;
import com.miui.optimizecenter.manager.CleanManager;
import com.miui.optimizecenter.manager.CleanUpTask;
import com.miui.optimizecenter.manager.ScanTask;
import com.miui.optimizecenter.manager.engine.BlackWhiteManager;
import com.miui.optimizecenter.manager.uselessmodel.APKModel;
import com.miui.optimizecenter.manager.uselessmodel.AbsUselessModel;
import com.miui.optimizecenter.util.ApkUtils;
import com.miui.optimizecenter.util.IntentUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miui.app.AlertDialog;
import miui.text.ExtraTextUtils;

public class ApkListActivity extends SelmeVioBaseActivity {
    public static final String TAG = ApkListActivity.class.getSimpleName();

    private ApkListActivityView mApkListView;

    private ApkListAdapter mApkListAdapter;

    private CleanDataManager mDataManager;

    private ScanTask.OnCleanEngineListenerWarpper mCleanListener = new ScanTask.OnCleanEngineListenerWarpper() {
        @Override
        public void onTypeScanStarted(int type) {
        }

        @Override
        public void onTargetScan(int type, String path, AbsUselessModel target) {
            // The list is rebuilt on every single target, so the user sees results grow while the
            // scan runs.
            mDataManager.addModel(target);
            updateList();
        }

        @Override
        public void onTypeScanFinished(int type, boolean cancelled) {
        }

        @Override
        public void onScanStarted() {
            // do nothing
        }

        @Override
        public void onScanFinished() {
            // Hides the loading indicator before the final redraw of the complete result.
            mApkListView.setLoadingShown(false);
            updateList();
        }

        @Override
        public void onScan(int type, String path) {
            // do nothing;
        }
    };

    /** OTHER EVENT CALL BACKS */

    private CleanUpTask.CleanUpCallback mCleanCallback = new CleanUpTask.CleanUpCallback() {

        // The progress dialog stays up from here until onCleanFinish hides it and shows the
        // completion toast.
        @Override
        public void onCleanStart() {
            showProgressDialog(R.string.hint_clean_select_items);
        }

        @Override
        public boolean onCleanItem(int type, String label, int result) {
            return false;
        }

        @Override
        public void onCleanProgressUpdate(int progress, int max) {
            // do nothing
        }

        @Override
        public void onCleanFinish() {
            hideProgressDialog();
            Toast.makeText(ApkListActivity.this, R.string.deep_clean_completed_tips, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Dispatches msg.what codes sent by the view and the adapter; msg.obj is an APKModel for
     * single clean and whitelist, a String path for install and view, and unused otherwise.
     */
    private EventHandler mEventHandler = new EventHandler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 单个item的一键清理
            case 2024: {
                APKModel model = (APKModel) msg.obj;
                cleanListItem(model);
                break;
            }

            // 一键清理
            case 2023: {
                cleanupListItems();
                break;
            }

            // 此处是安装按钮的点击
            case 2035: {
                installApk((String) msg.obj);
                break;
            }

            // 加入白名单
            case 2036: {
                APKModel model = (APKModel) msg.obj;
                addToWhiteList(model);
                break;
            }

            // 刷新列表
            case 2020: {
                updateList();
                break;
            }

            // 查看文件
            case 20354: {
                viewFiles((String) msg.obj);
                break;
            }
            }
        }

        // Wraps the one path and asks for confirmation, marking the action as non-batch for the
        // statistics event.
        private void cleanListItem(APKModel model) {
            List<String> pathsToDelete = new ArrayList<String>();
            pathsToDelete.add(model.getPath());

            if (!pathsToDelete.isEmpty())
                showDeleteFileAlertDiaglog(pathsToDelete, false, false);
        }

        // Takes the checked paths from the data manager; when nothing is checked, no dialog
        // appears.
        private void cleanupListItems() {
            List<String> pathsToDelete = mDataManager.getCheckedApkList();

            if (!pathsToDelete.isEmpty())
                showDeleteFileAlertDiaglog(pathsToDelete, false, true);
        }

        // The model is detached from its parent and whitelisted, then removed from the data
        // manager by path, so the redraw no longer lists it and later batch deletes skip it.
        private void addToWhiteList(APKModel model) {
            model.removeFromParent();

            BlackWhiteManager.getInstance(ApkListActivity.this).insertModelToWhiteList(model);
            mDataManager.removeApkModel(model.getPath());

            updateList();

            MiStatistics.Main.recordNumericPropertyEvent("main", "toggle_white_list", 1L);
            Toast.makeText(ApkListActivity.this, R.string.toast_add_white_list_success, Toast.LENGTH_SHORT).show();
        }

        // A directory opens directly; for a file, the parent directory opens instead. Any
        // exception, such as a null path making File throw, is printed and swallowed.
        private void viewFiles(String path) {
            try {
                File dir = new File(path);
                if (dir.isDirectory()) {
                    IntentUtil.openFileWithFileBrowser(ApkListActivity.this, dir.getPath());
                } else {
                    IntentUtil.openFileWithFileBrowser(ApkListActivity.this, dir.getParent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Only the positive button acts; cancel closes the dialog without touching the data or the
        // files.
        public void showDeleteFileAlertDiaglog(final List<String> pathList, final boolean isSilent,
                final boolean isBatch) {
            new AlertDialog.Builder(ApkListActivity.this).setTitle(R.string.title_delete_selmevio)
                    .setMessage(R.string.summary_delete_apk)
                    .setPositiveButton(R.string.positive_confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Models leave the data manager and the list is redrawn before the
                            // task starts, so the rows vanish at once while the files are deleted
                            // on the thread pool.
                            for (String path : pathList) {
                                mDataManager.removeApkModel(path);
                            }
                            updateList();

                            // 删除文件 先更新列表视图
                            new CleanUpTask(ApkListActivity.this, 16, pathList, mCleanCallback)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            // deep clean statistics
                            HashMap<String, String> params = new HashMap<String, String>();
                            // The batch flag only picks the statistics value; both paths run the
                            // same deletion.
                            if (isBatch) {
                                params.put("apk_clean", "apk_batch");
                            } else {
                                params.put("apk_clean", "apk_single");
                            }
                            MiStatistics.Main.recordCountEvent("main", "selmevio_items_action", params);
                        }
                    }).setNegativeButton(android.R.string.cancel, null).show();
        }

        // Any failure to launch the installer becomes a toast instead of a crash.
        private void installApk(String path) {
            try {
                ApkUtils.installApk(ApkListActivity.this, path);
            } catch (Exception e) {
                Toast.makeText(ApkListActivity.this, R.string.toast_resolve_apk_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private ApkComparator mApkComparator = new ApkComparator();

    /**
     * Stays -1 unless checkStatus started a scan; onDestroy cancels only when a scan id was
     * stored.
     */
    private int mScanId = -1;

    /**
     * Set at the end of onCreate; checkStatus returns early until then.
     */
    private boolean mIsActivityCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.op_activity_apk);
        mApkListView = (ApkListActivityView) findViewById(R.id.apk_list_view);
        mDataManager = CleanDataManager.getInstance(this);

        mApkListView.setEventHandler(mEventHandler);
        // The size argument is empty until updateList computes the checked total.
        mApkListView.setCleanupButtonText(getString(R.string.btn_text_quick_cleanup_apk, ""));

        mApkListAdapter = new ApkListAdapter(this, mEventHandler);
        mApkListView.setListAdapter(mApkListAdapter);

        mIsActivityCreated = true;

        checkStatus();
    }

    /**
     * Copying the map still shares the APKModel objects, so unchecking them here clears the checks
     * held in the data manager. Any exception is ignored, leaving whatever was reset so far.
     */
    private void resetListStatus() {
        try {
            Map<String, APKModel> apkMaps = new HashMap<String, APKModel>(mDataManager.getApkMaps());
            Set<String> nameSet = apkMaps.keySet();
            
            Iterator<String> it = nameSet.iterator();
            APKModel model = null;
            while (it.hasNext()) {
                String name = it.next();
                model = apkMaps.get(name);
                model.setCheck(false);
            }
        } catch (Exception e) {
        }

    }

    private void checkStatus() {
        if (!mIsActivityCreated)
            return;

        Map<String, APKModel> dataSet = mDataManager.getApkMaps();
        if (dataSet.isEmpty()) {
            ScanTask.ScanRequest cleanRequest = new ScanTask.ScanRequest();
            // Requests scan type 16 over the advanced range; results arrive through
            // mCleanListener.
            cleanRequest.addScanType(16, ScanTask.ScanRange.SCAN_RANGE_ADVANCED);
            mScanId = CleanManager.getInstance(this).startScanAsync(mCleanListener, cleanRequest, false);

        } else {
            // Cached results start with nothing checked, so the clean button starts disabled.
            resetListStatus();
            updateList();
        }
    }

    private void updateList() {
        try {
            long totalSize = 0;
            // Works on a snapshot of the map, so later changes to the data manager do not affect
            // this pass.
            Map<String, APKModel> apkMaps = new HashMap<String, APKModel>(mDataManager.getApkMaps());
            List<APKModel> apkList = new ArrayList<APKModel>();
            Set<String> nameSet = apkMaps.keySet();
            Iterator<String> it = nameSet.iterator();
            APKModel model = null;
            while (it.hasNext()) {
                String name = it.next();
                model = apkMaps.get(name);
                // Only checked models add to the cleanup size, while every model, checked or not,
                // is listed.
                if (model != null && model.isChecked()) {
                    totalSize += model.getSize();
                }
                apkList.add(apkMaps.get(name));
            }

            if (apkList.size() > 1) {
                Collections.sort(apkList, mApkComparator);
            }

            Map<String, List<APKModel>> apkData = new HashMap<String, List<APKModel>>();
            String key = "";
            for (APKModel apk : apkList) {
                // INSTALLED and INSTALLED_OLD go under the installed label; every other status
                // goes under uninstalled. Each group keeps the sorted order.
                if (apk.getApkStatus() == ApkStatus.INSTALLED || apk.getApkStatus() == ApkStatus.INSTALLED_OLD) {
                    key = getString(R.string.apk_status_install);
                } else {
                    key = getString(R.string.apk_status_uninstalled);
                }

                // Group keys are the localized labels, so at most two groups exist; the HashMap
                // does not fix their order.
                if (apkData.containsKey(key)) {
                    apkData.get(key).add(apk);

                } else {
                    List<APKModel> typKeyList = new ArrayList<APKModel>();
                    typKeyList.add(apk);
                    apkData.put(key, typKeyList);
                }
            }

            mApkListAdapter.updateData(apkData);
            mApkListAdapter.notifyDataSetChanged();

            mApkListView.setCleanupButtonEnabled(!apkList.isEmpty());

            String cleanSize = ExtraTextUtils.formatFileSize(this, totalSize);
            // The final enabled state follows the checked total: for example, checked models of 10
            // MB and 5 MB enable the button with a 15 MB label, and none checked disables it with
            // an empty size.
            if (totalSize == 0) {
                cleanSize = "";
                mApkListView.setCleanupButtonEnabled(false);
            } else {
                mApkListView.setCleanupButtonEnabled(true);
            }

            mApkListView.setCleanupButtonText(getString(R.string.btn_text_quick_cleanup_apk, cleanSize));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the loading indicator whenever the screen leaves the foreground.
        mApkListView.setLoadingShown(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mScanId != -1) {
            // Cancels the scan started in checkStatus, so its callbacks stop after the activity is
            // gone.
            CleanManager.getInstance(this).cancelUpdate(mScanId);
        }
    }
}
