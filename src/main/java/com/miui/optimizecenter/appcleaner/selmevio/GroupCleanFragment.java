/*
 * Shows the media files of one file type, handed over by the host GroupCleanActivity, in up to
 * three age groups inside a sticky-header grid or list, and lets the user delete checked files or
 * copy them to an external folder. onCreate reads the file type and sort type, onViewCreated
 * builds the adapter and calls loadData, and the activity reports results to MyLoadListener, which
 * groups and sorts them and then replaces mData on the UI thread. Selection changes go through
 * refreshView and updateState, which keep the activity's clean and export buttons in step with the
 * checked size. Deleting runs through CleanUpTaskManager with MyCleanListener, and copying runs
 * through CopyConfirmDialog and CopyTask; both paths end in removeCleanedModels. mData, mAdapter
 * and mSortType are shared by all of these paths, and the static mCopyOutPath is shared by every
 * instance.
 */
package com.miui.optimizecenter.appcleaner.selmevio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.BrowserUtils;
import app.util2.ActivityChecker;
import app.util2.ActivityUtils;
import app.util2.CommonUtils;
import app.util2.DateFormatUtils;
import app.util2.IntentUtils;
import app.util2.PaddingDeviceUtils;
import app.util2.PrefsUtils;

import app.clean2.ConfirmDialog;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.appcleaner.Filter;
import com.miui.optimizecenter.appcleaner.adapter.ActionListener;
import com.miui.optimizecenter.appcleaner.adapter.GroupGridAdapter;
import com.miui.optimizecenter.appcleaner.adapter.GroupListAdapter;
import com.miui.optimizecenter.appcleaner.base.AppCleanBaseFragment;
import com.miui.optimizecenter.appcleaner.data.AppCleanDataManager;
import com.miui.optimizecenter.appcleaner.data.AppCleanerDataWH;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.appcleaner.models.MediaFileModelTimeComparator;
import com.miui.optimizecenter.common.PinnedHeaderExpandableRecyclerView;
import com.miui.optimizecenter.common.ExpandableAdapter;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.manager.models.JunkFileModel;
import com.miui.optimizecenter.widget.EmptyView;
import com.miui.optimizecenter.widget.recyclerview.SafeGridLayoutManager;

import cleanup.CleanCallbackAdapter;
import cleanup.CleanUpTaskManager;

import app.format.SizeFormatter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.widget.Spinner;

/**
 * One page of the group cleaner, with one instance per file type. onAttach casts the host to
 * GroupCleanActivity, which supplies the data, the progress dialog and the clean and export
 * buttons. The fragment acts as click listener for those buttons, as action listener for the
 * adapter's rows and headers, and as selection listener for the sort spinner in the list header.
 */
