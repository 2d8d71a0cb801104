/*
 * Base activity for a screen that lists one category of useless files, with subclasses supplying
 * the clean type, sort comparator, reload and UI refresh. onCreate loads the category's root model
 * from SelmeVioRecordStore and clears every child's checked state. A scan starts only after the
 * confirm dialog from requestScanAfterPermission. CleanScanListener feeds matching items into
 * rootModel, then hides the progress dialog, reloads, saves the size, sorts and refreshes.
 * Deletions go through CleanUpTaskManager, and CleanFinishedListener updates rootModel and the
 * store on the UI thread before calling onItemsRemoved. onDestroy closes dialogs, cancels a
 * started scan and sends statistics that depend on whether anything was cleaned and on the entry
 * point.
 */
package com.miui.optimizecenter.selmevio;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.common.ChoiceDialog;
import com.miui.optimizecenter.common.DelayDismissDialog;
import com.miui.optimizecenter.common.DialogHelper;
import com.miui.optimizecenter.common.base.TabletSplitCapable;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import app.util.IntentUtil;

import cleanrecord.CleanRecordManager;

import cleanup.CleanCallbackAdapter;
import cleanup.CleanUpTaskManager;

import selmevio.model.SelmeVioRecordStore;
import selmevio.model.UselessCategory;

import scan.ScanListener;
import scan.ScanManager;
import scan.ScanOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import miui.os.Build;

import miuix.appcompat.app.D_2;

public abstract class CleanActivityBase extends TabletSplitCapable {
    /**
     * the dialog to confirm whether delete a file or not
     */
    protected CleanDialogHelper cleanDialog;
    /**
     * Category loaded in onCreate for getCleanType(); scan results are added to it and cleaned
     * models removed, and its getSize() is the value saved back to the store.
     */
    protected UselessCategory rootModel;
    /**
     * Set by both delete paths; onDestroy reports statistics only when true.
     */
    private boolean hasCleaned;
    protected String cleanTitle;
    /**
     * task id to interact with {@link ScanManager}
     */
    protected int taskId = -1;
    /**
     * When false, CleanFinishedListener leaves rootModel and the store's category untouched and
     * only saves the current size and refreshes.
     */
    protected boolean refreshAfterClean=true;
    protected boolean isPaused;
    private boolean fromSelmeVio;//是否是由清理大师的深度清理入口进入
    /**
     * Created lazily by showProgressDialog and reused; hideProgressDialog clears it only when
     * called with no callback.
     */
    protected DelayDismissDialog progressDialog;

    /**
     * clean callback. call {@link #refreshUi()} after the models are removed
     */
    private CleanFinishedListener cleanCallback = new CleanFinishedListener();

    private class CleanFinishedListener extends CleanCallbackAdapter {

