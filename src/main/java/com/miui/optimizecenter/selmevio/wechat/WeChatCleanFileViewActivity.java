/*
 * Shows the files behind one WeChat clean-up category as day-grouped, expandable lists, and
 * deletes the items the user checks. onCreate resolves the category model from the intent's
 * modelType and modelId. It then either reuses a cached group list or runs AnalyseTask, which
 * walks the model's paths, groups files by day, publishes the groups and caches them. Selection
 * changes from the adapter flow through notifySelectContentChanged to refresh the list and the
 * clean button. Confirmed deletion hands the checked items to CleanUpTaskManager, and
 * MyCleanListener removes cleaned items from their groups in batches on the UI thread, closing the
 * progress dialog when cleaning ends.
 */
package com.miui.optimizecenter.selmevio.wechat;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alterel.sdk.R;
import com.miui.optimizecenter.BaseActivity;
import com.miui.optimizecenter.ConfirmDialog;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.common.MultiExpandableListView;
import com.miui.optimizecenter.common.PinnedHeaderExpandableListView;
import com.miui.optimizecenter.selmevio.wechat.adapter.ActionListener;
import com.miui.optimizecenter.selmevio.wechat.adapter.WeChatCleanFileAdapter;
import com.miui.optimizecenter.selmevio.wechat.adapter.WeChatDownLoadFileAdapter;
import com.miui.optimizecenter.selmevio.wechat.models.MediaFileModel;
import com.miui.optimizecenter.selmevio.wechat.models.MediaFileModelTimeComparator;
import com.miui.optimizecenter.selmevio.wechat.models.MediaGroupModel;
import com.miui.optimizecenter.manager.clean.CleanListener;
import com.miui.optimizecenter.manager.clean.CleanUpTaskManager;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
import com.miui.optimizecenter.util.IntentUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import miui.app.ProgressDialog;
import miui.text.ExtraTextUtils;

public class WeChatCleanFileViewActivity extends BaseActivity implements DialogInterface.OnCancelListener, View.OnClickListener, ActionListener {
    /**
     * One day in milliseconds, used by getDayTime to cut timestamps down to whole days.
     */
    public static final long DAY_MILLIS = 86400000L;
    private static final String TAG = "WeChatCleanFileViewActivity";
    /**
     * Floor on a group's child count before a later day may open a new group; at 0 any
     * non-negative count passes.
     */
    private static final int MIN_GROUP_COUNT = 0;
    /**
     * Category being shown; its file list and size are reduced as items are cleaned.
     */
    private BaseAppUselessModel mModel;
    private int mModelId;
    private int mModelType;
    private MultiExpandableListView.MultiExpandableListAdapter mAdapter;

    /**
     * Root of the displayed tree: its children are day groups whose children are the individual
     * files, and both the adapter and the clean button read from it.
     */
    private BaseGroupModel mData;

    private PinnedHeaderExpandableListView mDataGridView;

    private Button mCleanbutton;

    /**
     * Non-null only while a progress dialog is showing; see showProgressDialog.
     */
    private ProgressDialog mProgressDialog;

    private View mEmptyView;

    private View mContentView;

