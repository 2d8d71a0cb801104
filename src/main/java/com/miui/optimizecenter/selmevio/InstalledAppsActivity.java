/*
 * Lists installed apps with their sizes and lets the user uninstall them, either the checked ones
 * as a batch or a single one. On creation it starts a scan of type 512 through CleanManager if the
 * shared CleanDataManager holds no installed apps yet. Otherwise it clears every app's check mark
 * and redraws from the cached models. updateList rebuilds a size-sorted list from a copy of the
 * data manager's map, hands it to the adapter, and sets the uninstall button's label and enabled
 * state from the total size of the checked apps. User actions arrive as messages on mEventHandler,
 * which shows a confirmation dialog and then runs a CleanUpTask. onDestroy hands any started
 * scan's id to cancelUpdate.
 */
package com.miui.optimizecenter.selmevio;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import com.alterel.sdk.R;
import com.miui.optimizecenter.CleanDataManager;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.common.EventHandler;
import com.miui.optimizecenter.enums.InstalledAppsSortType;
import com.miui.optimizecenter.event.PerformItemClickEvent;
import com.miui.optimizecenter.event.ViewAppDetailsEvent;
import com.miui.optimizecenter.manager.AidlProxyHelper;
import com.miui.optimizecenter.manager.CleanManager;
import com.miui.optimizecenter.manager.CleanUpTask;
import com.miui.optimizecenter.manager.ScanTask;
import com.miui.optimizecenter.manager.uselessmodel.AbsUselessModel;
import com.miui.optimizecenter.manager.uselessmodel.InstalledAppModel;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.IntentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miui.app.AlertDialog;
import miui.text.ExtraTextUtils;

