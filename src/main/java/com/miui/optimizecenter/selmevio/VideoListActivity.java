/*
 * Shows the video entries held in the inherited rootGroup as a list with a clean button, and
 * deletes the checked ones after the user confirms. onCreate wires the view, adapter and
 * listeners, sorts rootGroup and refreshes, so the adapter and view exist before updateList first
 * reads them. Selection changes and removals both end in updateList. Each newly scanned item is
 * instead inserted at its index in rootGroup. The clean button gathers the checked children and
 * passes them to the confirmation dialog, which hands them to the base's cleanItems.
 */
package com.miui.optimizecenter.selmevio;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.miui.alterel.R;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.selmevio.largefile.LargeFileAdapter;
import com.miui.optimizecenter.selmevio.largefile.LargeFilesActivityView;
import com.miui.optimizecenter.selmevio.sort.SimpleSortComparator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.actionbar.ActivityHelper;
import format.SizeFormatter;
import miuix.appcompat.app.AlertDialog;

/**
 * Lists the video files of the deep-clean VIDEO type (scan type 256) from rootGroup, the group the
 * hub counts, largest first.
 */
public class VideoListActivity extends AbstractSelmeVioActivity
        implements LargeFileAdapter.ItemActionListener, LargeFilesActivityView.CleanButtonClickListener {
    public static final String TAG = VideoListActivity.class.getSimpleName();

    private LargeFileAdapter mVideoListAdapter;
    private LargeFilesActivityView mVideoListView;
    /**
     * Returned by getComparator and also used directly in onCreate to sort rootGroup.
     */
    private SimpleSortComparator mVideoComparator = new SimpleSortComparator();

    @Override
    public Comparator getComparator() {
        return mVideoComparator;
    }

    @Override
    public SelmeVioType getCleanType() {
        return SelmeVioType.VIDEO;
    }

    @Override
    protected void onItemScanned(BaseAppUselessModel model) {
        // Inserts at the model's current index in rootGroup, so the model must already be among
        // its children; indexOf gives -1 otherwise.
        mVideoListAdapter.notifyItemInserted(rootGroup.getChilds().indexOf(model));
    }

    @Override
    public void prepareData() {
    }

    @Override
    public void updateView() {
        updateList();
    }

    @Override
    protected void onItemsRemoved(List list) {
        // The base's removal handling runs first, so updateList reads rootGroup's size and
        // emptiness after that handling.
        super.onItemsRemoved(list);
        updateList();
    }

    @Override
    public void onItemClick(View view, BaseAppUselessModel model) {
        // The model and the three numbers go unchanged to the base's clean options dialog.
        showCleanOptionsDialog(model, 0, 1, 3);
    }

    @Override
    public boolean onItemLongClick(View view, BaseAppUselessModel model) {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public void onSelectionChanged() {
        // Any check change recomputes the checked size and refreshes the list, empty state and
        // button.
        updateList();
    }

    @Override
    public void onCleanButtonClicked(View view) {
        List<BaseAppUselessModel> models = new ArrayList<BaseAppUselessModel>();
        // Walks every child of rootGroup in order, so the collected list keeps rootGroup's order.
        for (int i = 0; i < rootGroup.getChildCount(); i++) {
            if (rootGroup.getChildAt(i).isChecked()) {
                models.add(rootGroup.getChildAt(i));
            }
        }
        // With nothing checked no dialog opens; updateList also keeps the button disabled in that
        // case.
        if (!models.isEmpty()) {
            // isBatch true, so confirming records the video_batch statistics value.
            showDeleteFileAlertDiaglog(models, false, true);
        }
    }

    /**
     * The checked models go to the base's clean; its callback takes them out of rootGroup and the
     * hub's totals. isBatch only selects the statistics value.
     */
    public void showDeleteFileAlertDiaglog(final List<BaseAppUselessModel> models, final boolean isSilent, final boolean isBatch) {
        new AlertDialog.Builder(this).setTitle(R.string.title_delete_selmevio)
                .setMessage(R.string.summary_delete_video)
                .setPositiveButton(R.string.positive_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        // The statistics key is always video; only its value differs between batch
                        // and single deletion.
                        if (isBatch) {
                            params.put("video", "video_batch");
                        } else {
                            params.put("video", "video_single");
                        }
                        MiStatistics.Main.recordCountEvent("main", "selmevio_items_action", params);
                        // The progress dialog is shown before cleanItems is called.
                        showProgressDialog(R.string.deep_clean_cleaning);
                        cleanItems(models);
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_deep_clean_large_files);
        ActivityHelper.setupActionBar(this);
        // The clean button listener and the adapter are set here, before updateList, which uses
        // both.
        mVideoListView = findViewById(R.id.actionbar_layout);
        mVideoListView.setmCleanButtonClickListener(this);
        // The adapter is built on rootGroup itself, so later sorting and notify calls act on the
        // same children it shows.
        mVideoListAdapter = new LargeFileAdapter(rootGroup);
        mVideoListAdapter.setListener(this);
        mVideoListView.setLargeFileAdapter(mVideoListAdapter);
        // Sorting happens before the first updateList, so any results already present appear in
        // comparator order.
        rootGroup.sortChild(mVideoComparator);
        updateList();
        // Results kept from the hub's scan are shown again, sorted; a scan starts only when there are none.
        if (rootGroup.isEmpty()) {
            checkPermissionThenScan();
        }
    }

    /**
     * The button is enabled and shows the checked size only while something is checked.
     */
    private void updateList() {
        // Read once so the enabled state and the button text agree.
        long checkedSize = rootGroup.getSelectSize();
        mVideoListAdapter.notifyDataSetChanged();
        mVideoListView.showEmptyState(rootGroup.isEmpty());
        mVideoListView.setCleanupButtonEnabled(checkedSize > 0);
        mVideoListView.setCleanupButtonText(getString(R.string.deep_clean_cleanup_button,
                checkedSize > 0 ? SizeFormatter.format(this, checkedSize) : ""));
    }
}
