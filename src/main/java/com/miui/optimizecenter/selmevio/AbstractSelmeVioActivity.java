/*
 * Base screen for one clean type: it loads that type's group from ScanResultManager, can rescan
 * it, and lets the user open, ignore or clean single items or clean lists of them. Scan events
 * arrive through ScanCallback, which adds matching models to rootGroup and, when a type or the
 * whole scan ends, hides the progress dialog and then runs refreshData. Cleaning goes through
 * CleanUpTaskManager into CleanCallback, which updates rootGroup and the shared sizes on the UI
 * thread before calling onItemsRemoved. Subclasses supply the type, comparator, view refresh and
 * data preparation, while progressDialog, dialogHelper and alertDialog are owned here and released
 * in onDestroy.
 */
package com.miui.optimizecenter.selmevio;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.common.ChoiceDialog;
import com.miui.optimizecenter.common.DelayDismissDialog;
import com.miui.optimizecenter.common.DisclaimerUtils;
import com.miui.optimizecenter.common.base.BaseActivity;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;

import cleanup.CleanCallbackAdapter;
import cleanup.CleanUpTaskManager;
import com.miui.optimizecenter.manager.BlackWhiteManager;
import scan.ScanListener;
import scan.ScanManager;
import scan.ScanOptions;
import scanresult.ExpandableItem;
import scanresult.ScanResultManager;
import com.miui.optimizecenter.util.IntentUtil;

public abstract class AbstractSelmeVioActivity extends BaseActivity {
    /**
     * Group of scanned models for getCleanType(), taken from ScanResultManager in onCreate; it is
     * used without null checks across this class, so onCreate must have run first.
     */
    protected ExpandableItem rootGroup;
    protected String subtitle;

    @Override
    protected boolean needChangePadding() {
        return false;
    }