public class InstalledAppsActivity extends SelmeVioBaseActivity {
    public static final String TAG = InstalledAppsActivity.class.getSimpleName();
    private InstalledAppsActivityView mInstalledAppsView;
    private InstalledAppsListAdapter mInstalledAppsAdapter;
    private CleanDataManager mDataManager;
    /**
     * Scan callbacks run by CleanManager. Each app the scan finds is stored in the data manager
     * and the list is redrawn at once, so rows appear while the scan is still running. The finish
     * callback only hides the loading view and redraws once more.
     */
    private ScanTask.OnCleanEngineListenerWarpper mCleanListener = new ScanTask.OnCleanEngineListenerWarpper() {
        @Override
        public void onTypeScanStarted(int cleanType) {
        }

        @Override
        public void onScanStarted() {
            // The button stays disabled during the scan until an updateList call sees a nonzero
            // checked size.
            mInstalledAppsView.setUninstallButtonEnabled(false);
        }

        @Override
        public void onScan(int cleanType, String path) {
        }

        @Override
        public void onTargetScan(int cleanType, String path, AbsUselessModel info) {
            mDataManager.addModel(info);
            updateList();
        }

        @Override
        public void onScanFinished() {
            mInstalledAppsView.setLoadingShown(false);
            updateList();
        }

        @Override
        public void onTypeScanFinished(int cleanType, boolean canceld) {
        }
    };
    /**
     * Callbacks for the uninstall CleanUpTask. A progress dialog covers the work from start to
     * finish, and a completion toast follows. The per-item and progress callbacks do nothing here.
     */
    private CleanUpTask.CleanUpCallback mCleanCallback = new CleanUpTask.CleanUpCallback() {
        @Override
        public void onCleanStart() {
            showProgressDialog(R.string.hint_clean_select_items);
        }

        @Override
        public boolean onCleanItem(int type, String path, int count) {
            return false;
        }

        @Override
        public void onCleanProgressUpdate(int increment, int pos) {
        }

        @Override
        public void onCleanFinish() {
            hideProgressDialog();
            Toast.makeText(InstalledAppsActivity.this, R.string.deep_clean_uninstall_completed_tips, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Receives messages from the view and the adapter, dispatched on msg.what. For the codes that
     * carry msg.obj, the sender must attach the matching type (model, package name or event), or
     * the cast throws.
     */
    private EventHandler mEventHandler = new EventHandler() {
        private static final String SCHEME = "package";

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // refresh list
                case 2020:
                    updateList();
                    break;
                // uninstall all checked apps
                case 2023:
                    uninstallAllAppItem();
                    break;
                // uninstall a single app
                case 2024:
                    AbsUselessModel model = (AbsUselessModel) msg.obj;
                    uninstallAppItem(model);
                    break;
                // show residual files on sdcard
                case 20354:
                    String packageName = (String) msg.obj;
                    viewAppSdcardFiles(packageName);
                    break;
                // open system app details
                case 2046:
                    ViewAppDetailsEvent e = (ViewAppDetailsEvent) msg.obj;
                    viewAppDetails(e);
                    break;
                // forward item click to the list
                case 2048:
                    PerformItemClickEvent ae = (PerformItemClickEvent) msg.obj;
                    performItemClick(ae);
                    break;
                default:
                    break;
            }
        }

        public void performItemClick(PerformItemClickEvent e) {
            // The row position is passed both as the position and as the id argument.
            mInstalledAppsView.performItemClick(e.getView(), e.getPosition(), e.getPosition());
        }

        private void viewAppDetails(ViewAppDetailsEvent e) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Builds a "package:<name>" URI, which the application-details settings screen uses to
            // pick the app.
            Uri uri = Uri.fromParts(SCHEME, e.getPkgName(), null);
            intent.setData(uri);
            startActivity(intent);
        }

        private void uninstallAllAppItem() {
            // The entries are treated as package names by the dialog. When nothing is checked, no
            // dialog is shown.
            List<String> pathList = mDataManager.getCheckedInstalledList();
            if (!pathList.isEmpty()) {
                showUninstallAppDiaglog(pathList, false);
            }
        }

        private void uninstallAppItem(AbsUselessModel model) {
            List<String> list = new ArrayList<>();
            list.add(model.getPackageName());
            if (!list.isEmpty()) {
                showUninstallAppDiaglog(list, false);
            }
        }

        // The message text depends on two conditions. The alternate message is used only when the
        // SDK level is above 19 and AndroidUtils.isV8() is true, so a device on SDK 19 always gets
        // the standard message.
        private void showUninstallAppDiaglog(final List<String> pkgNameList, final boolean isSilent) {

            int sdkVersion = Build.VERSION.SDK_INT;
            new AlertDialog.Builder(InstalledAppsActivity.this)
                    .setTitle(R.string.dialog_title_uninstall_apps)
                    .setMessage(
                            (sdkVersion > 19 && AndroidUtils.isV8() ? R.string.dialog_msg_uninstall_apps_xspace
                                    : R.string.dialog_msg_uninstall_apps))
                    .setPositiveButton(R.string.button_text_uninstall,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The models leave the data manager and the list is redrawn
                                    // before the uninstall task even starts. The rows therefore
                                    // vanish immediately, whatever the task later reports.
                                    for (String pkgName : pkgNameList) {
                                        mDataManager.removeInstalledAppModel(pkgName);
                                    }
                                    updateList();

                                    final HashMap<String, String> map = new HashMap<>();
                                    map.put("app_uninstall", "app_batch");
                                    MiStatistics.Main.recordCountEvent("main",
                                            "selmevio_items_action", map);
                                    // Type 512 matches the scan type used in checkStatus. The
                                    // thread-pool executor lets the task run alongside other
                                    // AsyncTasks instead of queuing on the default serial
                                    // executor.
                                    CleanUpTask cleanUpTask = new CleanUpTask(
                                            InstalledAppsActivity.this, 512,
                                            pkgNameList, mCleanCallback);
                                    cleanUpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                }
                            })
                    .setNegativeButton(R.string.cancel, null).show();
        }

        private void viewAppSdcardFiles(String packageName) {
            try {
                // Asks the cleaner service for the package's leftover paths and opens only the
                // first one. A null or empty result and any exception all lead to the same "no
                // residual files" toast.
                String[] files = AidlProxyHelper.getInstance().getIKSCleaner().getResidualFilePaths(packageName);
                if (files == null || files.length == 0) {
                    Toast.makeText(InstalledAppsActivity.this, R.string.toast_app_no_residual_on_sdcard,
                            Toast.LENGTH_SHORT).show();
                } else {
                    IntentUtil.openFileWithFileBrowser(InstalledAppsActivity.this, files[0]);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                Toast.makeText(InstalledAppsActivity.this, R.string.toast_app_no_residual_on_sdcard,
                        Toast.LENGTH_SHORT).show();
            }
        }

    };
    /**
     * Used by updateList to order the sized apps. The ordering itself comes from
     * InstalledAppComparator with the APP_SIZE sort type.
     */
    private InstalledAppComparator SIZE_COMPARATOR = new InstalledAppComparator(
            InstalledAppsSortType.APP_SIZE);
    /**
     * Set at the end of onCreate, once the view, data manager and adapter exist. checkStatus does
     * nothing before then.
     */
    private boolean mIsActivityCreated = false;
    /**
     * Stays -1 unless checkStatus started a scan, and onDestroy tests for that value.
     */
    private int mScanId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_installed_apps);
        mInstalledAppsView = (InstalledAppsActivityView) findViewById(R.id.installed_apps_view);
        // Starts with an empty size argument. updateList later fills in the checked total.
        mInstalledAppsView.setUninstallButtonText(getString(R.string.button_text_uninstall_only, ""));
        // Shared instance: scan results added here persist and are reused by the next checkStatus
        // call.
        mDataManager = CleanDataManager.getInstance(this);
        mInstalledAppsView.setEventHandler(mEventHandler);
        mInstalledAppsAdapter = new InstalledAppsListAdapter(this, mEventHandler);
        mInstalledAppsView.setInstalledAppsListAdapter(mInstalledAppsAdapter);
        mIsActivityCreated = true;
        checkStatus();
    }

    /**
     * Copying the map copies only references, so setCheck changes the shared models themselves.
     * Any exception is swallowed, leaving the checks partly reset.
     */
    private void resetListStatus() {
        try {
            Map<String, InstalledAppModel> installedMap = new HashMap<>(
                    mDataManager.getInstalledAppsMap());
            Set<String> installedSet = installedMap.keySet();
            Iterator<String> installedIt = installedSet.iterator();
            while (installedIt.hasNext()) {
                String key = installedIt.next();
                InstalledAppModel model = installedMap.get(key);
                model.setCheck(false);
            }
        } catch (Exception e) {
        }
    }

    private void checkStatus() {
        if (mIsActivityCreated) {
            // Scans only when no results are cached. Otherwise it reuses them with every check
            // cleared.
            if (mDataManager.getInstalledAppsMap().isEmpty()) {
                ScanTask.ScanRequest cleanRequest = new ScanTask.ScanRequest();
                cleanRequest.addScanType(
                        512, ScanTask.ScanRange.SCAN_RANGE_ADVANCED);
                mScanId = CleanManager.getInstance(this).startScan(mCleanListener, cleanRequest);
            } else {
                resetListStatus();
                updateList();
            }
        }
    }

    /**
     * Lists only models that have size stats. It sums internal plus external size over the checked
     * ones, so two checked apps of 10 MB and 5 MB give a 15 MB label and an enabled button. Any
     * exception is swallowed, leaving the previous list and button state.
     */
    private void updateList() {
        try {
            Map<String, List<InstalledAppModel>> map = new HashMap<>();
            long checkImportantSize = 0;

            Map<String, InstalledAppModel> installedMap = new HashMap<>(
                    mDataManager.getInstalledAppsMap());
            List<InstalledAppModel> sizedApps = new ArrayList<>();
            Set<String> installedSet = installedMap.keySet();
            Iterator<String> installedIt = installedSet.iterator();
            while (installedIt.hasNext()) {
                String key = installedIt.next();
                InstalledAppModel model = installedMap.get(key);
                if (model.getSizeStats() != null) {
                    sizedApps.add(model);
                    if (model.isChecked()) {
                        checkImportantSize += model.getSizeStats().internalSize
                                + model.getSizeStats().externalSize;
                    }
                }
            }
            // A list of zero or one entries is already in order.
            if (sizedApps.size() > 1) {
                Collections.sort(sizedApps, SIZE_COMPARATOR);
            }

            if (!sizedApps.isEmpty()) {
                // The list goes under size_key, the only section this activity supplies. When no
                // app has size stats, the map stays empty and the adapter shows no sections.
                map.put(InstalledAppsListAdapter.size_key, sizedApps);
            }

            mInstalledAppsAdapter.updateData(map);
            mInstalledAppsAdapter.notifyDataSetChanged();
            mInstalledAppsView.setUninstallButtonEnabled(!sizedApps.isEmpty());

            String importantSizeText = ExtraTextUtils.formatFileSize(this, checkImportantSize);
            // This later check decides the final enabled state, so the button is enabled only when
            // the checked total is nonzero, not merely when rows exist. With nothing checked, the
            // label gets an empty size.
            if (checkImportantSize == 0) {
                importantSizeText = "";
                mInstalledAppsView.setUninstallButtonEnabled(false);
            } else {
                mInstalledAppsView.setUninstallButtonEnabled(true);
            }
            mInstalledAppsView.setUninstallButtonText(getString(R.string.button_text_uninstall_only,
                    importantSizeText));
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mScanId != -1) {
            CleanManager.getInstance(this).cancelUpdate(mScanId);
        }
    }
}
