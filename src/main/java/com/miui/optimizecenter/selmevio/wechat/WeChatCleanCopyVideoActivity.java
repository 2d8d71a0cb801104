/*
 * Finds video files listed under the shared data manager's type-5 entries, groups them by day into
 * an expandable list with pinned headers, and lets the user copy the checked ones into a DCIM
 * subfolder on external storage. onCreate binds the adapter to mData and starts AnalyseTask, which
 * walks the folders in the background, sorts and groups the files, and hands the groups to the UI
 * thread before it reads the video durations. The copy button opens CopyConfirmDialog. Confirming
 * collects the checked videos and starts CopyTask, which copies them, runs a media scan, and can
 * delete the sources through the clean-up manager. Both tasks share one progress dialog, and
 * cancelling that dialog cancels any copy and closes the activity.
 */
package com.miui.optimizecenter.selmevio.wechat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.sdk.R;
import com.miui.optimizecenter.BaseActivity;
import com.miui.optimizecenter.ConfirmDialog;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.common.MultiExpandableListView;
import com.miui.optimizecenter.common.PinnedHeaderExpandableListView;
import com.miui.optimizecenter.selmevio.wechat.adapter.ActionListener;
import com.miui.optimizecenter.selmevio.wechat.adapter.WeChatCleanFileAdapter;
import com.miui.optimizecenter.selmevio.wechat.models.CopyAbleVideoModel;
import com.miui.optimizecenter.selmevio.wechat.models.MediaFileModel;
import com.miui.optimizecenter.selmevio.wechat.models.MediaFileModelTimeComparator;
import com.miui.optimizecenter.selmevio.wechat.models.MediaGroupModel;
import com.miui.optimizecenter.selmevio.wechat.models.WeChatDataModel;
import com.miui.optimizecenter.selmevio.wechat.models.WeChatGroupModel;
import com.miui.optimizecenter.manager.clean.CleanListener;
import com.miui.optimizecenter.manager.clean.CleanUpTaskManager;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.util.AndroidUtils;
import com.miui.optimizecenter.util.IntentUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import miui.app.ProgressDialog;

/**
 * Acts as the cancel listener of the progress dialog, the click listener of the copy button, and
 * the adapter's action listener for header clicks, item clicks and selection changes.
 */
public class WeChatCleanCopyVideoActivity extends BaseActivity implements DialogInterface.OnCancelListener, View.OnClickListener, ActionListener {

