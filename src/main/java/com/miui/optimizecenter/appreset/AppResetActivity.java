/*
 * Shows the apps whose user data can be reset, lets the user check some, and clears their data in
 * one batch. Items come from the shared data manager's APP_RESET group or, when that group is
 * empty, from a fresh scan that feeds onItemScanned. A confirmed clean snapshots the checked rows,
 * sends one clear request per package, and counts the callbacks in a package-data observer. Each
 * callback posts a message to ResetHandler on the main thread. Once the count reaches the batch
 * size, the progress dialog is dismissed and the batch is removed from the adapter and the data
 * manager.
 */
package com.miui.optimizecenter.appreset;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.common.base.decoration.PaddingItemDecoration;
import com.miui.optimizecenter.MiuiVersion;
import com.miui.optimizecenter.appspecificclean.data.CleanSelection;
import com.miui.optimizecenter.appspecificclean.util.CleanSessionRegistry;
import com.miui.optimizecenter.common.DeferredDismissDialog;
import com.miui.optimizecenter.selmevio.CleanType;
import com.miui.optimizecenter.selmevio.SelmeVioListActivity;
import com.miui.optimizecenter.selmevio.sort.RankedComparator;
import com.miui.optimizecenter.selmevio.tree.CleanGroup;
import com.miui.optimizecenter.selmevio.tree.SelmeVioDataManager;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.PackageInfoModel;
import com.miui.optimizecenter.ui.UiUtils;
import com.miui.optimizecenter.util.ManageAppUtil;
import com.miui.optimizecenter.util.PaddingUtils;
import com.miui.optimizecenter.util.UserIdUtil;

import app.cleaner.stats.StatReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.widget.Spinner;

