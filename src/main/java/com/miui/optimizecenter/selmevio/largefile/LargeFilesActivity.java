/*
 * Hosts the large-file list: rows live in rootGroup and are shown through a LargeFileAdapter whose
 * first row is an inflated header holding a sort spinner. The sort order, by size or by name, is
 * saved under "sort_type", read back in onCreate and applied to rootGroup before the adapter is
 * told to redraw. Items already loaded at creation are re-added one at a time in updateView. After
 * a clean, onItemsRemoved drops the removed models from rootGroup and ScanResultManager and
 * reports the new total size. The clean button, the spinner's enabled state and the empty view are
 * all refreshed from rootGroup's selection and emptiness.
 */
package com.miui.optimizecenter.selmevio.largefile;

import widget.ListItemDecoration;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miui.alterel.R;
import com.miui.optimizecenter.selmevio.AbstractSelmeVioActivity;
import com.miui.optimizecenter.selmevio.ConfirmDialogHelper;
import com.miui.optimizecenter.selmevio.SelmeVioType;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import scanresult.ScanResultManager;

import com.miui.optimizecenter.selmevio.sort.SimpleSortComparator;

import com.miui.optimizecenter.cleanoptions.LargeFileSortType;

import app.actionbar.ActivityHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import miuix.appcompat.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.AlteRelLogger;
import app.util2.ScreenUtils;
import app.util2.PrefsUtils;

import format.SizeFormatter;