    /**
     * A day group is closed only once it holds at least this many videos, so a group can span
     * several days until it reaches three.
     */
    private static final int MIN_GROUP_COUNT = 3;
    private View mEmptyView;
    private View mContentView;
    private ProgressDialog mProgressDialog;
    private PinnedHeaderExpandableListView mDataGridView;
    private MultiExpandableListView.MultiExpandableListAdapter mAdapter;
    /**
     * Root model whose children are day groups, each holding the video models. The adapter reads
     * this same object, so any change needs notifyDataSetChanged before it shows.
     */
    private BaseGroupModel mData = new BaseGroupModel();
    private Button mCopyButton;
    /**
     * Set at the end of every copy, even a partly failed one, and read in onDestroy for the
     * statistics event.
     */
    private boolean mHasExportVideo = false;
    /**
     * Kept so that onCancel can cancel a running copy. It stays null until the first confirm.
     */
    private CopyTask mCopyTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_wechat_video_copy_layout);
        mEmptyView = findViewById(R.id.empty_view);
        mContentView = findViewById(R.id.content);
        mDataGridView = (PinnedHeaderExpandableListView) findViewById(R.id.data_list);
        mCopyButton = (Button) findViewById(R.id.clean_button);
        mCopyButton.setOnClickListener(this);

        // Because the adapter wraps mData itself, the groups that onProgressUpdate appends become
        // visible after a notify, with no need to rebuild the adapter.
        mAdapter = new WeChatCleanFileAdapter(mData);
        ((WeChatCleanFileAdapter) mAdapter).setmActionListener(this);

        mDataGridView.setAdapter(mAdapter);

        setTitle(R.string.output_videos);

        // Runs on the thread pool executor; AnalyseTask.onPreExecute shows the progress dialog on
        // the UI thread first.
        new AnalyseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Creates a dialog only when none exists, so a second call while one is showing keeps the old
     * title. If ProgressDialog.show throws, the field stays null and later updates do nothing.
     */
    protected void showProgressDialog(String title) {
        if (mProgressDialog == null) {
            try {
                mProgressDialog = ProgressDialog.show(this, null, title, false, false);
                // The back key may cancel the dialog but a touch outside may not. A cancel goes to
                // onCancel, which ends the activity.
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnCancelListener(this);
            } catch (Exception e) {
            }
        }
    }

    protected void updateProgressDialog(int progress, int max) {
        // Does nothing when no dialog is showing, so progress published after a dismiss is
        // dropped.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setProgress(progress);
            mProgressDialog.setMax(max);
        }
    }


    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // Refreshes the rows on return, for example from the video or picture viewer that viewFile
        // opens.
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
                // Clearing the field lets the next showProgressDialog build a new dialog rather
                // than reuse a dismissed one.
                mProgressDialog = null;
            } catch (Exception e) {
            }
        }
    }

    private void notifySelectContentChanged() {
        mAdapter.notifyDataSetChanged();
        refreshCopyButtonStatus();
    }

    private void refreshCopyButtonStatus() {
        long selectedSize = mData.getSelectSize();
        mCopyButton.setText(R.string.wechat_copy_to_gallery);
        // The button is enabled only when the selected size is nonzero, so a selection whose total
        // size is zero still leaves it disabled.
        if (selectedSize == 0) {
            mCopyButton.setEnabled(false);
        } else {
            mCopyButton.setEnabled(true);
        }

        // Switches to the empty view once no day groups remain: when the analysis found nothing,
        // or when deleting copied sources removed every row.
        if (mData.getChildCount() == 0) {
            showEmptyView();
        }
    }


    /**
     * 24 × 3600 × 1000 = 86,400,000 milliseconds.
     */
    public static final long DAY_MILLIS = 24 * 3600 * 1000;

    public long getDayTime(long realTime) {
        // Integer division floors the epoch time to a day boundary in UTC, not local time. For
        // example, 90,000,000 becomes 86,400,000, and so does any time up to 172,799,999.
        return (realTime / DAY_MILLIS) * DAY_MILLIS;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (mCopyTask != null) {
            // cancel(false) does not interrupt the running copy, but AsyncTask then skips
            // onPostExecute, so neither the source deletion nor the result message happens. The
            // activity finishes even when the dialog belonged to the analysis.
            mCopyTask.cancel(false);
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clean_button:
                Resources res = getResources();

                CopyConfirmDialog.showCopyConfirmDialog(getFragmentManager(), new CopyConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean deleteFileAfterCopy) {
                        List<BaseAppUselessModel> toBeCopyedModel = new ArrayList<>();

                        // Collects the checked leaf models across all day groups in display order.
                        // Each child of the root is cast to BaseGroupModel.
                        for (BaseAppUselessModel picGroupModel : mData.getChilds()) {
                            for (BaseAppUselessModel absUselessModel : ((BaseGroupModel) picGroupModel).getChilds()) {
                                if (absUselessModel.isChecked()) {
                                    toBeCopyedModel.add(absUselessModel);
                                }
                            }

                        }

                        // The dialog is shown before the task starts so that CopyTask's first
                        // progress update has a dialog to update.
                        showProgressDialog(getResources().getString(R.string.wechat_copying_video));

                        mCopyTask = new CopyTask(deleteFileAfterCopy, toBeCopyedModel);
                        mCopyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
    public void onHeaderClicked(View view, int pos) {
        // A header tap toggles its group, and expanding is animated.
        if (mDataGridView.isGroupExpanded(pos)) {
            mDataGridView.collapseGroup(pos);
        } else {
            mDataGridView.expandGroup(pos, true);
        }
    }

    @Override
    public void onItemClicked(View view, int parentPos, int itemPos) {
        // Maps adapter positions to models; a null at either level means there is nothing to open.
        BaseGroupModel batchModel = (BaseGroupModel) mData.getChildAt(parentPos);
        if (batchModel != null) {
            BaseAppUselessModel model = (BaseAppUselessModel) batchModel.getChildAt(itemPos);
            if (model != null) {
                viewFile(model);
            }
        }
    }

    private void viewFile(BaseAppUselessModel model) {
        try {
            // File types 2 and 5 open as video, 1 and 4 open in the in-app picture viewer, 3 opens
            // its folder in a file browser, and any other type opens through the generic viewer.
            if (model.getFileType() == 2 || model.getFileType() == 5) {
                IntentUtil.viewFile(this, model.getPath(), "video/*");
            } else if (model.getFileType() == 1 || model.getFileType() == 4) {
                Intent intent = new Intent(this, WeChatCleanPicViewActivity.class);
                intent.setData(Uri.fromFile(new File(model.getPath())));
                startActivity(intent);
            } else if (model.getFileType() == 3) {
                File model_file = new File(model.getPath());
                // For a regular file this takes its parent folder, or the file itself when it has
                // no parent. A folder or a missing path is used as it is.
                File dirFile = model_file.isFile() ? model_file.getParentFile() != null ? model_file.getParentFile() : model_file : model_file;
                IntentUtil.openFileWithFileBrowser(this, dirFile.getAbsolutePath());
            } else {
                IntentUtil.viewFile(this, model.getPath());
            }
        } catch (final FileNotFoundException e) {
            Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, R.string.open_file_error, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onSelectedItemChanged() {
        notifySelectContentChanged();
    }


    /**
     * Publishes the finished list of day groups once through onProgressUpdate, then keeps working
     * on the same models to fill in durations.
     */
    private class AnalyseTask extends AsyncTask<Void, List<BaseAppUselessModel>, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getResources().getString(R.string.analying));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Paths ending in this name are skipped both among the listed entries and inside
            // scanned folders.
            String nomeidaFile = ".nomedia";

            // A FIFO queue gives a breadth-first walk. The queue is shared across entries but is
            // drained before the next entry starts.
            Queue<String> fileListQue = new LinkedList<>();
            List<MediaFileModel> models = new LinkedList<>();
            WeChatDataModel weChatData = WeChatDataManager.getInstance().getData();
            for (int i = 0; i < weChatData.getChildCount(); i++) {
                WeChatGroupModel weChatGroupModel = (WeChatGroupModel) weChatData.getChildAt(i);

                for (BaseAppUselessModel childModel : weChatGroupModel.getChilds()) {
                    // Only entries of file type 5 are scanned. Their file lists may hold both
                    // files and folders.
                    if (childModel.getFileType() == 5) {

                        fileListQue.addAll(childModel.getFileList());

                        while (!fileListQue.isEmpty()) {
                            String path = fileListQue.remove();
                            if (!path.endsWith(nomeidaFile)) {
                                File file = new File(path);
                                if (file.isFile()) {
                                    // A null from create is dropped. Each model keeps the id of
                                    // the entry it came from, so that deleting it later can update
                                    // that entry.
                                    CopyAbleVideoModel mediaFileModel = CopyAbleVideoModel.create(file, 5, childModel.getId());
                                    if (mediaFileModel != null) {
                                        models.add(mediaFileModel);
                                    }
                                } else {
                                    // listFiles returns null for a path that is not a readable
                                    // folder, and such a path contributes nothing.
                                    File[] childFiles = file.listFiles();
                                    if (childFiles != null) {
                                        for (File childfile : childFiles) {
                                            if (!childfile.getAbsolutePath().endsWith(nomeidaFile)) {
                                                if (childfile.isFile()) {
                                                    CopyAbleVideoModel mediaFileModel = CopyAbleVideoModel.create(childfile, 5, childModel.getId());
                                                    if (mediaFileModel != null) {
                                                        models.add(mediaFileModel);
                                                    }
                                                } else {
                                                    fileListQue.add(childfile.getAbsolutePath());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }


            // The grouping loop opens a new group only when a file's day is later than the current
            // group's end day, so the groups depend on the order this comparator gives.
            Collections.sort(models, new MediaFileModelTimeComparator());
            List<BaseAppUselessModel> result = new ArrayList<>();
            MediaGroupModel picGroupModel = null;

            for (MediaFileModel mediaFileModel : models) {
                // Stops without publishing anything once the activity is gone.
                if (isDestroyed()) {
                    return null;
                }

                long datTime = getDayTime(mediaFileModel.getmLastModifyTime());
                // Example in ascending day order: days D1, D1, D2, D2, D3. The first file opens a
                // group, and the second D1 joins it. D2 is later but the group holds only 2, so D2
                // joins and the end day becomes D2. The next D2 also joins, making 4. D3 is later
                // and the group holds at least 3, so D3 opens a new group.
                if (picGroupModel == null || (datTime > picGroupModel.getmEndDate() && picGroupModel.getChildCount() >= MIN_GROUP_COUNT)) {
                    picGroupModel = new MediaGroupModel();
                    picGroupModel.setmStartDate(datTime);
                    picGroupModel.setmEndDate(datTime);
                    result.add(picGroupModel);
                } else {
                    picGroupModel.setmEndDate(datTime);
                }


                picGroupModel.addChild(mediaFileModel);
                // The back link lets removeFromParent detach the model after its source is
                // deleted.
                mediaFileModel.setParent(picGroupModel);

            }

            // The groups reach the UI before the slow metadata reads, so the list appears at once.
            // Durations are written into the same model objects afterwards and show at the final
            // notify.
            publishProgress(result);

            // One retriever is reused for every file and released after the loop.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            for (BaseAppUselessModel uselessModel : models) {
                MediaFileModel mediaFileModel = (MediaFileModel) uselessModel;
                if (isDestroyed()) {
                    break;
                }
                try {
                    mmr.setDataSource(getBaseContext(), Uri.fromFile(new File(mediaFileModel.getPath())));
                    String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A file that fails to open, or has no duration or a non-numeric one, throws
                    // here. The exception is ignored, and that model's duration is left unchanged.
                    long videoLength = Long.parseLong(duration);
                    mediaFileModel.setDuration(videoLength);
                } catch (Exception e) {
                }
            }

            try {
                mmr.release();
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This last refresh shows the durations filled in after the groups were published.
            mAdapter.notifyDataSetChanged();
            hideProgressDialog();
        }

        @Override
        protected void onProgressUpdate(List<BaseAppUselessModel>... values) {
            super.onProgressUpdate(values);
            if (values != null && values.length != 0) {
                // Appends the groups to the shared root, updates the button and empty state, and
                // expands every group.
                mData.addChilds(values[0]);

                mAdapter.notifyDataSetChanged();
                refreshCopyButtonStatus();
                mDataGridView.expandAll();
            }
        }
    }

    /**
     * Each progress value is the zero-based index of the model just handled.
     */
    private class CopyTask extends AsyncTask<Void, Integer, Void> {
        private List<BaseAppUselessModel> mToBeCopyedModel;
        private List<BaseAppUselessModel> mCopySuccessedModel = new ArrayList<>();
        /**
         * Relative to the external storage root; the file name is added to it for each copy.
         */
        private final static String outPutPath = "/DCIM/WeChat";
        private boolean deleteSourceAfterCopy = false;

        public CopyTask(boolean deleteSourceAfterCopy, List<BaseAppUselessModel> toBeCopyedModel) {
            this.mToBeCopyedModel = toBeCopyedModel;
            this.deleteSourceAfterCopy = deleteSourceAfterCopy;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (values != null && values.length > 0) {
                // The maximum is the number of selected models, so with 3 models the updates are
                // 0, 1 and 2 out of 3.
                updateProgressDialog(values[0], mToBeCopyedModel.size());
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            List<String> copyedFiles = new ArrayList<>();
            for (int i = 0; i < mToBeCopyedModel.size(); i++) {
                BaseAppUselessModel curModel = mToBeCopyedModel.get(i);

                File sourceFile = new File(curModel.getPath());
                // The copy keeps the source file's name inside the output folder.
                File outPutFile = new File(Environment.getExternalStorageDirectory().toString() + outPutPath + File.separator + sourceFile.getName());
                if (outPutFile.exists()) {
                    // When that name is taken, AndroidUtils supplies another path so that no
                    // existing file is overwritten.
                    outPutFile = new File(AndroidUtils.generateNonRepeatingOutputFilePath(outPutFile));
                }

                // A source that is no longer a regular file, or whose copy fails, is left out of
                // the success list and counts as a failure in onCopyFinished.
                if (sourceFile.isFile()) {
                    if (AndroidUtils.copyFile(sourceFile, outPutFile)) {
                        mCopySuccessedModel.add(curModel);
                        copyedFiles.add(outPutFile.getAbsolutePath());
                    }
                }
                // Published for every model, copied or not, so the dialog advances steadily.
                publishProgress(i);
            }

            if (copyedFiles.size() > 0) {
                // Only the copies are scanned into the media store. The scan is skipped when
                // nothing was copied.
                MediaScannerConnection.scanFile(getApplicationContext(), copyedFiles.toArray(new String[copyedFiles.size()]), null, null);
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            if (deleteSourceAfterCopy) {

                // Only successfully copied models are passed for deletion, so a source whose copy
                // failed is never removed.
                CleanUpTaskManager.getInstance(getBaseContext()).startClean(mCopySuccessedModel, new CleanListener() {
                    @Override
                    public void onCleanFinished(final List<BaseAppUselessModel> cleanedModels) {
                        super.onCleanFinished(cleanedModels);

                        for (BaseAppUselessModel baseAppUselessModel : cleanedModels) {
                            if (baseAppUselessModel instanceof CopyAbleVideoModel) {
                                CopyAbleVideoModel copyAbleVideoModel = (CopyAbleVideoModel) baseAppUselessModel;
                                // Finds the source entry by the stored id, takes the deleted files
                                // out of its file list, and lowers its size by the video's size.
                                BaseAppUselessModel parent = WeChatDataManager.getInstance().finModelWithId(copyAbleVideoModel.getParentId());
                                if (parent != null) {
                                    parent.removeFiles(copyAbleVideoModel.getFileList());
                                    // update parent size, keeping it positive
                                    long newParentSize = parent.getSize() - baseAppUselessModel.getSize();
                                    if (newParentSize <= 0) {
                                        newParentSize = 1;
                                    }
                                    parent.setSize(newParentSize);
                                }
                                // Runs for the parent id even when the lookup returned null.
                                WeChatDataManager.getInstance().removeModelFileListInCache(copyAbleVideoModel.getParentId());
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Detaches every cleaned model from its day group before the
                                // refresh, which can then switch to the empty view when nothing is
                                // left.
                                for (BaseAppUselessModel model : cleanedModels) {
                                    model.removeFromParent();
                                }

                                hideProgressDialog();
                                notifySelectContentChanged();
                                onCopyFinished();
                            }
                        });

                    }
                });

            } else {
                // Without deletion the models stay in the list and the result is shown at once.
                hideProgressDialog();
                onCopyFinished();
            }
        }

        private void onCopyFinished() {
            // Failures are the requested count minus the successes. For example, with 5 requested
            // and 3 copied, the dialog reports 2 through the plural resource.
            if (mCopySuccessedModel.size() < mToBeCopyedModel.size()) {
                Resources res = getResources();
                ConfirmDialog.showConfirmDialog(
                        getFragmentManager(),
                        res.getString(R.string.wechat_copy_video_failed_dialog_title),
                        res.getQuantityString(
                                R.plurals.wechat_copy_video_failed_dialog_msg,
                                mToBeCopyedModel.size() - mCopySuccessedModel.size(),
                                mToBeCopyedModel.size() - mCopySuccessedModel.size()),
                        res.getString(R.string.button_text_let_me_select),
                        null,
                        null);
            } else {
                Toast.makeText(getBaseContext(), R.string.wechat_copying_video_success, Toast.LENGTH_SHORT).show();
            }

            mHasExportVideo = true;
        }
    }

    /**
     * The listener exists only in this instance's field, so a dialog the framework rebuilds has no
     * listener and its buttons only dismiss it.
     */
    public static class CopyConfirmDialog extends DialogFragment {
        private static final String TAG = "CopyConfirmDialog";
        private ConfirmListener mConfirmListener;
        private CheckBox mDeleteCheckBox;

        public static void showCopyConfirmDialog(FragmentManager fragmentManager, ConfirmListener listener) {
            CopyConfirmDialog dialog = new CopyConfirmDialog();
            dialog.setmConfirmListener(listener);
            try {
                // A failure to show the dialog is printed and ignored, and the copy is then never
                // started.
                dialog.show(fragmentManager, TAG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public interface ConfirmListener {
            public void onConfirm(boolean deleteFileAfterCopy);

            public void onCancel();
        }

        public void setmConfirmListener(ConfirmListener mConfirmListener) {
            this.mConfirmListener = mConfirmListener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.wechat_copying_video_dialog_title);
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message_and_checkbox, null);
            TextView mMessageTextView = (TextView) contentView.findViewById(R.id.message);
            // The state of this checkbox reaches onConfirm as the flag that deletes the sources
            // after copying.
            mDeleteCheckBox = (CheckBox) contentView.findViewById(R.id.confirm_message);
            mMessageTextView.setText(R.string.wechat_copying_video_dialog_msg);
            mDeleteCheckBox.setText(R.string.wechat_copying_video_dialog_checkbox);

            builder.setView(contentView);

            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (mConfirmListener != null) {
                        mConfirmListener.onCancel();
                    }
                    try {
                        // Dismissing while allowing state loss avoids an exception if the button
                        // fires after the activity has saved its state.
                        dismissAllowingStateLoss();
                    } catch (Exception e) {

                    }
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (mConfirmListener != null) {
                        // The checkbox is read at click time, so its state when OK is pressed
                        // decides whether the sources are deleted.
                        mConfirmListener.onConfirm(mDeleteCheckBox.isChecked());
                    }
                    try {
                        dismissAllowingStateLoss();
                    } catch (Exception e) {

                    }

                }
            });

            return builder.create();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HashMap<String, String> params = new HashMap<>();
        // Records "export" if any copy finished in this session, otherwise "back".
        params.put("module_click", mHasExportVideo ? "export" : "back");
        MiStatistics.Main.recordCountEvent("wechat", "wechat_export_video", params);
    }
}