    /**
     * One listener reused for every clean run started from this screen.
     */
    private MyCleanListener mCleanListener = new MyCleanListener();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_wechat_media_file_layout);
        Intent intent = getIntent();
        mModelId = intent.getIntExtra("modelId", -1);
        mModelType = intent.getIntExtra("modelType", -1);
        mModel = WeChatDataManager.getInstance().finModelWithTypeAndId(mModelType, mModelId);
        // Without a matching model there is nothing to show, so the screen closes at once.
        if (mModel == null) {
            finish();
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            // Statistics label per category type; types other than 1, 2 and 4 record the event
            // with no type_show entry.
            switch (mModelType) {
                case 1:
                    params.put("type_show", "wechat_cache");
                    break;
                case 2:
                    params.put("type_show", "chat_file");
                    break;
                case 4:
                    params.put("type_show", "other");
                    break;
            }
            MiStatistics.Main.recordCountEvent("wechat", "wechat_types_detail_action", params);
            mEmptyView = findViewById(R.id.empty_view);
            mContentView = findViewById(R.id.content);
            mDataGridView = (PinnedHeaderExpandableListView) findViewById(R.id.data_list);
            mCleanbutton = (Button) findViewById(R.id.clean_button);
            mCleanbutton.setOnClickListener(this);
            boolean isNeedAsynLoadData = false;
            // A cached list from an earlier visit is reused as is; otherwise an empty root is
            // bound to the adapter now and filled later by AnalyseTask through the same object.
            mData = WeChatDataManager.getInstance().findModelFileListInCache(mModelId);
            if (mData == null) {
                mData = new BaseGroupModel();
                isNeedAsynLoadData = true;
            }


            // File types 0 and 3 use the download-file adapter and every other type the media
            // adapter; both report clicks back through ActionListener.
            if (mModel.getFileType() != 0 && mModel.getFileType() != 3) {
                WeChatCleanFileAdapter weChatCleanFileAdapter = new WeChatCleanFileAdapter(mData);
                weChatCleanFileAdapter.setmActionListener(this);
                mAdapter = weChatCleanFileAdapter;
            } else {
                WeChatDownLoadFileAdapter weChatDownLoadFileAdapter = new WeChatDownLoadFileAdapter(mData);
                weChatDownLoadFileAdapter.setmActionListener(this);
                mAdapter = weChatDownLoadFileAdapter;
            }
            mDataGridView.setAdapter(mAdapter);
            setTitle(mModel.getName());
            // With cached data the button and expansion are set now; for a fresh scan
            // onProgressUpdate does the same once the groups are published.
            if (isNeedAsynLoadData) {
                AnalyseTask analyseTask = new AnalyseTask(mModel);
                analyseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                refreshCleanButtonText();
                mDataGridView.expandAll();
            }

        }
    }

    /**
     * Progress dialog the user may cancel, which finishes the activity through onCancel.
     */
    protected void showProgressDialog(int resid) {
        showProgressDialog(resid, true);
    }

    protected void showProgressDialog(int resid, boolean isCancel) {
        // Only one dialog at a time: a call while one is showing is ignored, so the first message
        // stays.
        if (mProgressDialog == null) {
            try {
                // Cancelling by back press follows isCancel; touches outside never dismiss it.
                mProgressDialog = ProgressDialog.show(this, null, getResources().getString(resid), true, false);
                mProgressDialog.setCancelable(isCancel);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnCancelListener(this);
            } catch (Exception e) {
                //ignore exception.
            }
        }
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
                // Clearing the field lets the next showProgressDialog create a fresh dialog.
                mProgressDialog = null;
            } catch (Exception e) {
                //ignore exception.
            }
        }
    }

    /**
     * Redraws rows for new check states and recomputes the total on the button.
     */
    private void notifySelectContentChanged() {
        mAdapter.notifyDataSetChanged();
        refreshCleanButtonText();
    }

    private void refreshCleanButtonText() {
        // Total size of checked items across all groups; zero disables the button so an empty
        // selection cannot start a clean.
        long length = mData.getSelectSize();
        mCleanbutton.setText(getResources().getString(R.string.mainbtn_text_quick_cleanup, ExtraTextUtils.formatFileSize(this, length)));
        if (length == 0) {
            mCleanbutton.setEnabled(false);
        } else {
            mCleanbutton.setEnabled(true);
        }
        // Once every group has been removed, the list is swapped for the empty view.
        if (mData.getChildCount() == 0) {
            showEmptyView();
        }
    }

    /**
     * Truncates to the start of the UTC day: 90,000,000 / 86,400,000 = 1, and 1 × 86,400,000 =
     * 86,400,000. Files modified on the same UTC day map to the same value.
     */
    public long getDayTime(long timeMilis) {
        return timeMilis / DAY_MILLIS * DAY_MILLIS;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_button:
                final Resources resources = getResources();
                String title = resources.getString(R.string.delete_confirm);
                String content = resources.getString(R.string.delete_confirm_msg);
                ConfirmDialog.showConfirmDialog(getFragmentManager(), title, content, resources.getString(R.string.cancel), resources.getString(R.string.ok), new ConfirmDialog.ConfirmDialogInterface() {
                    @Override
                    public void onConfirm(DialogFragment dialogFragment) {
                        // Collects checked files from every day group; each child of the root is
                        // cast to BaseGroupModel, so the root must hold only groups.
                        List<BaseAppUselessModel> toBeDeletedModels = new ArrayList<BaseAppUselessModel>();
                        for (BaseAppUselessModel picGroupModel : mData.getChilds()) {
                            for (BaseAppUselessModel absUselessModel : ((BaseGroupModel) picGroupModel).getChilds()) {
                                if (absUselessModel.isChecked()) {
                                    toBeDeletedModels.add(absUselessModel);
                                }
                            }
                        }

                        HashMap<String, String> params = new HashMap<String, String>();
                        // Same category labels as on open, plus type 0 as trash_file.
                        switch (mModelType) {
                            case 2:
                                params.put("type_clean", "chat_file");
                                break;
                            case 1:
                                params.put("type_clean", "wechat_cache");
                                break;
                            case 4:
                                params.put("type_clean", "other");
                                break;
                            case 0:
                                params.put("type_clean", "trash_file");
                                break;
                        }
                        MiStatistics.Main.recordCountEvent("wechat", "wechat_types_detail_action", params);

                        // Not cancellable, so it stays until onCleanFinished hides it.
                        showProgressDialog(R.string.hints_quick_cleanning, false);
                        CleanUpTaskManager.getInstance(WeChatCleanFileViewActivity.this).startClean(toBeDeletedModels, mCleanListener);
                        // Image loading pauses while files are deleted and resumes in
                        // onCleanFinished.
                        ImageLoader.getInstance().pause();
                        params = new HashMap<String, String>();
                        params.put("module_click", "detail_clean");
                        MiStatistics.Main.recordCountEvent("wechat", "wechat_scan_result_action", params);


                    }

                    @Override
                    public void onCancel(DialogFragment dialogFragment) {
                    }
                });
                break;
        }
    }

    @Override
    public void onHeaderClicked(View v, int groupPosition) {
        // Tapping a header toggles that day group, expanding with animation.
        if (mDataGridView.isGroupExpanded(groupPosition)) {
            mDataGridView.collapseGroup(groupPosition);
        } else {
            mDataGridView.expandGroup(groupPosition, true);
        }
    }

    @Override
    public void onItemClicked(View v, int groupPosition, int childPosition) {
        // A null group or item ends the click with no effect.
        BaseGroupModel groupModel = (BaseGroupModel) mData.getChildAt(groupPosition);
        if (groupModel != null) {
            BaseAppUselessModel baseAppUselessModel = groupModel.getChildAt(childPosition);
            if (baseAppUselessModel != null) {
                // Items of file type 3 toggle their check state on tap instead of opening.
                if (baseAppUselessModel.getFileType() == 3) {
                    baseAppUselessModel.toogle();
                    notifySelectContentChanged();
                } else {
                    viewFile(baseAppUselessModel);
                }
            }
        }
    }

    private void viewFile(BaseAppUselessModel baseAppUselessModel) {
        try {
            // Videos (types 2 and 5) open in an external viewer and pictures (1 and 4) in
            // WeChatCleanPicViewActivity. Type 3 opens its folder in a file browser, and anything
            // else uses a generic viewer.
            if (baseAppUselessModel.getFileType() == 2 || baseAppUselessModel.getFileType() == 5) {
                IntentUtil.viewFile(this, baseAppUselessModel.getPath(), "video/*");
            } else if (baseAppUselessModel.getFileType() == 1 || baseAppUselessModel.getFileType() == 4) {
                Intent intent = new Intent(this, WeChatCleanPicViewActivity.class);
                intent.setData(Uri.fromFile(new File(baseAppUselessModel.getPath())));
                startActivity(intent);
            } else if (baseAppUselessModel.getFileType() == 3) {
                File file = new File(baseAppUselessModel.getPath());
                // For a file, the folder holding it is opened; a directory path is opened as is.
                if (file.isFile() && file.getParentFile() != null) {
                    file = file.getParentFile();
                }
                IntentUtil.openFileWithFileBrowser(this, file.getAbsolutePath());
            } else {
                IntentUtil.viewFile(this, baseAppUselessModel.getPath());
            }
        } catch (FileNotFoundException e) {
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
     * Buffers cleaned items and removes them from their groups on the UI thread in batches, so the
     * list is not redrawn for every single deletion.
     */
    private class MyCleanListener extends CleanListener {
        /**
         * Batch limit: a flush happens once the buffer passes 100, that is at the 101st item.
         */
        private static final int notifyUiCount = 100;
        private List<BaseAppUselessModel> deletedModel = new ArrayList<BaseAppUselessModel>();

        @Override
        public void onCleanFinished(List<BaseAppUselessModel> models) {
            // Flushes whatever the last batch left: with 250 items cleaned, two batches of 101
            // went earlier and the final 48 are removed here. The dialog is hidden in both
            // branches.
            if (deletedModel.size() > 0) {
                // The buffer is copied and cleared before posting, so the runnable works on its
                // own snapshot while the buffer is refilled.
                final BaseAppUselessModel[] models2 = new BaseAppUselessModel[deletedModel.size()];
                deletedModel.toArray(models2);
                deletedModel.clear();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (BaseAppUselessModel deletedModel : models2) {
                            deletedModel.removeFromParent();
                        }
                        notifySelectContentChanged();
                        hideProgressDialog();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                    }
                });
            }
            // Pairs with the pause in onConfirm.
            ImageLoader.getInstance().resume();
        }

        @Override
        public void onItemCleaned(final BaseAppUselessModel uselessModel) {
            super.onItemCleaned(uselessModel);
            if (uselessModel != null) {
                // Keeps the category model in step: cleaned paths leave its file list and its size
                // drops, clamped to at least 1. For example, size 500 minus an item of 800 gives
                // -300, stored as 1.
                mModel.removeFiles(uselessModel.getFileList());
                long modeSize = mModel.getSize() - uselessModel.getSize();
                mModel.setSize(modeSize <= 0 ? 1 : modeSize);
                deletedModel.add(uselessModel);
                if (deletedModel.size() > notifyUiCount) {
                    final BaseAppUselessModel[] models = new BaseAppUselessModel[deletedModel.size()];
                    deletedModel.toArray(models);
                    deletedModel.clear();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (BaseAppUselessModel deletedModel : models) {
                                deletedModel.removeFromParent();
                            }
                            notifySelectContentChanged();
                        }
                    });
                }

            }
        }
    }


    /**
     * Scans the category's paths off the UI thread and publishes the day groups once. For video
     * types it then reads durations before finishing.
     */
    private class AnalyseTask extends AsyncTask<Void, List<BaseAppUselessModel>, Void> {
        /**
         * The category model being scanned; inside this class it hides the activity's mData, which
         * is reached as WeChatCleanFileViewActivity.this.mData.
         */
        private BaseAppUselessModel mData;

        public AnalyseTask(BaseAppUselessModel data) {
            mData = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(R.string.analying);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String nomeidaFile = ".nomedia";
            // Breadth-first walk: directories found while listing are queued and listed later, so
            // nested folders at any depth are scanned.
            Queue<String> fileListQue = new LinkedList<String>();
            List<MediaFileModel> models = new LinkedList<MediaFileModel>();
            fileListQue.addAll(mData.getFileList());
            while (!fileListQue.isEmpty()) {
                String path = fileListQue.remove();
                // .nomedia marker files are skipped both as queued paths and as directory entries.
                if (path.endsWith(nomeidaFile)) {
                    continue;
                }
                File file = new File(path);
                if (file.isFile()) {
                    // A null result leaves the file out of the list.
                    MediaFileModel mediaFileModel = MediaFileModel.createMediaFileModel(file, mData.getFileType());
                    if (mediaFileModel != null) {
                        models.add(mediaFileModel);
                    }
                } else {
                    // listFiles yields null for a path that is not a readable directory, so such
                    // paths add nothing.
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File child : files) {
                            if (child.getAbsolutePath().endsWith(nomeidaFile)) {
                                continue;
                            }
                            if (child.isFile()) {
                                MediaFileModel mediaFileModel = MediaFileModel.createMediaFileModel(child, mData.getFileType());
                                if (mediaFileModel != null) {
                                    models.add(mediaFileModel);
                                }
                            } else {
                                fileListQue.add(child.getAbsolutePath());
                            }
                        }
                    }
                }
            }
            System.currentTimeMillis();
            // Grouping below relies on this time order, since it compares each file only with the
            // current group's end date.
            Collections.sort(models, new MediaFileModelTimeComparator());
            List<BaseAppUselessModel> result = new ArrayList<BaseAppUselessModel>();
            MediaGroupModel picGroupModel = null;
            for (MediaFileModel mediaFileModel : models) {
                // Stops building groups once the activity is destroyed; nothing is published then.
                if (isDestroyed()) {
                    return null;
                }
                long datTime = getDayTime(mediaFileModel.getmLastModifyTime());
                // A new group opens for the first file, or when the file's day is later than the
                // current group's end date; otherwise the end date moves to this day. Trace: days
                // D, D, D+1 give a group for D holding two files and one for D+1 holding one.
                if (picGroupModel == null || (datTime > picGroupModel.getmEndDate() && picGroupModel.getChildCount() >= MIN_GROUP_COUNT)) {
                    picGroupModel = new MediaGroupModel();
                    picGroupModel.setmStartDate(datTime);
                    picGroupModel.setmEndDate(datTime);
                    result.add((BaseAppUselessModel) picGroupModel);

                } else {
                    picGroupModel.setmEndDate(datTime);
                }
                picGroupModel.addChild((BaseAppUselessModel) mediaFileModel);
                mediaFileModel.setParent(picGroupModel);
            }
            // All groups are published in one step, so the list appears before the slower duration
            // pass below.
            publishProgress(result);
            // Video categories (types 2 and 5) then read each file's duration; the adapter shows
            // them after onPostExecute notifies it.
            if (mData.getFileType() == 5 || mData.getFileType() == 2) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                for (BaseAppUselessModel child : models) {
                    if (isDestroyed()) {
                        break;
                    }
                    MediaFileModel mediaChild = (MediaFileModel) child;
                    try {
                        mmr.setDataSource(getBaseContext(), Uri.fromFile(new File(mediaChild.getPath())));
                        String time = mmr
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // A file without readable duration metadata throws here and keeps its
                        // duration unchanged.
                        mediaChild.setDuration(Long.parseLong(time));
                    } catch (Exception e) {
                        // skip files whose duration cannot be read
                    }
                }
                try {
                    mmr.release();
                } catch (Exception e) {
                    //ignore exception
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Redraw picks up durations set after publishing.
            mAdapter.notifyDataSetChanged();
            hideProgressDialog();
        }

        @Override
        protected void onProgressUpdate(List<BaseAppUselessModel>... values) {
            if (values == null || values.length == 0) {
                return;
            }
            // Appends the groups to the root the adapter is bound to, then stores that root in the
            // manager's cache so a later visit with the same modelId skips the scan.
            WeChatCleanFileViewActivity.this.mData.addChilds(values[0]);
            mAdapter.notifyDataSetChanged();
            refreshCleanButtonText();
            mDataGridView.expandAll();
            WeChatDataManager.getInstance().saveModelFileListCacheData(mModelId, WeChatCleanFileViewActivity.this.mData);

        }
    }

}