public class LargeFilesActivity extends AbstractSelmeVioActivity
        implements LargeFileAdapter.ItemActionListener, LargeFilesActivityView.CleanButtonClickListener,
        AdapterView.OnItemSelectedListener {

    private LargeFilesActivityView activityView;
    private Spinner sortSpinner;
    private View spinnerHeaderContainer;
    private LargeFileAdapter adapter;
    /**
     * Starts as a default comparator; onCreate and applySortOrder replace it with one of the two
     * fixed comparators below.
     */
    private SimpleSortComparator currentComparator = new SimpleSortComparator();
    private SimpleSortComparator sizeComparator = new SimpleSortComparator(LargeFileSortType.SIZE);
    private SimpleSortComparator nameComparator = new SimpleSortComparator(LargeFileSortType.NAME);
    /**
     * Holds models taken out of rootGroup in onCreate until updateView adds them back, and is null
     * afterwards.
     */
    private List pendingRemovals;
    /**
     * 0 means by size and 1 by name, matching the spinner positions.
     */
    private int sortType;

    /**
     * The button is enabled only when at least one item is selected. Its text fills the selected
     * size into a format string, with an empty string when the size is zero.
     */
    private void updateCleanupButton() {
        this.activityView.setCleanupButtonEnabled(this.rootGroup.getSelectCount() > 0);
        long selectSize = this.rootGroup.getSelectSize();
        this.activityView.setCleanupButtonText(this.getString(2131820694, new Object[]{selectSize > 0L ? SizeFormatter.format(this, this.rootGroup.getSelectSize()) : ""}));
    }

    private void updateSortSpinner() {
        this.sortSpinner.setEnabled(!this.rootGroup.isEmpty());
    }

    private void updateEmptyState() {
        this.activityView.showEmptyState(this.rootGroup.isEmpty());
    }

    /**
     * Positions other than 0 or 1 keep the current comparator and save nothing, but still re-sort
     * and refresh. The choice is passed to PrefsUtils under "sort_type", the key onCreate reads
     * back.
     */
    private void applySortOrder(int sortType) {
        if (sortType == 0) {
            this.currentComparator = this.sizeComparator;
            this.sortType = 0;
            PrefsUtils.putActivityPreference(this, 0, "sort_type", 0);
        } else if (sortType == 1) {
            this.sortType = 1;
            this.currentComparator = this.nameComparator;
            PrefsUtils.putActivityPreference(this, 0, "sort_type", 1);
        }

        this.rootGroup.sortChild(this.currentComparator);
        this.adapter.notifyDataRangeChanged();
    }

    public Comparator getComparator() {
        return this.currentComparator;
    }

    public SelmeVioType getCleanType() {
        return SelmeVioType.LARGE_FILE;
    }

    /**
     * Also reached through onSelectionChanged, so the pending list is emptied and nulled on the
     * first call, and later calls only refresh the controls.
     */
    public void updateView() {
        if (this.pendingRemovals != null) {
            int headerCount = this.adapter.getHeaderCount();

            for (BaseAppUselessModel baseAppUselessModel : (List<BaseAppUselessModel>) this.pendingRemovals) {
                // The insert position is looked up after addChild rather than assumed, then
                // shifted past the header.
                this.rootGroup.addChild(baseAppUselessModel);
                this.adapter.notifyItemInserted(this.rootGroup.getChilds().indexOf(baseAppUselessModel) + headerCount);
            }

            this.pendingRemovals.clear();
            this.pendingRemovals = null;
            this.activityView.postDelayed(new Runnable() {
                public void run() {
                    LargeFilesActivity.this.activityView.scrollToPosition(0);
                }
            }, 200L);
        }

        this.updateCleanupButton();
        this.updateEmptyState();
        this.updateSortSpinner();
    }

    /**
     * Each model's index is taken just before it is removed, so a sequence of notifyItemRemoved
     * calls matches the list as it shrinks, and models not found are left out. Each model is also
     * removed from ScanResultManager under this group's key, and the group's new total size is
     * reported for LARGE_FILE.
     */
    protected void onItemsRemoved(List removedItems) {
        super.onItemsRemoved(removedItems);
        List positions = new ArrayList();
        List childList = this.rootGroup.getChilds();

        for (int i = 0; i < removedItems.size(); ++i) {
            BaseAppUselessModel baseModel = (BaseAppUselessModel) removedItems.get(i);
            int position = childList.indexOf(baseModel);
            this.rootGroup.removeChild(baseModel);
            ScanResultManager.getInstance(this).removeModel(this.rootGroup.getKey(), baseModel);
            if (position >= 0) {
                positions.add(position);
            }
        }

        ScanResultManager.getInstance(this).updateSizes(new SelmeVioType[]{this.getCleanType()}, new long[]{this.rootGroup.getSize()});
        int totalCount = this.adapter.getItemCount();
        int headerCount = this.adapter.getHeaderCount();

        // totalCount is read after the removals; when the index is not equal to it, the rows from
        // that point on are reported changed so they rebind.
        for (Object position : positions) {
            int index = (Integer) position;
            this.adapter.notifyItemRemoved(index + headerCount);
            if (index != totalCount) {
                this.adapter.notifyItemRangeChanged(index + headerCount, totalCount - index - headerCount);
            }
        }

        this.updateEmptyState();
        this.updateCleanupButton();
        this.updateSortSpinner();
    }

    /**
     * The scanned model is expected to be in rootGroup already; its index plus the header count is
     * the inserted position.
     */
    protected void onItemScanned(BaseAppUselessModel item) {
        int position = this.rootGroup.getChilds().indexOf(item);
        this.adapter.notifyItemInserted(position + this.adapter.getHeaderCount());
    }

    /**
     * The dialog helper is created on first use. Confirming gathers checked children in group
     * order and logs each one, and the progress dialog and cleanItems run only when at least one
     * was found; cancelling does nothing.
     */
    public void onCleanButtonClicked(View view) {
        Resources res = this.getResources();
        String title = res.getString(2131821816);
        String message = res.getString(2131821731);
        if (this.dialogHelper == null) {
            this.dialogHelper = new ConfirmDialogHelper(this);
        }

        this.dialogHelper.show(this, title, message, new ConfirmDialogHelper.ConfirmCallback() {
            public void onCancel() {
            }

            public void onConfirm(boolean isConfirmed) {
                List<BaseAppUselessModel> checkedItems = new ArrayList();

                for (int i = 0; i < LargeFilesActivity.this.rootGroup.getChildCount(); ++i) {
                    BaseAppUselessModel item = LargeFilesActivity.this.rootGroup.getChildAt(i);
                    if (item != null && item.isChecked()) {
                        checkedItems.add(item);
                        AlteRelLogger.info("LargeFilesActivity", "(SelmeVio LargeFile)" + AlteRelLogger.formatCleanRecord(item));
                    }
                }

                if (checkedItems.size() > 0) {
                    LargeFilesActivity.this.showProgressDialog(2131821191);
                    LargeFilesActivity.this.cleanItems(checkedItems);
                }

            }
        });
    }

    @Override
    public boolean onItemLongClick(View view, BaseAppUselessModel item) {
        return false;
    }

    /**
     * Taps do not toggle selection here; they hand the model to showCleanOptionsDialog.
     */
    @Override
    public void onItemClick(View view, BaseAppUselessModel item) {
        this.showCleanOptionsDialog(item, 0, 1, 3);
    }

    /**
     * Refreshes the same three controls as updateView without touching the pending list.
     */
    public void prepareData() {
        this.updateEmptyState();
        this.updateCleanupButton();
        this.updateSortSpinner();
    }

    @Override
    public void onSelectionChanged() {
        this.updateView();
    }

    protected void configChange(Configuration newConfig) {
        super.configChange(newConfig);
    }

    public boolean needApplyPaddingContent() {
        return true;
    }

    /**
     * After the base class applies the insets, the root view's top padding and the title layout's
     * top offsets are cleared.
     */
    public void onContentInsetChanged(Rect insets) {
        super.onContentInsetChanged(insets);
        if (this.activityView != null) {
            View content = this.activityView;
            if (content != null) {
                if (content.getPaddingTop() != 0) {
                    View view = this.activityView;
                    view.setPadding(view.getPaddingLeft(), 0, this.activityView.getPaddingRight(), this.activityView.getPaddingBottom());
                }

                resetTopOffset(this.activityView.findViewById(R.id.action_bar_title_layout));
            }
        }
    }

    /**
     * Each offset is reset only when nonzero, so setLayoutParams runs only when the margin
     * actually changes. A null view is ignored.
     */
    private static void resetTopOffset(View view) {
        if (view != null) {
            if (view.getPaddingTop() != 0) {
                view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
            }

            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
                if (mlp.topMargin != 0) {
                    mlp.topMargin = 0;
                    view.setLayoutParams(mlp);
                }
            }

            if (view.getTranslationY() != 0.0F) {
                view.setTranslationY(0.0F);
            }

        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558700);
        ActivityHelper.setupActionBar(this);
        // Any saved value other than 0 selects name order, and a missing value means size.
        this.sortType = this.getPreferences(0).getInt("sort_type", 0);
        if (this.sortType == 0) {
            this.currentComparator = this.sizeComparator;
        } else {
            this.currentComparator = this.nameComparator;
        }

        this.activityView = findViewById(R.id.actionbar_layout);
        ScreenUtils.applyBottomInsetsPadding(this.activityView, this.getApplicationContext());
        this.activityView.setmCleanButtonClickListener(this);
        RecyclerView recyclerView = this.activityView.getRecyclerView();
        this.spinnerHeaderContainer = LayoutInflater.from(this).inflate(2131558711, recyclerView, false);
        this.sortSpinner = this.spinnerHeaderContainer.findViewById(R.id.sort_spinner);
        this.sortSpinner.setVisibility(View.VISIBLE);
        this.sortSpinner.setSelection(this.sortType == 0 ? 0 : 1);
        this.sortSpinner.setOnItemSelectedListener(this);
        this.updateModels = false;
        if (recyclerView != null) {
            this.setupActionBarOverlay(recyclerView);
            // Runs once the list is laid out and reapplies the insets only when a positive top
            // inset is already known.
            recyclerView.post(() -> {
                Rect insets = this.getContentInset();
                if (insets != null && insets.top > 0) {
                    this.onContentInsetChanged(insets);
                }

            });
            this.reserveBottomBarPadding(recyclerView, this.findViewById(2131362197));
        }

        // Sorting first means the pending copy, taken before clear(), holds the models in
        // comparator order for updateView to re-add.
        this.rootGroup.sortChild(this.currentComparator);
        // Already loaded items are taken out here and added back one by one in updateView()
        if (!this.rootGroup.isEmpty()) {
            this.pendingRemovals = new ArrayList(this.rootGroup.getChilds());
            this.rootGroup.getChilds().clear();
        }

        this.adapter = new LargeFileAdapter(this.rootGroup);
        this.adapter.setListener(this);
        this.activityView.setLargeFileAdapter(this.adapter);
        this.activityView.getRecyclerView().addItemDecoration(new ListItemDecoration(this));
        // The header is set only after the adapter is attached, so its insertion at position 0 is
        // notified.
        this.adapter.setSpinnerHeaderView(this.spinnerHeaderContainer);
        this.isInForeground = true;
        // This first call re-adds the pending models. A scan is started only when nothing was
        // loaded.
        this.updateView();
        if (this.rootGroup.isEmpty()) {
            this.checkPermissionThenScan();
        }

        this.updateEmptyState();
    }

    protected void onDestroy() {
        super.onDestroy();
        this.activityView.destroy();
        if (this.activityView != null && this.activityView.getRecyclerView() != null) {
            this.activityView.getRecyclerView().clearOnScrollListeners();
        }

        if (this.sortSpinner != null) {
            // Any exception from the spinner call is swallowed so the rest of teardown is
            // unaffected.
            try {
                this.sortSpinner.i(false);
            } catch (Exception ignored) {
            }
        }

    }

    protected void onResume() {
        super.onResume();
        this.activityView.resume();
    }

    protected void onPause() {
        super.onPause();
        this.activityView.pause();
    }

    /**
     * Uses the spinner's current selection rather than the position argument.
     */
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        int position1 = this.sortSpinner.getSelectedItemPosition();
        this.applySortOrder(position1);
    }

    public void onNothingSelected(AdapterView parent) {
    }
}