public class AppResetActivity extends SelmeVioListActivity implements AppResetLayout.CleanButtonListener, AppResetAdapter.OnItemClickListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "AppResetActivity";

    /**
     * Message code for one finished clear callback. ResetHandler checks the literal 3, so the two
     * values must stay equal.
     */
    private static final int MSG_BATCH_DELETE_ENDED_POST_HC = 3;
    /**
     * Comparator shared with the adapter. changeSortType swaps it for a new instance and then
     * re-sorts.
     */
    private RankedComparator sortComparator = new RankedComparator(0);
    private PackageDeleteObserver packageObserver;
    /**
     * Full list bound to the adapter, filled either from the data manager group or from scan
     * results.
     */
    private List<PackageInfoModel> allResetItems = new ArrayList();
    /**
     * Snapshot of the checked rows for the running batch. Its size is the target that deletedCount
     * must reach.
     */
    private List<PackageInfoModel> selectedItems = new ArrayList();
    private ViewGroup actionBarContainer;
    private AppResetLayout resetLayout;
    private CleanConfirmListener cleanConfirmListener;
    private ResetHandler resetHandler;
    private AppResetAdapter resetAdapter;
    private int userId;
    /**
     * Callbacks received for the current batch. The observer increments it under the activity's
     * lock, and it is reset to 0 when the batch ends.
     */
    private int deletedCount;
    private DeferredDismissDialog progressDialog2;
    private PaddingItemDecoration listPaddingDecoration;
    private LinearLayout sortViewLayout;
    /**
     * Index into R.array.reset_app_sort_type. changeSortType maps 0 and 1 to comparators.
     */
    private int sortType = 0;

    /**
     * Replaced by the registry session when the activity is launched with data_id. Each clear
     * callback removes its package from it.
     */
    private CleanSelection specificCleanData = new CleanSelection();
    private Button selectAllButton;
    String enterHomepageWay;
    private int dataId;
    private Spinner sortSpinner;
    TextView sortTypeView;
    private View sortPickerContainer;

    @Override
    public Comparator getComparator() {
        return this.sortComparator;
    }

    @Override
    public CleanType getCleanType() {
        return CleanType.APP_RESET;
    }

    @Override
    protected void configChange(Configuration newConfig) {
        // The decoration is rebuilt so the padding dimension is re-read under the new
        // configuration. Removing the old one first keeps only a single decoration on the list.
        RecyclerView recyclerView = this.resetLayout.getRecyclerView();
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(this.listPaddingDecoration);
            this.listPaddingDecoration = new PaddingItemDecoration(getResources()
                    .getDimensionPixelSize(R.dimen.list_padding_app_reset));
            recyclerView.addItemDecoration(this.listPaddingDecoration);
        }
        if (this.sortViewLayout != null) {
            PaddingUtils.setResourcePaddingAll(AppResetActivity.this.sortViewLayout, R.dimen.padding_start_app_reset_sort_view);
        }
    }

    @Override
    public void refreshList() {
        super.refreshList();
        // Rebinds the adapter to allResetItems after the base refresh, so items added by
        // onItemScanned become visible.
        init();
    }

    public void init() {
        this.resetAdapter.setItems(this.allResetItems);
        updateUninstallButton();
    }

    private void cleanPendingPackages() {
        // Runs on every callback message but acts only on the last one. With 3 selected, the first
        // and second callbacks fall through, and the third (3 == 3) closes the batch.
        if (this.selectedItems.size() == this.deletedCount) {
            // Removal waits until the dialog is gone. Every batch item is dropped, including ones
            // whose clear failed.
            this.progressDialog2.dismissThen(() -> {
                // Reset inside the deferred action so the next batch starts counting from zero.
                deletedCount = 0;
                //do real delete
                for (int i = 0; i < selectedItems.size(); i++) {
                    resetAdapter.removeItem(selectedItems.get(i));
                    SelmeVioDataManager.getInstance(AppResetActivity.this).removeItem(getCleanType(), selectedItems.get(i));
                }
                //done delete selectedItems
                selectedItems.clear();
                updateUninstallButton();
            });
        }
    }

    @Override
    public void onDataChanged2() {
        Log.d(TAG, "notifySelectItemChanged");
    }

    @Override
    protected void startScan() {
        super.startScan();
    }

    private String[] getSortTypeNames() {
        Resources resources = getResources();
        return resources.getStringArray(R.array.reset_app_sort_type);
    }

    public void loadResetData() {
        // Binds the adapter before any data arrives, so the empty view and button match the
        // current list.
        init();
        CleanGroup group = SelmeVioDataManager.getInstance(this).getGroup(CleanType.APP_RESET);
        // An empty group starts a scan, whose results arrive one by one through onItemScanned.
        if (group.getChildCount() == 0) {
            startScan();
        } else {
            for (int i = 0; i < group.getChildCount(); i++) {
                PackageInfoModel model = (PackageInfoModel) group.getChild(i);
                // Null children are skipped rather than shown.
                if (model != null) {
                    allResetItems.add(model);
                }
            }
            init();
        }
    }

    private void initProgressDialog() {
        this.progressDialog2 = new DeferredDismissDialog(this);
        this.progressDialog2.setMessage(this.getResources().getString(
                R.string.updating_tips));
        this.progressDialog2.setMax(100);
        this.progressDialog2.setProgressStyle(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_app_reset);
        UiUtils.setActionBarBackground(this);
        ActionBar actionBar = getAppCompatActionBar();
        this.actionBarContainer = (ViewGroup) View.inflate(this,
                R.layout.op_action_button, (ViewGroup) null);
        sortViewLayout = findViewById(R.id.reset_sort_view);
        PaddingUtils.setResourcePaddingAll(sortViewLayout, R.dimen.padding_start_app_reset_sort_view);


        this.selectAllButton = this.actionBarContainer.findViewById(R.id.btn);
        this.selectAllButton.setOnClickListener(this);
        actionBar.a(this.actionBarContainer);
        actionBar.a(new ColorDrawable(getResources().getColor(
                R.color.app_specific_main_bg)));
        this.setSelectAllState(false);
        resetLayout = findViewById(R.id.app_reset_view);
        sortSpinner = findViewById(R.id.sort_spinner);
        sortPickerContainer = findViewById(R.id.sort_picker_container);
        sortTypeView = findViewById(R.id.sort_type);


        // Entry source passed as the extra on every stat record. When it is absent, no stats are
        // recorded.
        enterHomepageWay = getIntent().getStringExtra("enter_homepage_way");

        // The registry lookup is keyed by data_id; without the extra, the empty selection created
        // at construction is kept.
        if (getIntent().hasExtra("data_id")) {
            dataId = getIntent().getIntExtra("data_id", -1);
            specificCleanData = CleanSessionRegistry.getSession(dataId);
        }

        // On newer UI versions the sort is picked from a dropdown spinner. Older versions show a
        // picker row that opens a single-choice dialog (see onClick).
        if (MiuiVersion.isMiuiUiVersionAtLeast10()) {
            sortPickerContainer.setVisibility(View.GONE);
            sortSpinner.setVisibility(View.VISIBLE);
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.app_reset_simple_spinner_layout, android.R.id.text1, getSortTypeNames());
            adapter.setDropDownViewResource(R.layout.miuix_appcompat_simple_spinner_dropdown_item);
            sortSpinner.setAdapter(adapter);
            sortSpinner.setOnItemSelectedListener(this);
        } else {
            sortPickerContainer.setVisibility(View.VISIBLE);
            sortSpinner.setVisibility(View.GONE);
            sortPickerContainer.setOnClickListener(this);

            // Labels the picker with the current sort name, which is index 0 at startup.
            sortTypeView.setText(getSortTypeNames()[sortType]);
        }

        this.resetHandler = new ResetHandler(this);
        this.cleanConfirmListener = new CleanConfirmListener(this);
        this.userId = UserIdUtil.getCurrentUserId();
        this.deletedCount = 0;
        this.resetLayout.setCleanButtonClickListener(this);
        this.resetAdapter = new AppResetAdapter();
        this.resetAdapter.setComparator(sortComparator);
        this.resetAdapter.setListener(this);
        this.resetLayout.setAdapter(this.resetAdapter);
        int paddingPixelSize = getResources().getDimensionPixelSize(
                R.dimen.list_padding_app_reset);
        this.listPaddingDecoration = new PaddingItemDecoration(paddingPixelSize);
        this.resetLayout.getRecyclerView().addItemDecoration(this.listPaddingDecoration);
        // The progress dialog must exist before any confirm click, since CleanConfirmListener
        // shows it.
        this.initProgressDialog();
        this.loadResetData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetLayout.releaseEmptyView();
    }

    @Override
    public void onClick(View view) {
        // Opens the sort dialog with the current type preselected. SortItemClickListener applies
        // the choice.
        if (view == sortPickerContainer) {
            String[] names = getSortTypeNames();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.apps_sort_type_title);
            builder.setSingleChoiceItems(names, sortType, new SortItemClickListener(this, names));
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } else if (this.selectAllButton == view) {
            // The content description holds the next action. While it reads "select all", a click
            // checks every row, and setSelectAllState flips the description to "deselect all", so
            // the next click unchecks them.
            boolean toSelect = this.selectAllButton
                    .getContentDescription()
                    .equals(this.getString(
                            R.string.button_text_select_all_photos));
            this.setSelectAllState(toSelect);
            this.resetAdapter.setAllChecked(toSelect);
            this.updateUninstallButton();
        }
    }

    @Override
    public void onCleanButtonClicked(View view) {
        showCleanConfirmDialog();
    }

    @Override
    public void onItemClicked(int position) {
        // The adapter has already changed the row's check state; this redraws that row and the
        // button total.
        this.refreshItemAt(position);
    }

    private void refreshItemAt(int position) {
        this.updateUninstallButton();
        if (this.resetAdapter != null) {
            this.resetAdapter.notifyItemChanged(position);
        }
    }

    @Override
    protected void onItemScanned(CleanModel model) {
        // Every scanned model must be a PackageInfoModel or the cast throws. New items show only
        // once init rebinds the list.
        PackageInfoModel infoModel = (PackageInfoModel) model;
        this.allResetItems.add(infoModel);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resetLayout.pauseEmptyView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (enterHomepageWay != null) {
            StatReporter.recordWithExtra(
                    "767.4.0.1.18534", enterHomepageWay, true);
        }

        this.resetLayout.resumeEmptyView();
    }

    private void setSelectAllState(boolean selected) {
        // The tinted drawable is used only for the select-all look; the deselect look uses a plain
        // background resource.
        final Drawable drawable = this.getResources().getDrawable(R.drawable.action_mode_title_button_select_all_light);
        drawable.setColorFilter(this.getResources().getColor(
                R.color.image_grid_select_all), PorterDuff.Mode.SRC_ATOP);
        if (selected) {
            this.selectAllButton
                    .setBackgroundResource(R.drawable.action_mode_title_button_deselect_all_light);

        } else {
            this.selectAllButton.setBackground(drawable);

        }
        // Text is cleared so only the icon shows, while the content description carries both the
        // label and the toggle state.
        this.selectAllButton.setText("");
        this.selectAllButton
                .setContentDescription(selected ? this
                        .getString(R.string.button_text_deselect_all_photos)
                        : this.getString(R.string.button_text_select_all_photos));
    }

    private void showCleanConfirmDialog() {
        if (enterHomepageWay != null) {
            StatReporter.recordWithExtra(
                    "767.4.1.1.18536", enterHomepageWay, true);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(R.string.reset_app_dialog_title);
        builder.setMessage(R.string.reset_app_dialog_summary);
        builder.setPositiveButton(R.string.ok, this.cleanConfirmListener);
        builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
        builder.create().show();
    }

    private void deleteSelectedPackages() {
        // Reports RESULT_OK (-1) as soon as a batch starts, whatever the callbacks later report.
        this.setResult(-1, new Intent());
        // The observer is created once and reused for later batches, because the counter it
        // updates lives on the activity.
        if (this.packageObserver == null) {
            this.packageObserver = new PackageDeleteObserver(this.resetHandler);
        }
        if (enterHomepageWay != null) {
            StatReporter.recordWithExtraAndType(
                    "767.4.0.1.18535",
                    enterHomepageWay,
                    String.valueOf(StatReporter.totalSize(selectedItems)), false);
        }
        for (int i = 0; i < this.selectedItems.size(); ++i) {
            PackageInfoModel model = this.selectedItems.get(i);
            // A request that fails to start never calls back, so it counts as a failed callback.
            if (!ManageAppUtil.clearAppUserData(model.getPackageName(), userId, this.packageObserver)) {
                this.packageObserver.onRemoveCompleted(model.getPackageName(), false);
            }
        }
        // An empty batch has no callbacks: the handler closes the dialog at once.
        if (this.selectedItems.isEmpty()) {
            this.resetHandler.sendEmptyMessage(MSG_BATCH_DELETE_ENDED_POST_HC);
        }

    }

    private void updateUninstallButton() {
        // The empty view replaces the list when no items are left, and the button text follows the
        // checked total.
        this.resetLayout.setEmptyViewVisible(resetAdapter.getItemCount() == 0);
        this.resetLayout.updateUninstallText(resetAdapter.getCheckedSize());
    }

    private class PackageDeleteObserver extends IPackageDataObserver.Stub {
        Handler handler;

        public PackageDeleteObserver(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onRemoveCompleted(String packageName, boolean succeed) {
            Log.d(TAG, "onRemoveCompleted:: packageName = " + packageName + " succeeded = " + succeed);
            // Drops the package from the session selection whether or not its clear succeeded.
            AppResetActivity.this.specificCleanData.removePackage(packageName);
            Message msg = this.handler
                    .obtainMessage(MSG_BATCH_DELETE_ENDED_POST_HC);
            // The outcome is encoded as 1 for success and 2 for failure.
            msg.arg1 = succeed ? 1 : 2;
            // The count is guarded by the activity lock because system callbacks arrive on a
            // binder thread, while the main thread reads the count.
            synchronized (AppResetActivity.this) {
                ++deletedCount;
            }
            // Sent after counting, so the handler sees the updated total.
            this.handler.sendMessage(msg);
        }
    }

    private void updateSelectedList() {
        // Rebuilt from the adapter's check state at confirm time, in adapter order.
        this.selectedItems.clear();
        List<PackageInfoModel> items = this.resetAdapter.getItems();
        for (int i = 0; i < items.size(); ++i) {
            PackageInfoModel model = items.get(i);
            if (model.isChecked()) {
                this.selectedItems.add(model);
                Log.d(TAG, "updateTobeCleanedList:: pkg = " + model.getPackageName());
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Uses the spinner's own selected position. The spinner's initial report of position 0
        // matches the default and changes nothing.
        this.changeSortType(sortSpinner.getSelectedItemPosition());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.d(TAG, "onNothingSelected");
    }

    void changeSortType(int newSortType) {
        // A repeat of the current type is a no-op. Values other than 0 and 1 update sortType but
        // keep the previous comparator, and still trigger a re-sort.
        if (sortType != newSortType) {
            sortType = newSortType;
            switch (sortType) {
                case 1:
                    sortComparator = new RankedComparator(2);
                    break;
                case 0:
                    sortComparator = new RankedComparator(0);
                    break;

            }
            // The adapter re-sorts its existing items with the new comparator.
            resetAdapter.sortBy(sortComparator);
        }
    }

    /**
     * Holds the activity weakly so the dialog does not keep it alive. A confirm is ignored once
     * the activity is finishing or destroyed.
     */
    private static class CleanConfirmListener implements DialogInterface.OnClickListener {
        private WeakReference<AppResetActivity> activityRef;

        public CleanConfirmListener(AppResetActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            AppResetActivity activity = (AppResetActivity) this.activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (activity.enterHomepageWay != null) {
                    StatReporter.recordWithExtraAndType(
                            "767.4.1.1.18539",
                            activity.enterHomepageWay, "确认", false);
                }
                activity.progressDialog2.show();
                // Must run before deleteSelectedPackages, which iterates the snapshot and compares
                // its size with the callback count.
                activity.updateSelectedList();
                activity.deleteSelectedPackages();
            }
        }
    }

    /**
     * Created on the main thread in onCreate, so messages are handled there. It holds the activity
     * weakly and drops messages once the activity is finishing.
     */
    private static class ResetHandler extends Handler {
        private final WeakReference<AppResetActivity> activityRef;

        public ResetHandler(AppResetActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppResetActivity activity = (AppResetActivity) this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (3 == msg.what) {
                    activity.cleanPendingPackages();
                }
            }
        }
    }


}