        @Override
        public void onCleanFinished(final List removedModels) {
            // With a null list the method returns without saving sizes or refreshing, and any
            // shown progress dialog stays up.
            if (removedModels == null) {
                return;
            }
            // remove from list and refresh ui
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (refreshAfterClean) {
                        // Each removed model is dropped from rootModel and from the store's copy
                        // of the category, since onCreate rebuilds rootModel from the store.
                        for (int i = 0; i < removedModels.size(); i++) {
                            BaseAppUselessModel model = (BaseAppUselessModel) removedModels.get(i);
                            rootModel.removeChild(model);
                            SelmeVioRecordStore.getInstance(CleanActivityBase.this).removeModel(rootModel.getCategory(), model);
                        }
                    }
                    // Saved after removal so the stored size matches rootModel; for example,
                    // cleaning 200 bytes out of 700 stores 500.
                    SelmeVioRecordStore.getInstance(CleanActivityBase.this).saveSizes(new ScanType[] {
                            getCleanType()
                    }, new long[] {
                            rootModel.getSize()
                    });
                    // Refresh is skipped while paused, and the success toast is skipped while
                    // paused or on global builds; onItemsRemoved runs in every case.
                    Runnable afterClean = () -> {
                        if (!isPaused) {
                            refreshUi();
                        }

                        if (!isPaused && !Build.IS_GLOBAL_BUILD) {
                            Toast.makeText(CleanActivityBase.this, R.string.deep_clean_succeed, Toast.LENGTH_SHORT).show();
                        }
                        onItemsRemoved(removedModels);
                    };
                    // Run at once when no dialog exists, as deleteItems shows none.
                    if (progressDialog != null) {
                        hideProgressDialog(afterClean);
                    } else {
                        afterClean.run();
                    }
                }

            });

        }
    }

    /**
     * Cleaning runs through CleanUpTaskManager and its result arrives in CleanFinishedListener;
     * unlike showCleanConfirm, no progress dialog is shown first.
     */
    protected void deleteItems(List toDeleteItems) {
        CleanUpTaskManager.getInstance(Application.l()).cleanModels(toDeleteItems, cleanCallback);
        hasCleaned = true;
        AlteRelStatHelper.SelmeVio.reportCleanSize(toDeleteItems);
    }

    /**
     * deep clean task listener
     */
    private ScanListener scanCallback = new CleanScanListener();
    private D_2 confirmDialog;

    /**
     * Maps the action ids given to showItemActions to button titles; every id passed there needs
     * an entry here, as the looked-up value is unboxed.
     */
    private static HashMap<Integer, Integer> titleResIds = new HashMap<Integer, Integer>();
    static {
        titleResIds.put(0, Integer.valueOf(R.string.dlg_btn_clean));
        titleResIds.put(1, Integer.valueOf(R.string.dlg_btn_open));
        titleResIds.put(3, Integer.valueOf(R.string.deep_clean_trash_delete));
        titleResIds.put(4, Integer.valueOf(R.string.dlg_btn_open_with));
    }

    /**
     * Hint text per clean type for showCleanConfirm; APK is handled there separately, and any
     * other type used by a subclass needs an entry.
     */
    private static HashMap<ScanType, Integer> typeTitleResIds = new HashMap<ScanType, Integer>();
    static {
        typeTitleResIds.put(ScanType.VIDEO, Integer.valueOf(R.string.category_video));
        typeTitleResIds.put(ScanType.LARGE_FILE, Integer.valueOf(R.string.category_large));
        typeTitleResIds.put(ScanType.APP_DATA, Integer.valueOf(R.string.category_data));
        typeTitleResIds.put(ScanType.IMAGE, Integer.valueOf(R.string.category_large));
        typeTitleResIds.put(ScanType.INSTALLED_APP, Integer.valueOf(R.string.category_large));
        typeTitleResIds.put(ScanType.DFC, Integer.valueOf(2131689531));
    }

    /**
     * Only records the model in CleanRecordManager and shows a toast; showItemActions updates the
     * store and calls onItemsRemoved itself.
     */
    protected void moveToRecycleBin(final BaseAppUselessModel model) {
        CleanRecordManager.getInstance(this).addRecord(model);
        Toast.makeText(this, R.string.deep_clean_move_to_recycle_bin, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clean file one by one if user agreed to delete
     */
    protected void showCleanConfirm(final BaseAppUselessModel model) {
        Resources res = getResources();

        // The helper is created once and reused; onDestroy releases it.
        if (cleanDialog == null) {
            cleanDialog = new CleanDialogHelper(this);
        }
        String cleanTitle = res.getString(R.string.clean_file_toast);
        String cleanHint = "";

        // APK uses a plural string formatted for a count of 1; other types take their hint from
        // typeTitleResIds.
        if (getCleanType() == ScanType.APK) {
            cleanHint = res.getQuantityString(R.plurals.deep_clean_apk_confirm, 1, 1);
        } else {
            cleanHint = res.getString(typeTitleResIds.get(getCleanType()));
        }

        cleanDialog.showConfirm(this, cleanTitle, cleanHint, new CleanDialogHelper.CleanConfirmCallback() {

            @Override
            public void onConfirm(boolean dontAskAgain) {
                // The progress dialog is shown before cleaning so CleanFinishedListener can
                // dismiss it and refresh once the result arrives.
                showProgressDialog(R.string.memory_cleaner_progress_cleaning);
                CleanUpTaskManager.getInstance(Application.l()).cleanModel(model, cleanCallback);
                hasCleaned = true;
                AlteRelStatHelper.SelmeVio.reportCleanSize(model.getSize());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Children are unchecked so each visit starts with nothing selected, even if the stored
        // models kept a checked state.
        rootModel = SelmeVioRecordStore.getInstance(this).getCategory(getCleanType());
        if (!rootModel.isEmpty()) {
            for (BaseAppUselessModel child : (List<BaseAppUselessModel>) rootModel.getChilds()) {
                child.setIsChecked(false);
            }
        }

        // An entry from the deep-clean flow is not reported as a new entry; onDestroy uses the
        // same flag to choose which finish report to send.
        fromSelmeVio = AlteRelStatHelper.SelmeVio.isFromSelmeVio(getIntent());
        if (!fromSelmeVio) {
            AlteRelStatHelper.SelmeVio.reportEnter();
        }
    }

    private class CleanScanListener extends SelmeVioScanHandler {
        @Override
        public void notifyItem(ScanType type, String scanPath, BaseAppUselessModel model) {
            // The scanner can report several types for one scan; items of any type other than this
            // screen's are ignored.
            if (type != getCleanType()) {
                return;
            }

            rootModel.addChild(model);
            onItemUpdated(model);
        }

        @Override
        public void notifyTypeDone(ScanType type) {
            if (type != getCleanType()) {
                return;
            }
            // Each of the three end notices hides the progress dialog and then reloads, saves the
            // size, sorts and refreshes.
            hideProgressThenRefresh();
        }

        @Override
        public void onScanFinished() {
            hideProgressThenRefresh();
        }

        @Override
        public void onScanCanceled() {
            hideProgressThenRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissConfirmDialog();
        if (cleanDialog != null) {
            cleanDialog.release();
        }
        // Passing null also clears progressDialog.
        hideProgressDialog(null);

        // taskId stays -1 until startScan runs; after that the scan is cancelled here.
        if (taskId != -1) {
            ScanManager.getInstance(this).cancelScan(taskId);
        }

        // Only when something was cleaned: the deep-clean entry marks deletion, any other entry
        // sends the finish report.
        if (hasCleaned) {
            if (fromSelmeVio) {
                AlteRelStatHelper.SelmeVio.markSelmeVioDeleted(true);
            } else {
                AlteRelStatHelper.SelmeVio.reportFinish();
            }
        }

        DialogHelper.dismissDialog(this);
    }

    public abstract Comparator getComparator();

    public abstract ScanType getCleanType();

    public abstract void refreshUi();

    /**
     * Called after both cleaning and recycle-bin moves; the base version only closes the clean
     * dialog.
     */
    protected void onItemsRemoved(List removedItems) {
        if (cleanDialog != null) {
            cleanDialog.dismiss();
        }
    }

    protected abstract void onItemUpdated(BaseAppUselessModel model);

    /**
     * Dismiss errors are swallowed and the field is always cleared, so showItemActions can open a
     * fresh dialog.
     */
    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            try {
                if (confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            } catch (Exception e) {
            }
            confirmDialog = null;
        }
    }

    /**
     * A file path opens its parent folder and a directory path opens itself; FileNotFoundException
     * shows a not-exist toast, and any other failure shows the share-error toast.
     */
    protected void openContainingFolder(BaseAppUselessModel model) {
        try {
            File targetFile = new File(model.getPath());
            if (targetFile.isFile()) {
                targetFile = targetFile.getParentFile();
            }
            IntentUtil.openInFileExplorer(CleanActivityBase.this, targetFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            Toast.makeText(CleanActivityBase.this, R.string.toast_file_not_exist, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(CleanActivityBase.this, R.string.share_error, Toast.LENGTH_SHORT).show();
        }
    }

    public abstract void reloadItems();

    /**
     * The dialog title is the model's description rendered as HTML, or its name when the
     * description is empty; buttons follow the order of itemActions.
     */
    protected void showItemActions(final BaseAppUselessModel model, int... itemActions) {
        if (model == null) {
            return;
        }

        dismissConfirmDialog();
        Resources res = getResources();

        String[] titles = new String[itemActions.length];
        for (int i = 0; i < itemActions.length; i++) {
            titles[i] = res.getString(titleResIds.get(itemActions[i]));
        }
        confirmDialog = ChoiceDialog.show(this, Html.fromHtml(TextUtils.isEmpty(model.getDesc()) ? model.getName() : model.getDesc()), titles,
                itemActions, new ChoiceDialog.OnChoiceListener() {

                    @Override
                    public void onSelected(int which, int id) {
                        switch (id) {
                        case 0:
                            showCleanConfirm(model);
                            break;

                        // Recycle bin: the model is dropped from the stored category and the size
                        // is saved, then onItemsRemoved receives a one-item list.
                        case 3:
                            SelmeVioRecordStore.getInstance(CleanActivityBase.this).removeModel(rootModel.getCategory(), model);
                            moveToRecycleBin(model);
                            SelmeVioRecordStore.getInstance(CleanActivityBase.this).saveSizes(new ScanType[] {
                                    getCleanType()
                            }, new long[] {
                                    rootModel.getSize()
                            });
                            final List removedModels = new ArrayList();
                            removedModels.add(model);
                            onItemsRemoved(removedModels);
                            break;
                        case 1:
                            openContainingFolder(model);
                            break;
                        case 4:
                            try {
                                IntentUtil.openFileByPathWithType(CleanActivityBase.this, model.getPath(), model.getMimeType());
                            } catch (FileNotFoundException e) {
                                Toast.makeText(CleanActivityBase.this, R.string.toast_file_not_exist, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Toast.makeText(CleanActivityBase.this, R.string.share_error, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                    }
                });
    }

    protected void requestScanAfterPermission() {
        // The scan starts from the dialog callback; onUpdateRequested ignores the result and
        // starts it either way.
        DialogHelper.showConfirmDialog(this, (requested) -> {
            onUpdateRequested(requested);
        });
    }

    private void startScan() {
        // scan ranges are given as the scanner's raw type flags
        ScanOptions options = new ScanOptions();
        // Matches the flags used by SelmeVioViewModel.cleanSelected, except that LARGE_FILE also
        // adds 4096 here. Types with no case, such as IMAGE or DFC, add no range.
        switch (getCleanType()) {
        case VIDEO:
            options.addRange(256, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            break;
        case APK:
            options.addRange(16, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            break;
        case INSTALLED_APP:
            options.addRange(512, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            break;
        case LARGE_FILE:
            options.addRange(2048, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            options.addRange(128, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            options.addRange(4096, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            break;
        case APP_DATA:
            options.addRange(2048, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
            break;
        }

        // The returned id is kept so onDestroy can cancel the scan.
        showProgressDialog(R.string.loading_post);
        taskId = ScanManager.getInstance(this).startScan(options, scanCallback);
    }

    private void onUpdateRequested(boolean granted) {
        startScan();
    }

    /**
     * The first call creates a cancelable dialog; later calls only replace its message before
     * showing it again. Any exception is ignored.
     */
    protected void showProgressDialog(int messageId) {
        try {
            if (progressDialog == null) {
                progressDialog = DelayDismissDialog.showDialog(CleanActivityBase.this, null, getResources().getString(messageId), true,
                        false, null);
                progressDialog.setCancelable(true);
            } else {
                progressDialog.b0(getString(messageId));
            }
            progressDialog.show();
        } catch (Exception e) {

        }
    }

    private void hideProgressThenRefresh() {
        hideProgressDialog(() -> {
            refreshList();
        });
    }

    /**
     * Reload comes first so the saved size and the sort reflect the reloaded children before the
     * UI is refreshed.
     */
    private void refreshList() {
        reloadItems();
        SelmeVioRecordStore.getInstance(this).saveSizes(new ScanType[] {
                getCleanType()
        }, new long[] {
                rootModel.getSize()
        });
        rootModel.sortChild(getComparator());
        refreshUi();
    }

    /**
     * With a callback, the dialog is kept for reuse and the callback is handed to
     * dismissAfterMinDelay. With null, the field is cleared, so the next showProgressDialog builds
     * a new dialog.
     */
    protected void hideProgressDialog(Runnable onDismiss) {
        if (progressDialog != null) {
            try {
                progressDialog.dismissAfterMinDelay(onDismiss);
                if (onDismiss == null) {
                    progressDialog = null;
                }
            } catch (Exception e) {
            }
        }

    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }
}