    @Override
    public void onBackPressed() {
        finishAfterTransition();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        rootGroup = ScanResultManager.getInstance(this).getGroup(getCleanType());
        // Children are unchecked each time the screen is created, so no selection carries over
        // from an earlier visit; the cast below assumes every child is a BaseAppUselessModel.
        if (!rootGroup.isEmpty()) {
            for (BaseAppUselessModel model : (List<BaseAppUselessModel>) rootGroup.getChilds()) {
                model.setIsChecked(false);
            }
        }
        // Enter is reported only when the intent is not marked as coming from SelmeVio; onDestroy
        // uses the same flag to choose between the deleted mark and the finish report.
        fromSelmeVio = AlteRelStatHelper.SelmeVio.isFromSelmeVio(getIntent());
        if (!fromSelmeVio) {
            AlteRelStatHelper.SelmeVio.reportEnter();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissAlertDialog();
        if (dialogHelper != null) {
            dialogHelper.dismiss();
        }
        // Passing null also drops the progressDialog reference.
        hideProgressDialog(null);
        // -1 means this screen never started a scan.
        if (scanTaskId != -1) {
            ScanManager.getInstance(this).cancelScan(scanTaskId);
        }
        // Nothing is reported unless a clean was requested during this visit.
        if (hasCleaned) {
            if (fromSelmeVio) {
                AlteRelStatHelper.SelmeVio.markSelmeVioDeleted(true);
            } else {
                AlteRelStatHelper.SelmeVio.reportFinish();
            }
        }
        DisclaimerUtils.dismissDialog(this);
    }

    /**
     * Filters scanner events down to this screen's type; items of any other type are ignored.
     */
    private class ScanCallback extends SelmeVioScanListener {
        @Override
        public void onItemFound(SelmeVioType type, String path, BaseAppUselessModel model) {
            if (type == getCleanType()) {
                rootGroup.addChild(model);
                onItemScanned(model);
            }
        }

        @Override
        public void onTypeFinished(SelmeVioType selmeVioType) {
            if (selmeVioType == getCleanType()) {
                // Type end, cancel and scan end each request a refresh, but the refresh runs only
                // while progressDialog is still set, since hideProgressDialog does nothing without
                // a dialog.
                dismissProgressThenRefresh();
            }
        }

        @Override
        public void onScanCanceled() {
            dismissProgressThenRefresh();
        }

        @Override
        public void onScanFinished() {
            dismissProgressThenRefresh();
        }
    }

    private boolean fromSelmeVio;
    protected boolean isInForeground;
    private ScanListener scanListener = new ScanCallback();
    protected int scanTaskId = -1;
    private CleanCallback cleanCallback = new CleanCallback();
    protected DelayDismissDialog progressDialog;
    /**
     * When true, CleanCallback and the ignore action remove models from the shared
     * ScanResultManager, and CleanCallback also from rootGroup.
     */
    protected boolean updateModels = true;
    protected ConfirmDialogHelper dialogHelper;
    /**
     * Set as soon as a clean is requested, not when it succeeds.
     */
    private boolean hasCleaned;
    private AlertDialog alertDialog;

    private class CleanCallback extends CleanCallbackAdapter {
        @Override
        public void onCleanFinished(final List list) {
            // A null list leaves everything unchanged, including any open progress dialog.
            if (list != null) {
                // The work is posted with runOnUiThread whatever thread the cleaner calls back on,
                // since it touches rootGroup and the views.
                AbstractSelmeVioActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (updateModels) {
                            for (int i = 0; i < list.size(); i++) {
                                BaseAppUselessModel model = (BaseAppUselessModel) list.get(i);
                                rootGroup.removeChild(model);
                                ScanResultManager.getInstance(AbstractSelmeVioActivity.this).removeModel(rootGroup.getKey(), model);
                            }
                        }
                        // The size is pushed after the removals so the shared total matches the
                        // group.
                        ScanResultManager.getInstance(AbstractSelmeVioActivity.this).updateSizes(new SelmeVioType[]{getCleanType()}, new long[]{rootGroup.getSize()});
                        // afterCleanUi is handed to the dialog dismissal, or run at once when no
                        // dialog exists. A non-null runnable keeps progressDialog, so the next
                        // showProgressDialog reuses it.
                        if (progressDialog != null) {
                            hideProgressDialog(() -> afterCleanUi(list));
                        } else {
                            afterCleanUi(list);
                        }
                    }

                    private void afterCleanUi(List list) {
                        // Only when the screen is not in the foreground is the view redrawn here,
                        // and on non-global builds a toast then says the files went to trash.
                        if (!isInForeground) {
                            updateView();
                        }
                        if (!(isInForeground || Build.IS_GLOBAL_BUILD)) {
                            Toast.makeText(AbstractSelmeVioActivity.this, R.string.clean_result_removed_to_trash, 0).show();
                        }
                        onItemsRemoved(list);
                    }
                });
            }
        }
    }

    public abstract Comparator getComparator();

    public abstract SelmeVioType getCleanType();

    public abstract void updateView();

    protected abstract void onItemScanned(BaseAppUselessModel model);

    /**
     * Labels for the menu ids passed to showCleanOptionsDialog; keys 0, 1, 3 and 4 match the cases
     * of its onChoice switch.
     */
    private static HashMap<Integer, Integer> titleResIds = new HashMap<>();
    /**
     * Message per clean type for confirmAndCleanItem; APK has no entry because it uses a plural
     * string instead.
     */
    private static HashMap<SelmeVioType, Integer> typeTitleResIds = new HashMap<>();

    static {
        titleResIds.put(0, R.string.menuitem_content_trash_cleanup_contextmenu_ignore_item);
        titleResIds.put(1, R.string.menuitem_content_trash_cleanup_contextmenu_move_to_trash);
        titleResIds.put(3, R.string.menuitem_content_trash_cleanup_app_contextmenu_ignore_item);
        titleResIds.put(4, R.string.deep_clean_open_apk);

        typeTitleResIds.put(SelmeVioType.VIDEO, R.string.deep_clean_video);
        typeTitleResIds.put(SelmeVioType.LARGE_FILE, R.string.deep_clean_large_file);
        typeTitleResIds.put(SelmeVioType.APP_DATA, R.string.menuitem_content_trash_cleanup_app_contextmenu_clean);
        typeTitleResIds.put(SelmeVioType.IMAGE, R.string.deep_clean_large_file);
        typeTitleResIds.put(SelmeVioType.INSTALLED_APP, R.string.deep_clean_large_file);
        typeTitleResIds.put(SelmeVioType.DFC, R.string.delete_date_file_clean);
    }

    /**
     * The first call creates the dialog; later calls reuse it and only change the message.
     * Exceptions while creating or showing are swallowed, so the screen goes on without a dialog.
     */
    protected void showProgressDialog(int messageResId) {
        try {
            if (progressDialog == null) {
                progressDialog = DelayDismissDialog.createDialog(this, null, getResources().getString(messageResId), true, false, null);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
            } else {
                progressDialog.setMessage(getString(messageResId));
            }
            progressDialog.show();
        } catch (Exception unused) {
        }
    }

    /**
     * The runnable is handed to dismissWithDelay. Only a null runnable clears the field, so the
     * next showProgressDialog builds a new dialog; with no dialog the call does nothing and the
     * runnable never runs.
     */
    protected void hideProgressDialog(Runnable runnable) {
        DelayDismissDialog dialog = progressDialog;
        if (dialog != null) {
            try {
                dialog.dismissWithDelay(runnable);
                if (runnable == null) {
                    progressDialog = null;
                }
            } catch (Exception unused) {
            }
        }
    }

    private void dismissAlertDialog() {
        if (alertDialog != null) {
            try {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            } catch (Exception unused) {
            }
            // Cleared even when dismiss throws, so a failing dialog is not kept.
            alertDialog = null;
        }
    }

    /**
     * Only adds the model to the white list; taking it off the screen is left to the caller.
     */
    protected void ignoreItem(BaseAppUselessModel model) {
        BlackWhiteManager.getInstance(this).insertModelToWhiteList(model);
        Toast.makeText(this, R.string.deep_clean_add_ignore_list, 0).show();
    }

    protected void openFileLocation(BaseAppUselessModel model) {
        try {
            File file = new File(model.getPath());
            // A file opens its parent folder; a directory, or a path that does not exist, is
            // passed on unchanged since isFile is false for it.
            if (file.isFile()) {
                file = file.getParentFile();
            }
            IntentUtil.openInFileExplorer(this, file.getAbsolutePath());
        } catch (Exception e) {
            // the helper may report a missing file without declaring it
            if (e instanceof FileNotFoundException) {
                Toast.makeText(this, R.string.deep_clean_file_not_exists, 0).show();
            } else {
                Toast.makeText(this, R.string.deep_clean_can_not_open_file, 0).show();
            }
        }
    }

    /**
     * Asks for confirmation and, on confirm, cleans the one model; the result comes back through
     * CleanCallback.
     */
    protected void confirmAndCleanItem(final BaseAppUselessModel model) {
        Resources resources = getResources();
        if (dialogHelper == null) {
            dialogHelper = new ConfirmDialogHelper(this);
        }
        String title = resources.getString(R.string.dlg_deep_clean_tip_title);
        // APK uses the plural string with quantity 1; every other type must have an entry in
        // typeTitleResIds, or unboxing the missing value throws.
        String message = getCleanType() == SelmeVioType.APK ? resources.getQuantityString(R.plurals.deep_clean_apks, 1, 1) :
                resources.getString(typeTitleResIds.get(getCleanType()));
        dialogHelper.show(this, title, message, new ConfirmDialogHelper.ConfirmCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(boolean deleteFile) {
                // Progress is shown before the clean starts so CleanCallback finds a dialog and
                // runs afterCleanUi on its dismissal.
                showProgressDialog(R.string.dialog_deep_clean_data);
                CleanUpTaskManager.getInstance(Application.getInstance()).cleanModel(model, cleanCallback);
                hasCleaned = true;
                AlteRelStatHelper.SelmeVio.reportCleanSize(model.getSize());
            }
        });
    }

    /**
     * No progress dialog is shown here, so CleanCallback runs afterCleanUi at once unless a dialog
     * is already open.
     */
    protected void cleanItems(List list) {
        CleanUpTaskManager.getInstance(Application.getInstance()).cleanModels(list, cleanCallback);
        hasCleaned = true;
        AlteRelStatHelper.SelmeVio.reportCleanSize(list);
    }

    public abstract void prepareData();

    /**
     * prepareData runs first so the pushed size and the sort see its result; updateView comes
     * last.
     */
    private void refreshData() {
        prepareData();
        ScanResultManager.getInstance(this).updateSizes(new SelmeVioType[] {
                getCleanType()
        }, new long[] {
                rootGroup.getSize()
        });
        rootGroup.sortChild(getComparator());
        updateView();
    }

    /**
     * menus lists the ids to offer, each of which must be a key of titleResIds; ChoiceDialog gets
     * labels and ids side by side and passes the chosen id back as type.
     */
    protected void showCleanOptionsDialog(final BaseAppUselessModel model, int... menus) {
        if (model == null) {
            return;
        }
        dismissAlertDialog();
        Resources resources = getResources();
        String[] menuItems = new String[menus.length];
        for (int i = 0; i < menus.length; i++) {
            menuItems[i] = resources.getString(titleResIds.get(menus[i]));
        }
        // The title is the description when present, else the name, both read as HTML.
        alertDialog = ChoiceDialog.show(this, Html.fromHtml(TextUtils.isEmpty(model.getDesc()) ? model.getName() :
                model.getDesc()), menuItems, menus, new ChoiceDialog.OnChoiceListener() {
            @Override
            public void onChoice(int i, int type) {
                // Id 4 opens the file, 3 ignores it, 1 opens its folder, 0 asks to clean it.
                switch (type) {
                    case 4 :
                        try {
                            IntentUtil.openFileByPath(AbstractSelmeVioActivity.this, model.getPath(), model.getMimeType());
                        } catch (FileNotFoundException unused) {
                            Toast.makeText(AbstractSelmeVioActivity.this, R.string.deep_clean_file_not_exists, 0).show();
                        } catch (Exception unused) {
                            Toast.makeText(AbstractSelmeVioActivity.this, R.string.deep_clean_can_not_open_file, 0).show();
                        }
                        break;
                    case 3 :
                        // As in CleanCallback, a screen with updateModels false takes the model out itself.
                        if (updateModels) {
                            ScanResultManager.getInstance(AbstractSelmeVioActivity.this).removeModel(rootGroup.getKey(), model);
                        }
                        ignoreItem(model);
                        ScanResultManager.getInstance(AbstractSelmeVioActivity.this).updateSizes(new SelmeVioType[] {
                                getCleanType()
                        }, new long[] {
                                rootGroup.getSize()
                        });
                        List arrayList = new ArrayList();
                        arrayList.add(model);
                        onItemsRemoved(arrayList);
                        break;
                    case 1 :
                        openFileLocation(model);
                        break;
                    case 0 :
                        confirmAndCleanItem(model);
                        break;
                }
            }
        });
    }

    /**
     * Subclasses can override this; the base version only notifies dialogHelper.
     */
    protected void onItemsRemoved(List list) {
        if (dialogHelper != null) {
            dialogHelper.onDialogShown();
        }
    }

    private void startScanAfterCheck(boolean isAgree) {
        startScan();
    }

    private void dismissProgressThenRefresh() {
        hideProgressDialog(() -> refreshData());
    }

    /**
     * One range flag is requested for the screen's type; types without a case, such as IMAGE or
     * DFC, start a scan with no range added.
     */
    private void startScan() {
        ScanOptions request = new ScanOptions();
        switch (getCleanType()) {
            case APK :
                request.addRange(16, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                break;
            case VIDEO :
                request.addRange(256, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                break;
            case INSTALLED_APP :
                request.addRange(512, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                break;
            case LARGE_FILE :
                request.addRange(128, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                break;
            case APP_DATA :
                request.addRange(2048, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
                break;
        }
        // Shown before starting so dismissProgressThenRefresh has a dialog to hide; without one
        // the refresh would be skipped.
        showProgressDialog(R.string.dialog_deep_clean_scan);
        // The id is kept so onDestroy can cancel the scan.
        scanTaskId = ScanManager.getInstance(this).startScan(request, scanListener);
    }

    protected void checkPermissionThenScan() {
        // The scan starts from the disclaimer dialog's callback, not directly.
        DisclaimerUtils.showPrivacyDialog(this, isAgree -> startScanAfterCheck(isAgree));
    }
}