public class GroupCleanFragment extends AppCleanBaseFragment implements View.OnClickListener, ActionListener,
        AdapterView.OnItemSelectedListener {

    public static final String TAG = "WQFragment";

    /**
     * Key of the file type, both in the fragment arguments and in the sort broadcast extras; the
     * receiver compares the broadcast value with mFileType.
     */
    public static final String PARAMS_KEY_FILE_TYPE = "fileType";

    /**
     * Bundle key for mCurrentFilter, which stores the filter's numeric id.
     */
    public static final String SAVED_KEY_FILTER = "filter";
    /**
     * Key used in the saved-instance Bundle and, with "_" and the file type appended, in activity
     * preferences; for file type 1 the preference key is "sort_type_1", so each file type keeps
     * its own order.
     */
    public static final String SAVED_KEY_SORT_TYPE = "sort_type";

    /**
     * The two sort values match item positions 0 and 1 in the sort dialogs and the spinner, which
     * lets a dialog's "which" or the spinner position be passed straight to updateSortType.
     */
    public static final int SORT_TYPE_DATE = 0;
    public static final int SORT_TYPE_SIZE = 1;

    /**
     * Position at which each item decoration is inserted in the recycler view.
     */
    public static final int DECORATION_INDEX = 0;
    /**
     * Suffix that CopyTask appends to copied names for file type 1 when the name does not already
     * end with it in any letter case.
     */
    public static final String JPG = ".jpg";
    /**
     * HOUR and MINITES are counts of seconds, used in updateProgressDialog to choose the unit of
     * the remaining-time text.
     */
    private static final int HOUR = 3600;
    private static final int MINITES = 60;
    /**
     * Static, so every instance shares it; each onCreate overwrites it from mScanType. It is read
     * by the static CopyConfirmDialog for its message and by CopyTask for the target folder.
     */
    private static String mCopyOutPath;
    private static final String OUT_DIR_IMAGE = "/image";
    private static final String OUT_DIR_VIDEO = "/video";
    private static final String OUT_PATH_WE_CHAT = "/DCIM/WeChat";
    private static final String OUT_PATH_QQ = "/DCIM/QQ";
    private PinnedHeaderExpandableRecyclerView mRecyclerViewLayout;
    /**
     * Set in onAttach, before onCreate runs, and used throughout for resources, dialogs,
     * preferences and UI-thread posting.
     */
    private GroupCleanActivity mActivity;

    private View mRootView;
    private View mLoadingView;
    /**
     * Both buttons are found in the activity's view tree, not in mRootView, so they may be null if
     * the activity layout lacks them; the code null-checks them in most places.
     */
    private Button mCleanButton, mExportButton;
    private LinearLayout mContent;
    private EmptyView emptyContainer;

    /**
     * Set in initRecyclerView to a GroupGridAdapter or a GroupListAdapter, depending on mFileType.
     */
    private ExpandableAdapter mAdapter;
    /**
     * Root model whose children are the non-empty age groups, each holding MediaFileModels. It is
     * replaced by a new instance after every load and handed to the adapter with setData.
     */
    private BaseGroupModel mData = new BaseGroupModel();

    /**
     * Taken from the arguments, and 0 when the key is absent; it chooses the adapter type, the
     * export visibility, the copy folder and the preference key.
     */
    private int mFileType;

    /**
     * Restored from saved state in onCreate and written back in onSaveInstanceState.
     */
    private Filter mCurrentFilter = Filter.FILTER_ALL;

    /**
     * The initializer is always replaced in onCreate, where saved state or preferences fall back
     * to SORT_TYPE_DATE rather than SORT_TYPE_SIZE.
     */
    private int mSortType = SORT_TYPE_SIZE;

    /**
     * Inflated in onInflateView and passed to the adapter in initRecyclerView, which shows the
     * sort spinner as a list header.
     */
    private View mSpinnerHeaderView;

    private Spinner mSpinner;
    private ConstraintLayout mBtnLayout;

    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mSortButtonBroadcastReceiver = new SortButtonBroadcastReceiver();

    /**
     * Kept in a field so a later call to applyBtnPanelBottomPadding can remove the previous
     * listener before adding a new one.
     */
    private View.OnLayoutChangeListener mBtnPanelLayoutListener;

    /**
     * Gives the recycler view a bottom padding equal to the height of the activity's btn_panel, so
     * that with clipToPadding set the last rows can scroll clear of the button panel. It returns
     * early if the layout, the activity, the recycler view or the panel is missing, and in that
     * case no listener is installed.
     */
    private void applyBtnPanelBottomPadding() {
        if (mRecyclerViewLayout == null || mActivity == null) {
            return;
        }
        RecyclerView recyclerView = mRecyclerViewLayout.getRecyclerView();
        if (recyclerView == null) {
            return;
        }
        recyclerView.setClipToPadding(true);

        final View actionPanel = mActivity.findViewById(R.id.btn_panel);
        if (actionPanel == null) {
            return;
        }

        // Before the panel is laid out its height is 0, so nothing is applied; when the padding
        // already equals the height, setPadding is skipped, which avoids an extra layout pass.
        Runnable applyPadding = () -> {
            int panelHeight = actionPanel.getHeight();
            if (panelHeight <= 0) {
                return;
            }
            if (recyclerView.getPaddingBottom() == panelHeight) {
                return;
            }
            recyclerView.setPadding(recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(),
                    panelHeight);
        };

        // Posting runs the first attempt after the panel's pending layout, when getHeight is
        // normally known.
        actionPanel.post(applyPadding);
        // Re-apply the bottom padding whenever the panel's height changes.
        if (mBtnPanelLayoutListener != null) {
            // Without this removal, every call would add one more listener, and each would post
            // the same padding job.
            actionPanel.removeOnLayoutChangeListener(mBtnPanelLayoutListener);
        }
        mBtnPanelLayoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only a height change matters, so a move that keeps the size is ignored. For example,
            // a panel growing from 120 to 180 px (bottom - top) posts a job that sets the padding
            // to 180.
            if ((bottom - top) != (oldBottom - oldTop)) {
                v.post(applyPadding);
            }
        };
        actionPanel.addOnLayoutChangeListener(mBtnPanelLayoutListener);
    }

    /**
     * Refreshes one row, or the whole range when isRangeChanged is true, but only while
     * isUpdateEnable allows adapter notifications. A position of -1 means no single row.
     * updateState runs in every case, so the buttons and the empty view follow the data even when
     * the row notification is skipped.
     */
    private void refreshView(int position, boolean isRangeChanged) {
        if (isUpdateEnable()) {
            if (isRangeChanged) {
                mAdapter.notifyDataRangeChanged();
            } else {
                if (position != -1) {
                    // The "update_item" payload asks the adapter for a partial rebind of the row
                    // instead of a full one.
                    mAdapter.notifyItemChanged(position, "update_item");
                }
            }
        }
        updateState();
    }

    /**
     * Rebinds itemCount rows from positionStart with the partial payload, then rebinds the first
     * row again without a payload. For a group at position 4 that is expanded with 6 children, the
     * caller passes count 7, so rows 4 to 10 are refreshed and row 4, the header, also gets a full
     * bind.
     */
    private void refreshView(int positionStart, int itemCount) {
        if (isUpdateEnable()) {
            mAdapter.notifyItemRangeChanged(positionStart, itemCount, "update_item");
            mAdapter.notifyItemChanged(positionStart);
        }
        updateState();
    }

    /**
     * Labels for the three age buckets, in the same order as the group indexes used in
     * sortAndFilterData: 7 days ago, 30 days ago, then a long time ago. The quantity argument
     * picks the plural form for 7 and for 30.
     */
    private String[] getGroupDescArray() {
        return new String[]{
                getResources().getQuantityString(R.plurals.day_ago, 7, 7),
                getResources().getQuantityString(R.plurals.day_ago, 30, 30),
                getResources().getString(R.string.long_time_ago)
        };
    }

    /**
     * Builds the adapter and layout manager for the file type: a grid for file types 1, 2, 11, 12
     * and 13, a vertical list otherwise. padding is the screen margin plus the recycler view's
     * bottom padding dimension, and it is used as the horizontal inset for list rows and sticky
     * headers.
     */
    private void initRecyclerView() {

        int padding = getResources().getDimensionPixelSize(R.dimen.bdt_screen_margin)
                + getResources().getDimensionPixelSize(R.dimen.recyclerview_padding_bottom);


        if (mFileType == 1
                || mFileType == 11
                || mFileType == 13
                || mFileType == 12
                || mFileType == 2) {

            // The adapter starts with the current mData, which is still empty here;
            // sortAndFilterData later hands it a new root through setData.
            mAdapter = new GroupGridAdapter(mData);
            // The column count is a resource integer, so it can differ by configuration;
            // configChange reapplies it on fold-enabled devices.
            int columnNum = getResources().getInteger(R.integer.group_grid_column_count);
            mRecyclerViewLayout.setupRecyclerView(mAdapter,
                    new SafeGridLayoutManager(getContext(), columnNum), false);

            // Half of item_content_padding_half. If that dimension were 8 px, each cell would get
            // 4 px of start and end padding and 8 px of top padding.
            int decorationWidth = getResources().getDimensionPixelSize(R.dimen.item_content_padding_half) / 2;

            mRecyclerViewLayout.addItemDecoration(new GroupCleanItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // The spacing is applied as the view's own padding, not through outRect, so
                    // the decoration offsets themselves stay zero.
                    if (view != null) {
                        view.setPaddingRelative(decorationWidth, decorationWidth * 2,
                                decorationWidth, view.getPaddingBottom());
                    }
                }
            }, DECORATION_INDEX);
            // The header start padding subtracts the same decorationWidth that each grid cell adds
            // on its start side.
            mRecyclerViewLayout.setHeaderPadding(padding - getResources().getDimensionPixelSize(R.dimen.item_content_padding_half) / 2, 0);
            mRecyclerViewLayout.setStickyMargins(padding, padding,
                    getResources().getDimensionPixelSize(R.dimen.item_content_padding_half), 0);
        } else {

            mAdapter = new GroupListAdapter(mData);
            mRecyclerViewLayout.setupRecyclerView(mAdapter,
                    new LinearLayoutManager(getContext()), false);

            // List rows get the full padding on both horizontal sides and keep their own top and
            // bottom padding.
            mRecyclerViewLayout.addItemDecoration(new GroupCleanItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    if (view != null) {
                        view.setPaddingRelative(padding, view.getPaddingTop(),
                                padding, view.getPaddingBottom());
                    }
                }
            }, DECORATION_INDEX);
            mRecyclerViewLayout.setStickyMargins(padding, padding, 0, 0);
        }

        // Header clicks, item clicks and selection changes from the adapter come back to
        // onHeaderClicked, onItemClicked and onSelectedItemChanged.
        mAdapter.setActionListener(this);
        // onInflateView creates the header view before onViewCreated calls this method, so the
        // check only matters if inflation did not happen.
        if (mSpinnerHeaderView != null) {
            mAdapter.setSpinnerHeaderView(mSpinnerHeaderView);
        }
    }

    /**
     * Applies configuration changes that matter only on fold-enabled devices: the grid's span
     * count is reread from resources without rebuilding the adapter, and the export button's
     * visibility is refreshed. List layouts are left unchanged.
     */
    @Override
    protected void configChange(Configuration newConfig) {
        super.configChange(newConfig);
        if (getActivity() == null) {
            return;
        }
        if (PaddingDeviceUtils.isFoldEnabled()) {
            if (mRecyclerViewLayout.getRecyclerView().getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerViewLayout.getRecyclerView().getLayoutManager();
                layoutManager.setSpanCount(getResources().getInteger(R.integer.group_grid_column_count));
            }
            refreshExportButtonVisible();
        }
    }

    /**
     * Releases the empty-state view; onDestroy calls it.
     */
    public void destoryMaml() {
        if (emptyContainer != null) {
            emptyContainer.release();
        }
    }

    /**
     * Shows the single-choice sort dialog with the current sort type checked (0 for date, anything
     * else as 1) and passes the choice to updateSortType, which reloads only when the type
     * changes.
     */
    private void onSortTypeClick() {
        String[] sortTypeStringArray = Application.getInstance().getResources().getStringArray(R.array.sort_type_names);
        int checkItem;
        if (mSortType == SORT_TYPE_DATE) {
            checkItem = 0;
        } else {
            checkItem = 1;
        }

        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.sort_selection)
                .setSingleChoiceItems(sortTypeStringArray, checkItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateSortType(which);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Shows the export button for the same five file types that get the grid layout, and hides it
     * for every other type. The background is auto-mirrored so its drawable flips in right-to-left
     * layouts.
     */
    private void refreshExportButtonVisible() {
        if (mFileType == 1
                || mFileType == 12
                || mFileType == 2
                || mFileType == 13
                || mFileType == 11) {
            mExportButton.setVisibility(View.VISIBLE);

            if (mExportButton.getBackground() != null) {
                mExportButton.getBackground().setAutoMirrored(true);
            }
        } else {
            mExportButton.setVisibility(View.GONE);
        }
    }

    private void refreshRootViewExtraPadding() {
        // miuixExtraHorizontalPadding is an inherited field; only the left and right padding
        // change, and the top and bottom are kept.
        mRootView.setPadding(miuixExtraHorizontalPadding, mRootView.getPaddingTop(), miuixExtraHorizontalPadding,
                mRootView.getPaddingBottom());
    }

    /**
     * True only when the list is not scrolling and RecyclerView is not in the middle of a layout
     * pass. Notifying an adapter during layout raises an error in RecyclerView, so callers skip
     * the notification instead, and a skipped notification is not queued for later.
     */
    public boolean isUpdateEnable() {
        return mRecyclerViewLayout.getRecyclerView().getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !mRecyclerViewLayout.getRecyclerView().isComputingLayout();
    }

    /**
     * Shows the loading view in place of the content and asks the activity to load this file type.
     * The listener copies mSortType now, so a sort change made while a load is running does not
     * change how that load's result is ordered.
     */
    public void loadData() {
        mContent.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        final MyLoadListener myLoadListener = new MyLoadListener(mSortType);
        mActivity.loadData(mFileType, myLoadListener);
    }

    /**
     * Accepts only SORT_TYPE_DATE or SORT_TYPE_SIZE, and only acts when the value differs from the
     * current one. It then saves the new value under the per-type preference key and reloads. The
     * equality check is what keeps a spinner callback for the already-selected position from
     * starting a reload.
     */
    private void updateSortType(int type) {
        if (type == SORT_TYPE_DATE) {
            if (mSortType != SORT_TYPE_DATE) {
                mSortType = SORT_TYPE_DATE;
                PrefsUtils.putActivityPreference(mActivity, Context.MODE_PRIVATE, SAVED_KEY_SORT_TYPE + "_" + mFileType, mSortType);
                loadData();
            }
        } else if (type == SORT_TYPE_SIZE) {
            if (mSortType != SORT_TYPE_SIZE) {
                mSortType = SORT_TYPE_SIZE;
                PrefsUtils.putActivityPreference(mActivity, Context.MODE_PRIVATE, SAVED_KEY_SORT_TYPE + "_" + mFileType, mSortType);
                loadData();
            }
        }
    }

    /**
     * Brings the buttons, the empty view and the spinner in line with mData. The clean button
     * shows the formatted total of checked files, and both buttons are disabled when that total is
     * 0. The empty view is shown, and the spinner disabled, when mData has no groups. Button
     * changes are made only while the fragment is resumed, and onResume calls this method again to
     * catch up.
     */
    public void updateState() {

        if (isResumed()) {
            long totalSize = mData.getSelectSize();
            mCleanButton.setText(mActivity.getResources().getString(R.string.appclean_clean_media_size, SizeFormatter.formatSize(mActivity, totalSize)));
            if (totalSize == 0L) {
                mCleanButton.setEnabled(false);
                if (mExportButton != null) {
                    mExportButton.setEnabled(false);
                }
            } else {
                mCleanButton.setEnabled(true);
                if (mExportButton != null) {
                    mExportButton.setEnabled(true);
                }
            }
            emptyContainer.setVisibility(mData.getChildCount() == 0 ? View.VISIBLE : View.GONE);
            mSpinner.setEnabled(mData.getChildCount() != 0);
        } else {
            emptyContainer.setVisibility(mData.getChildCount() == 0 ? View.VISIBLE : View.GONE);
            mSpinner.setEnabled(mData.getChildCount() != 0);
        }

    }

    /**
     * Opens a file according to its model's type. Type 1 opens ImageViewerActivity with the file
     * URI and the scan type, type 2 opens an external viewer with a video MIME type, and type 3
     * opens the containing folder. Any other type uses a generic open. A FileNotFoundException
     * shows the not-exist toast; any other exception shows the no-app toast.
     */
    private void viewFile(JunkFileModel model) {
        try {
            if (model.getFileType() == 1) {
                Intent intent = new Intent(mActivity, ImageViewerActivity.class);
                intent.putExtra("scanType", mScanType);
                intent.setData(Uri.fromFile(new File(model.getPath())));
                startActivity(intent);
            } else if (model.getFileType() == 2) {

                BrowserUtils.openFileByPathWithType(mActivity, model.getPath(), "video/*");
            } else if (model.getFileType() == 3) {
                File file = new File(model.getPath());
                File targetFile;
                // The folder of a regular file is opened. A path that is not a regular file, such
                // as a directory or a missing file, or one without a parent, is passed through as
                // it is.
                if (!file.isFile() || file.getParentFile() == null) {
                    targetFile = file;
                } else {
                    targetFile = file.getParentFile();
                }
                IntentUtils.openDirectory(mActivity, targetFile.getAbsolutePath());
            } else {
                BrowserUtils.openFileByPath(mActivity, model.getPath());
            }

        } catch (FileNotFoundException e) {
            Toast.makeText(mActivity, R.string.media_file_not_exist, Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            Toast.makeText(mActivity, R.string.no_read_file_app, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Toggles the expanded state of the group at this index through the adapter.
     */
    @Override
    public void onHeaderClicked(View view, int index) {
        mAdapter.updateExpandState(index);
    }


    /**
     * Confirmation dialog for copying files out to mCopyOutPath, with a checkbox that asks whether
     * the originals should be deleted after copying. The checkbox state is passed to
     * ConfirmListener.onConfirm; onCancel is called from the negative button.
     */
    public static class CopyConfirmDialog {
        private Context mContext;
        private CheckBox mDeleteCheckBox;
        private ConfirmListener mConfirmListener;

        public static interface ConfirmListener {
            void onConfirm(boolean isDeleteAfterCopy);

            void onCancel();
        }

        public CopyConfirmDialog(Context context) {
            mContext = context;
        }

        public void setmConfirmListener(ConfirmListener mConfirmListener) {
            this.mConfirmListener = mConfirmListener;
        }

        /**
         * Builds the dialog, sets the listener and shows it; any exception from showing is printed
         * and dropped, so the caller gets no signal that it failed.
         */
        public static void showCopyConfirmDialog(Context context, ConfirmListener listener) {
            CopyConfirmDialog confirmDialog = new CopyConfirmDialog(context);
            confirmDialog.setmConfirmListener(listener);
            try {
                confirmDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The message text inserts the static mCopyOutPath, so it shows whatever path the most
         * recent onCreate set. The checkbox reuses the remember_cb view of a shared layout, with
         * its text changed to the delete-after option.
         */
        public void show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.confirm_decision);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View contentView = inflater.inflate(R.layout.appclean_remind_dialog_layout, null);
            TextView messageTv = contentView.findViewById(R.id.message);
            mDeleteCheckBox = contentView.findViewById(R.id.remember_cb);
            messageTv.setText(mContext.getString(R.string.copy_to_folder_confirm, mCopyOutPath));
            mDeleteCheckBox.setText(R.string.after_delete);
            builder.setView(contentView);

            builder.setNegativeButton(mContext.getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mConfirmListener != null) {
                                mConfirmListener.onCancel();
                            }
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });
            builder.setPositiveButton(mContext.getResources().getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mConfirmListener != null) {
                                // The checkbox is read when the confirm button is clicked, so the
                                // user's last choice is the one passed on.
                                mConfirmListener.onConfirm(mDeleteCheckBox.isChecked());
                            }
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });
            // Errors from creating or showing the dialog are swallowed, and no callback is made in
            // that case.
            try {
                AlertDialog dialog = builder.create();
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Copies the chosen files under the external storage directory on a background thread and
     * records which copies succeeded. If the user asked for deletion, onPostExecute then deletes
     * only those originals. mCopySuccessedModel is filled in doInBackground and read in
     * onPostExecute; AsyncTask makes the background results visible to the main thread at that
     * point.
     */
    private class CopyTask extends AsyncTask<Void, Integer, Void> {

        private List<BaseAppUselessModel> mToBeCopyedModel;
        private boolean deleteSourceAfterCopy;
        private List<BaseAppUselessModel> mCopySuccessedModel = new ArrayList<>();

        public CopyTask(boolean deleteAfterCopy, List<BaseAppUselessModel> models) {
            mToBeCopyedModel = models;
            deleteSourceAfterCopy = deleteAfterCopy;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Paths of the new copies, collected so they can be sent to the media scanner in one
            // call.
            List<String> afterScanPath = new ArrayList<>();
            for (int i = 0; i < mToBeCopyedModel.size(); i++) {

                BaseAppUselessModel item = mToBeCopyedModel.get(i);
                File srcFile = new File(item.getPath());
                // Files of type 2 go to a video subfolder and all others to an image subfolder.
                // With mCopyOutPath set to OUT_PATH_QQ and file type 1, "a.png" becomes <external
                // storage>/DCIM/QQ/image/a.png.jpg.
                String prefixPath = mCopyOutPath + (mFileType == 2 ? OUT_DIR_VIDEO : OUT_DIR_IMAGE);
                String fileName = srcFile.getName();
                if (mFileType == 1) {
                    // The check ignores case, so "IMG.JPG" is kept as it is, while "x.png" becomes
                    // "x.png.jpg".
                    if (!fileName.toLowerCase().endsWith(JPG)) {
                        fileName = fileName + JPG;
                    }
                }
                String targetPath = Environment.getExternalStorageDirectory().toString() + prefixPath
                        + File.separator + fileName;
                File targetFile = new File(targetPath);
                // When the target name is taken, CommonUtils.getAvailableFilePath supplies another
                // path, so an existing file is not overwritten.
                if (targetFile.exists()) {
                    targetFile = new File(CommonUtils.getAvailableFilePath(targetFile));
                }
                // Only regular files are copied. A missing source or a directory is not added to
                // the success list and is counted as a failure in onCopyFinished.
                if (srcFile.isFile()) {
                    if (CommonUtils.copyFile(srcFile, targetFile)) {
                        mCopySuccessedModel.add(item);
                        afterScanPath.add(targetFile.getAbsolutePath());
                    }
                }
            }

            // The media scanner is told about the new files so media apps can list them; the call
            // is skipped when nothing was copied.
            if (afterScanPath.size() > 0) {
                MediaScannerConnection.scanFile(mActivity, afterScanPath.toArray(new String[afterScanPath.size()]), null, null);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Only models that were actually copied are deleted, so a failed copy never loses its
            // original. The clean callback may not run on the main thread, which is why the UI
            // work below is posted with runOnUiThread.
            if (deleteSourceAfterCopy) {
                CleanUpTaskManager.getInstance(mActivity).cleanModels(mCopySuccessedModel, new CleanCallbackAdapter() {
                    @Override
                    public void onCleanFinished(List items) {
                        super.onCleanFinished(items);
                        List<? extends BaseAppUselessModel> cleanedItems = items;
                        // For each deleted media file, the parent model held by the data manager
                        // loses that file's size, clamped at 0, and the file is dropped from the
                        // manager's cache for this file type. Non-media models are skipped here
                        // but still passed to removeCleanedModels.
                        for (BaseAppUselessModel model : cleanedItems) {
                            if (model instanceof MediaFileModel) {
                                MediaFileModel mediaFileModel = (MediaFileModel) model;
                                AppCleanDataManager dm = AppCleanerDataWH.getInstance()
                                        .getDataManager(mAppCleanerType);
                                BaseAppUselessModel parentModel = null;
                                if (dm != null) {
                                    parentModel = dm.findModelWithId
                                            (mediaFileModel.getParentId());
                                }
                                if (parentModel != null) {
                                    long newSize = parentModel.getSize() - model.getSize();
                                    if (newSize <= 0) {
                                        newSize = 0L;
                                    }
                                    parentModel.setSize(newSize);
                                }
                                if (dm != null) {
                                    dm.removeCacheItems(mFileType, mediaFileModel);
                                }
                            }
                        }

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The result is reported and the rows are removed only after the
                                // progress dialog has been hidden, in the callback that
                                // hideProgressDialog runs.
                                mActivity.hideProgressDialog(new Runnable() {
                                    @Override
                                    public void run() {
                                        onCopyFinished();
                                        removeCleanedModels(cleanedItems);
                                    }
                                });
                            }
                        });
                    }
                });
            } else {
                // Without deletion, only the progress dialog is closed and the copy result is
                // reported; the list is unchanged.
                mActivity.hideProgressDialog(new Runnable() {
                    @Override
                    public void run() {
                        onCopyFinished();
                    }
                });
            }
        }


        /**
         * Failures are the requested count minus the successful count. With 10 requested and 7
         * copied, a dialog reports 3 failed files; when every file was copied, a short toast is
         * shown instead.
         */
        private void onCopyFinished() {

            if (mCopySuccessedModel.size() < mToBeCopyedModel.size()) {
                Resources resource = mActivity.getResources();
                ConfirmDialog.create3(mActivity, resource.getString(R.string.copy_result_title), resource.getQuantityString(R.plurals.copy_failed, mToBeCopyedModel.size() - mCopySuccessedModel.size(), mToBeCopyedModel.size() - mCopySuccessedModel.size()), resource.getString(R.string.ok), null, null);
            } else {
                Toast.makeText(mActivity, R.string.copy_finished, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Refreshes the rows affected by a check change. For a group, it refreshes its header plus its
     * children when expanded. For a group at position 4 with 6 children, that is 7 rows from 4.
     * For a media file, it refreshes the file's row, then its group's header row so the header's
     * checked state and size follow, and then the file's row again.
     */
    @Override
    public void onSelectedItemChanged(BaseAppUselessModel item) {
        if (item instanceof BaseGroupModel) {
            BaseGroupModel groupItem = (BaseGroupModel) item;
            int count = 1;

            if (groupItem.isExpand) {
                count += groupItem.getChildCount();
            }

            refreshView(mAdapter.getPosition(groupItem), count);
        } else if (item instanceof MediaFileModel) {
            MediaFileModel mediaModel = (MediaFileModel) item;
            refreshView(mAdapter.getPosition(mediaModel), false);
            int groupPosition = mAdapter.getGroupItemPosition(mediaModel);
            // -1 means the adapter found no group for the file, and then only the file's own row
            // is refreshed.
            if (groupPosition != -1) {
                refreshView(mAdapter.getGroupItemShowingPosition(
                        mAdapter.getGroupData(groupPosition)), false);
                refreshView(mAdapter.getPosition(item), false);
            }
        }
    }

    /**
     * Must run on the UI thread, since it changes the adapter's data and notifies it. Each item's
     * parent is read before the item is detached, because that reference is still needed
     * afterwards. The adapter then drops the item's row and repaints the parent header, and the
     * parent's row is dropped as well when the group has no children left. updateState runs after
     * each item, so the button total follows every removal.
     */
    @UiThread
    public void removeCleanedModels(List<? extends BaseAppUselessModel> cleanedItems) {
        for (BaseAppUselessModel container : cleanedItems) {

            BaseGroupModel parentModel = container.getParent();

            container.removeFromParent();

            // Keeps the adapter's showing-row list in step with the model tree after the item has
            // been detached.
            mAdapter.updateShowingData(container);

            if (parentModel != null) {
                int parentShowModelPosition = mAdapter.getGroupItemShowingPosition(parentModel);
                if (parentShowModelPosition != -1) {
                    mAdapter.notifyItemChanged(parentShowModelPosition, "update_item");
                }

                if (container.getParent().getChilds().isEmpty()) {

                    mAdapter.updateShowingData(container.getParent());
                }
            }
            updateState();
        }
    }

    /**
     * Minimum gap in milliseconds between two progress dialog updates while cleaning.
     */
    private static final int notifyUiInterval = 500;

    /**
     * Tracks a deletion started from the clean button. It keeps the running count and the total,
     * limits progress dialog updates to one every notifyUiInterval milliseconds, and on finish
     * hides the dialog before removing the cleaned rows on the UI thread.
     */
    private class MyCleanListener extends CleanCallbackAdapter {
        /**
         * mCleanStartTime and mLastNotifyTime use SystemClock.uptimeMillis and are set in
         * onCleanStart; mTotal stays 0 until onCleanProgressUpdata delivers it.
         */
        private long mCleanStartTime = -1;
        private int mCleanCount = 0, mTotal = 0;
        private long mLastNotifyTime = 0;

        @Override
        public void onCleanFinished(List items) {
            final List<? extends BaseAppUselessModel> cleanedItems = items;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.hideProgressDialog(new Runnable() {
                        @Override
                        public void run() {
                            removeCleanedModels(cleanedItems);
                        }
                    });
                }
            });
        }

        @Override
        public void onCleanProgressUpdata(int cleanCount, int total) {
            mCleanCount = cleanCount;
            mTotal = total;
        }

        @Override
        public void onCleanStart() {
            // Both timestamps start together, so the first progress update can come only after
            // notifyUiInterval has passed.
            mCleanStartTime = SystemClock.uptimeMillis();
            mLastNotifyTime = SystemClock.uptimeMillis();
        }

        @Override
        public void onItemCleaned(BaseAppUselessModel model) {
            // Every non-null cleaned model is cast to MediaFileModel. Like the copy path, it
            // lowers the parent model's size by the file size, clamped at 0, and removes the file
            // from the data manager's cache, but here this is done per item while cleaning is
            // still running.
            super.onItemCleaned(model);
            mCleanCount++;
            if (model != null) {
                MediaFileModel mediaFileModel = (MediaFileModel) model;
                AppCleanDataManager dm = AppCleanerDataWH.getInstance()
                        .getDataManager(mAppCleanerType);
                BaseAppUselessModel parentModel = null;
                if (dm != null) {
                    parentModel = dm.findModelWithId
                            (mediaFileModel.getParentId());
                }
                if (parentModel != null) {
                    long newSize = parentModel.getSize() - mediaFileModel.getSize();
                    if (newSize <= 0) {
                        newSize = 0L;
                    }
                    parentModel.setSize(newSize);
                }
                if (dm != null) {
                    dm.removeCacheItems(mFileType, mediaFileModel);
                }

                // Updates are throttled. A new one is shown only if more than 500 ms have passed
                // since the last, and the timestamp is reset before the rate is computed.
                if ((SystemClock.uptimeMillis() - mLastNotifyTime) > notifyUiInterval) {
                    mLastNotifyTime = SystemClock.uptimeMillis();
                    // The elapsed time is in whole seconds, so during the first second cost is 0
                    // and no update is shown. After 3 s with 45 files cleaned, the rate is 45 / 3
                    // = 15 files per second. Math.max keeps the rate at least 1, so
                    // updateProgressDialog never divides by zero.
                    long cost = (SystemClock.uptimeMillis() - mCleanStartTime) / 1000;
                    if (cost > 0) {
                        int rate = (int) Math.max(1, mCleanCount / cost);
                        // Progress is not shown once the fragment has been detached from its
                        // activity.
                        if (!isDetached()) {
                            updateProgressDialog(mCleanCount, mTotal, rate);
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives load results from GroupCleanActivity, using the sort type that was current when
     * loadData created it. onLoadFinished does nothing; the loading view is hidden by
     * sortAndFilterData.
     */
    private class MyLoadListener implements GroupCleanActivity.LoadListener {

        private int mSortType = SORT_TYPE_SIZE;

        public MyLoadListener(int sortType) {
            mSortType = sortType;
        }

        @Override
        public void onTargetLoad(final List<MediaFileModel> models) {
            sortAndFilterData(models);
        }

        @Override
        public void onLoadFinished() {
        }

        /**
         * Sorts the files with MediaFileModelTimeComparator, places each one in one of three
         * groups, and drops the groups that stay empty. With size sorting, it then reorders the
         * children of each group. Only the final step, which replaces mData and refreshes the
         * adapter, runs on the UI thread, and only while the activity is alive.
         */
        public void sortAndFilterData(List<MediaFileModel> models) {
            int day = 0;
            // The input list is sorted in place, so the caller's list order changes.
            Collections.sort(models, new MediaFileModelTimeComparator());
            final List<BaseAppUselessModel> list = new LinkedList<>();

            String groupDescs[] = getGroupDescArray();
            List<BaseGroupModel> groups = new ArrayList<>();
            for (String groupName : groupDescs) {
                BaseGroupModel groupTitleItem = new BaseGroupModel();
                groupTitleItem.setGroupDesc(groupName);
                groups.add(groupTitleItem);
            }
            // Bucket files by age: within 7 days, within 30 days, older.
            for (int i = 0; i < models.size(); i++) {
                MediaFileModel mediaFileModel = models.get(i);
                // The bucket helper's result 7 goes to the first group, 30 to the second, and any
                // other value to the third, the "long time ago" group.
                day = DateFormatUtils.getDaysAgoBucket(mediaFileModel.getLastModify());
                BaseGroupModel targetGroup;
                if (day == 7) {
                    targetGroup = groups.get(0);
                } else if (day == 30) {
                    targetGroup = groups.get(1);
                } else {
                    targetGroup = groups.get(2);
                }
                targetGroup.addChild(mediaFileModel);
            }

            // Empty groups are not added, so mData holds between 0 and 3 groups, always in bucket
            // order.
            for (int i = 0; i < groups.size(); i++) {
                BaseGroupModel groupItem = groups.get(i);
                if (groupItem.getChildCount() > 0) {
                    list.add(groupItem);
                }
            }

            // With size sorting, only the files inside each group are reordered, largest first;
            // the group order stays by age. With date sorting, the time comparator's order is
            // kept.
            if (mSortType == SORT_TYPE_SIZE) {
                SizeComparator comparator = new SizeComparator();
                for (int i = 0; i < list.size(); i++) {
                    BaseAppUselessModel item = list.get(i);
                    if (item instanceof BaseGroupModel) {
                        ((BaseGroupModel) item).sortChild(comparator);
                    }
                }
            }
            // If the activity is gone, the result is dropped and the loading view stays visible.
            if (ActivityChecker.isActivityAlive(mActivity)) {
                ActivityUtils.runOnUiThreadIfAlive(mActivity, new Runnable() {
                    @Override
                    public void run() {

                        mLoadingView.setVisibility(View.GONE);
                        mContent.setVisibility(View.VISIBLE);
                        // A new root is built rather than clearing the old one, and the adapter is
                        // handed the new instance through the setData of its concrete class.
                        mData = new BaseGroupModel();
                        for (BaseAppUselessModel model : list) {
                            mData.addChild(model);
                        }
                        if (mAdapter instanceof GroupGridAdapter) {
                            ((GroupGridAdapter) mAdapter).setData(mData);
                        } else if (mAdapter instanceof GroupListAdapter) {
                            ((GroupListAdapter) mAdapter).setData(mData);
                        }
                        // The last non-empty group is expanded. When only the 7-day and long-ago
                        // groups have files, childCount is 2 and index 1, the long-ago group, is
                        // expanded.
                        int childCount = mData.getChildCount();
                        if (childCount > 0) {
                            mAdapter.expandGroup(childCount - 1);
                        }
                        // -1 with range change set refreshes the whole adapter range (when
                        // notifications are allowed) and then calls updateState.
                        refreshView(-1, true);
                    }
                });
            }
        }
    }

    /**
     * Orders models by size, largest first, so 5 MB comes before 2 MB; equal sizes compare as 0.
     */
    private class SizeComparator implements Comparator<BaseAppUselessModel> {

        @Override
        public int compare(BaseAppUselessModel lhs, BaseAppUselessModel rhs) {
            if (lhs.getSize() > rhs.getSize()) {
                return -1;
            } else if (lhs.getSize() < rhs.getSize()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Handles the "sort_button_clicked" local broadcast. Each page receives it, but only the
     * fragment whose mFileType equals the broadcast's fileType extra shows the sort dialog; the
     * others log and return. A missing extra gives -1. The dialog applies the same rules as
     * updateSortType: a new type is saved per file type and triggers a reload, and choosing the
     * current type does nothing.
     */
    private class SortButtonBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int targetType = intent.getIntExtra(GroupCleanFragment.PARAMS_KEY_FILE_TYPE, -1);
            if (targetType != mFileType) {
                Log.i(TAG, "onReceive: targetType=" + targetType + "\t curType=" + mFileType);
                return;
            }

            String[] sortTypeStringArray = Application.getInstance().getResources().getStringArray(R.array.sort_type_names);
            int checkItem;
            if (mSortType == SORT_TYPE_DATE) {
                checkItem = 0;
            } else {
                checkItem = 1;
            }
            new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.sort_selection)
                    .setSingleChoiceItems(sortTypeStringArray, checkItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (which == 0) {
                                if (mSortType != SORT_TYPE_DATE) {
                                    mSortType = SORT_TYPE_DATE;
                                    PrefsUtils.putActivityPreference(mActivity, Context.MODE_PRIVATE, SAVED_KEY_SORT_TYPE + "_" + mFileType, mSortType);
                                    loadData();
                                }
                            } else if (which == 1) {
                                if (mSortType != SORT_TYPE_SIZE) {
                                    mSortType = SORT_TYPE_SIZE;
                                    PrefsUtils.putActivityPreference(mActivity, Context.MODE_PRIVATE, SAVED_KEY_SORT_TYPE + "_" + mFileType, mSortType);
                                    loadData();
                                }
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();

        }
    }

    /**
     * The host must be a GroupCleanActivity, or the cast throws a ClassCastException; mActivity is
     * ready before onCreate runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (GroupCleanActivity) context;
    }

    @Override
    public void onClick(View v) {
        // For both buttons, the checked files are collected only after the user confirms, by
        // walking every group's children (and any top-level non-group model). Clean shows a
        // progress dialog and passes the list to CleanUpTaskManager with a new MyCleanListener.
        // Export starts a CopyTask on the thread-pool executor, so it can run alongside other
        // AsyncTasks.
        switch (v.getId()) {
            case R.id.clean:
                final Resources res = mActivity.getResources();
                ConfirmDialog.create3(mActivity,
                        res.getString(R.string.clean_one_click_confirm),
                        res.getString(R.string.clean_one_click_confirm_message),
                        res.getString(R.string.cancel),
                        res.getString(R.string.confirm),
                        new ConfirmDialog.Callback() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                List<BaseAppUselessModel> modelList = new ArrayList();
                                for (BaseAppUselessModel model : mData.getChilds()) {

                                    if (model instanceof BaseGroupModel) {
                                        for (BaseAppUselessModel childModel : ((BaseGroupModel) model).getChilds()) {
                                            if (childModel.isChecked()) {
                                                modelList.add(childModel);
                                            }
                                        }
                                    } else {
                                        if (model.isChecked()) {
                                            modelList.add(model);
                                        }
                                    }
                                }
                                // Statistics events are recorded around the clean request, one
                                // before and one after it starts.
                                AlteRelStatHelper.recordCountEvent(mStatCategory, "types_detail_action");
                                mActivity.showProgressDialog(R.string.clean_one_click_progress, false);
                                CleanUpTaskManager.getInstance(mActivity).cleanModels(modelList, new MyCleanListener());
                                AlteRelStatHelper.WeChat.recordResultPageAction(mStatCategory, "detail_clean");
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {

                            }
                        });
                break;
            case R.id.export:
                CopyConfirmDialog.showCopyConfirmDialog(mActivity, new CopyConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean isDeleteAfterCopy) {

                        List<BaseAppUselessModel> modelList = new ArrayList();
                        for (BaseAppUselessModel model : mData.getChilds()) {

                            if (model instanceof BaseGroupModel) {
                                for (BaseAppUselessModel childModel : ((BaseGroupModel) model).getChilds()) {
                                    if (childModel.isChecked()) {
                                        modelList.add(childModel);
                                    }
                                }
                            } else {
                                if (model.isChecked()) {
                                    modelList.add(model);
                                }
                            }
                        }
                        mActivity.showProgressDialog(R.string.copying_message);
                        new CopyTask(isDeleteAfterCopy, modelList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.GenericEntryListFragment);
        // When the inherited mScanType equals 8192, the copy folder is OUT_PATH_WE_CHAT, otherwise
        // OUT_PATH_QQ. Because mCopyOutPath is static, this also changes the folder for other live
        // instances.
        if(mScanType == 8192){
            mCopyOutPath = OUT_PATH_WE_CHAT;
        }else {
            mCopyOutPath = OUT_PATH_QQ;
        }

        // mFileType has to be read before the sort preference, since the preference key includes
        // it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFileType = bundle.getInt(PARAMS_KEY_FILE_TYPE, 0);
        }

        // Saved instance state takes precedence over the stored preference; both fall back to
        // SORT_TYPE_DATE.
        if (savedInstanceState != null) {
            mCurrentFilter = Filter.formId(savedInstanceState.getInt(SAVED_KEY_FILTER, 0));
            mSortType = savedInstanceState.getInt(SAVED_KEY_SORT_TYPE, SORT_TYPE_DATE);
        } else {
            SharedPreferences sharedPreferences = mActivity.getPreferences(Context.MODE_PRIVATE);
            mSortType = sharedPreferences.getInt(SAVED_KEY_SORT_TYPE + "_" + mFileType, SORT_TYPE_DATE);
        }
        // Registered for the whole fragment lifetime, not just while visible, so a background page
        // can still show its sort dialog when the broadcast names its type.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mSortButtonBroadcastReceiver,
                new IntentFilter("sort_button_clicked"));

        Log.i(TAG, "onCreate: mFileType=" + mFileType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate; mActivity is still set here.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mSortButtonBroadcastReceiver);
        destoryMaml();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the fragment's own layout but takes the button container and both buttons from
        // the activity. The spinner header is inflated without a parent, because initRecyclerView
        // later hands it to the adapter as a row. Spinner selections reach onItemSelected.
        mRootView = inflater.inflate(R.layout.group_clean_layout,
                container, false);

        mRecyclerViewLayout = mRootView.findViewById(R.id.recycler_view_layout);
        mLoadingView = mRootView.findViewById(R.id.loading);
        emptyContainer = mRootView.findViewById(R.id.empty);
        emptyContainer.setHintView(R.string.media_file_empty);
        mContent = mRootView.findViewById(R.id.content);

        mBtnLayout = mActivity.findViewById(R.id.container);
        mCleanButton = mActivity.findViewById(R.id.clean);
        mExportButton = mActivity.findViewById(R.id.export);
        if (mCleanButton != null && mCleanButton.getBackground() != null) {
            mCleanButton.getBackground().setAutoMirrored(true);
        }
        mSpinnerHeaderView = inflater.inflate(R.layout.spinner_header_view, null, false);
        mSpinner = mSpinnerHeaderView.findViewById(R.id.spinner);
        mSpinner.setVisibility(View.VISIBLE);
        mSpinner.setOnItemSelectedListener(this);

        refreshRootViewExtraPadding();
        return mRootView;
    }

    @Override
    public void onItemClicked(View view, int headerPosition, int childPosition, int groupIndex) {
        // headerPosition indexes the groups in mData and childPosition indexes the files in that
        // group; nothing is done if either lookup returns null.
        BaseGroupModel groupItem = (BaseGroupModel) mData.getChildAt(headerPosition);
        if (groupItem != null) {
            JunkFileModel item = (JunkFileModel) groupItem.getChildAt(childPosition);
            if (item != null) {
                // Type 3 entries toggle their checked state on click instead of opening.
                // groupIndex is used as the adapter position of the clicked row, and the group
                // header is refreshed so its checked state follows. Other types open a viewer
                // through viewFile.
                if (item.getFileType() == 3) {
                    item.toogle();
                    refreshView(groupIndex, false);

                    refreshView(mAdapter.getGroupItemShowingPosition(
                            mAdapter.getGroupData(headerPosition)), false);

                } else {
                    viewFile(item);
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the spinner's current position instead of the callback's position; updateSortType
        // ignores a value equal to the current sort type.
        updateSortType(mSpinner.getSelectedItemPosition());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The empty-state view is paused and resumed together with the fragment.
        pauseMaml();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeMaml();
        // The buttons belong to the activity, so each time this page resumes, their click listener
        // is pointed at this fragment before their state is refreshed.
        if (mCleanButton != null) {
            mCleanButton.setOnClickListener(this);
        }
        if (mExportButton != null) {
            mExportButton.setOnClickListener(this);
        }
        refreshExportButtonVisible();
        updateState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The filter is stored by its numeric id and read back in onCreate through Filter.formId.
        outState.putInt(SAVED_KEY_FILTER, mCurrentFilter.getId());
        outState.putInt(SAVED_KEY_SORT_TYPE, mSortType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: the adapter must exist before loadData, whose callback calls setData on
        // it, and the padding helper needs the recycler view from onInflateView.
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
        applyBtnPanelBottomPadding();
        loadData();
    }

    public void pauseMaml() {
        if (emptyContainer != null) {
            emptyContainer.pause();
        }
    }

    public void resumeMaml() {
        if (emptyContainer != null) {
            emptyContainer.resume();
        }
    }

    @Override
    public void updateExtraPagePadding(int leftPadding, int rightPadding) {
        refreshRootViewExtraPadding();

        if (mAdapter != null) {
            mRecyclerViewLayout.resetStickyHeader();
            mRecyclerViewLayout.clearLayout();
            mAdapter.notifyDataSetReplaced(mAdapter.mShowingData.size());
        }
    }

    /**
     * Formats the deletion progress message on the UI thread. Remaining seconds are (total -
     * count) / rate: with total 1000, count 100 and rate 20 that is 45 s, shown in seconds. Above
     * 3600 s it is shown in whole hours, so 4000 s becomes 1 hour. Between 60 and 3600 s it is
     * shown in whole minutes. The percentage is count / total * 100 as a float, cut to an int, so
     * 100 of 1000 gives 10.
     */
    public void updateProgressDialog(final int count, final int total, final int rate) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Resources resources = mActivity.getResources();
                int left = (total - count) / rate;
                String leftTimeMessage;
                if (left > HOUR) {
                    leftTimeMessage = resources.getQuantityString(R.plurals.left_hour_0, left / HOUR, left / HOUR);
                } else if (left > MINITES) {
                    leftTimeMessage = resources.getQuantityString(R.plurals.left_minute_0, left / MINITES, left / MINITES);
                } else {
                    leftTimeMessage = resources.getQuantityString(R.plurals.left_second_0, left, left);
                }
                String message = resources.getQuantityString(R.plurals.delete_media_file_progress_message, total, total, (int) (((float) count / total) * 100));
                // The progress message and the rate-and-time text are concatenated into a single
                // dialog message.
                mActivity.updateProgressDialogMsg(message + resources.getQuantityString(R.plurals.delete_media_file_progress_time, rate, rate, leftTimeMessage));
            }
        });
    }

}
