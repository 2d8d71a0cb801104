/*
 * Shows the files of one cleanup category as day-based groups and lets the user select and delete
 * them. onCreate looks up the category model by the intent's type and id. It reuses a cached group
 * tree when the data manager has one, and otherwise runs AnalyseTask to walk the category's paths,
 * build MediaFileModel entries, group them by day and cache the result. Selection changes come
 * back from the adapter through ActionListener and refresh the clean button's size label. Deletion
 * goes through a confirm dialog to CleanUpTaskManager, whose MyCleanListener callbacks shrink the
 * category model and remove cleaned items from the tree in batches on the UI thread.
 */
package com.miui.optimizecenter.deepclean.tencent;

import android.app.Dialog;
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
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.common.MultiExpandableListView;
import com.miui.optimizecenter.common.PinnedHeaderExpandableListView;
import com.miui.optimizecenter.deepclean.tencent.adapter.ActionListener;
import com.miui.optimizecenter.deepclean.tencent.adapter.WeChatQQCleanFileAdapter;
import com.miui.optimizecenter.deepclean.tencent.adapter.WeChatQQDownLoadFileAdapter;
import com.miui.optimizecenter.deepclean.tencent.models.MediaFileModel;
import com.miui.optimizecenter.deepclean.tencent.models.MediaFileModelTimeComparator;
import com.miui.optimizecenter.deepclean.tencent.models.MediaGroupModel;
import com.miui.optimizecenter.manager.clean.BaseCleanListener;
import com.miui.optimizecenter.manager.clean.CleanUpTaskManager;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;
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
import miui.text.ExtraTextUtils;

public class WeChatQQCleanFileViewActivity extends BaseActivity implements
        DialogInterface.OnCancelListener, View.OnClickListener, ActionListener {

    /**
     * Milliseconds in one day, used by getDayTime to cut timestamps down to a day boundary.
     */
    public static final long DAY_MILLIS = (24 * 60 * 60 * 1000);

    private static final String TAG = "WeChatCleanFileViewActivity";
    /**
     * Root of the displayed tree: its children are groups and their children are files. The
     * adapter reads the same object, and it is what gets cached in the data manager.
     */
    private BaseGroupModel mData;
    private PinnedHeaderExpandableListView mDataGridView;
    private MultiExpandableListView.MultiExpandableListAdapter mAdapter;
    private String mAction;
    private ProgressDialog mProgressDialog;
    private Button mCleanbutton;
    /**
     * Category being browsed; the analysis walk, the grouping type and the size bookkeeping during
     * cleaning all read from it.
     */
    private BaseAppUselessModel mModel;
    private View mEmptyView, mContentView;
    private MyCleanListener mCleanListener = new MyCleanListener();
    /**
     * Both come from intent extras and default to -1; the id also keys the file-list cache.
     */
    private int mModelType, mModelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_wechat_media_file_layout);

        Intent intent = getIntent();
        mAction = intent.getAction();
        mModelId = intent.getIntExtra("modelId", -1);
        mModelType = intent.getIntExtra("modelType", -1);

        // If no category matches this type and id there is nothing to show, so the activity closes
        // before any view is touched.
        mModel = WeChatQQDataManager.getInstance()
                .finModelWithTypeAndId(mModelType, mModelId);
        if (mModel == null) {
            finish();
            return;
        }
        HashMap<String, String> hashmap = new HashMap();
        // Only types 1, 2 and 4 get a label; any other type still records the event, with an empty
        // map.
        switch (mModelType){
            case 1:
                hashmap.put("type_show", "wechat_cache");
                break;
            case 2:
                hashmap.put("type_show", "chat_file");
                break;
            case 4:
                hashmap.put("type_show", "other");
                break;
        }
        AlteRelStatHelper.recordCountEvent("wechat", "wechat_types_detail_action", hashmap);
        mEmptyView = findViewById(R.id.empty_view);
        mContentView = findViewById(R.id.content);
        mDataGridView = (PinnedHeaderExpandableListView) findViewById(R.id.data_list);
        mCleanbutton = (Button) findViewById(R.id.clean_button);
        mCleanbutton.setOnClickListener(this);
        // The intent action only chooses the clean button's background here; viewFile also passes
        // it on to the image viewer.
        if ("miui.intent.action.GARBAGE_SELMEVIO_WECHAT".equals(mAction)) {
            mCleanbutton.setBackgroundResource(R.drawable.wechat_clean_button_selector);
        } else {
            mCleanbutton.setBackgroundResource(R.drawable.qq_clean_button_selector);
        }
        boolean needAnalyse = false;
        // A cached tree from an earlier visit skips analysis; otherwise an empty root is created
        // and filled later by AnalyseTask.
        mData = WeChatQQDataManager.getInstance().findModelFileListInCache(mModelId);
        if (mData == null) {
            mData = new BaseGroupModel();
            needAnalyse = true;
        }
        // File types 0 and 3 use the download-file adapter and every other type uses the media
        // adapter. Both report clicks back to this activity.
        if (mModel.getFileType() == 0
                || mModel.getFileType() == 3) {
            WeChatQQDownLoadFileAdapter adapter = new WeChatQQDownLoadFileAdapter(mData);
            adapter.setmActionListener(this);
            mAdapter = adapter;
        } else {
            WeChatQQCleanFileAdapter adapter = new WeChatQQCleanFileAdapter(mData);
            adapter.setmActionListener(this);
            mAdapter = adapter;
        }
        mDataGridView.setAdapter(mAdapter);
        setTitle(mModel.getName());
        // With a fresh root, the button text and group expansion are set in onProgressUpdate once
        // groups exist; with a cached root they are set right away.
        if (needAnalyse) {
            new AnalyseTask(mModel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            refreshCleanButtonText();
            mDataGridView.expandAll();
        }
    }

    protected void showProgressDialog(int stringId) {
        showProgressDialog(stringId, true);
    }

    /**
     * Only one dialog exists at a time, so a call while one is showing does nothing, even with a
     * different text. If showing throws, the field stays null and the next call tries again.
     * Cancelling the dialog reaches onCancel, which finishes the activity.
     */
    protected void showProgressDialog(int stringId, boolean cancelable) {
        if (mProgressDialog == null) {
            try {
                mProgressDialog = ProgressDialog.show(this, null, getResources().getString(stringId), true, false);
                mProgressDialog.setCancelable(cancelable);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnCancelListener(this);
            } catch (Exception e) {

            }
        }
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
    }

    /**
     * Builds the file tree off the main thread. Its own mData field holds the category and hides
     * the activity's tree root, which is why onProgressUpdate names the outer field explicitly.
     */
    private class AnalyseTask extends AsyncTask<Void, List<BaseAppUselessModel>, Void> {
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
        protected Void doInBackground(Void... params) {
            String noMedia = ".nomedia";
            // Breadth-first walk: it starts from the category's paths and appends each
            // subdirectory it finds, so folders at any depth are visited.
            Queue<String> fileListQue = new LinkedList<String>();
            List<MediaFileModel> models = new LinkedList<MediaFileModel>();
            fileListQue.addAll(mData.getFileList());
            while (!fileListQue.isEmpty()) {
                String path = fileListQue.remove();
                // Names ending in .nomedia are skipped both when taken from the queue and when
                // listed, so they never become entries.
                if(path.endsWith(noMedia)){
                    continue;
                }
                File file = new File(path);
                if (file.isFile()) {
                    // A null result means the file is left out of the list.
                    MediaFileModel model = MediaFileModel.createMediaFileModel(file,
                            mData.getFileType());
                    if (model != null) {
                        models.add(model);
                    }
                } else {
                    // listFiles returns null for a path that is not a readable directory or does
                    // not exist; such paths are passed over.
                    File files[] = file.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            if(f.getAbsolutePath().endsWith(noMedia)){
                                continue;
                            }
                            if (f.isFile()) {
                                MediaFileModel mediaFileModel = MediaFileModel.createMediaFileModel(f,
                                        mData.getFileType());
                                if (mediaFileModel != null) {
                                    models.add(mediaFileModel);
                                }
                            } else {
                                fileListQue.add(f.getAbsolutePath());
                            }
                        }
                    }
                }
            }
            Collections.sort(models, new MediaFileModelTimeComparator());
            List<BaseAppUselessModel> newItems = new ArrayList<BaseAppUselessModel>();
            MediaGroupModel picGroupModel = null;
            for (MediaFileModel p : models) {
                // Stops the whole build once the activity is destroyed, so no groups are
                // published.
                if (isDestroyed()) {
                    return null;
                }
                // Files are grouped by calendar day, so only the day start of the modified time
                // matters here.
                long creatTime = getDayTime(p.getmLastModifyTime());
                // With MIN_GROUP_COUNT at 0 the count check always holds. A new group therefore
                // starts exactly when a file's day is later than the current group's end date;
                // otherwise the file joins the current group and its day becomes the end date. For
                // files on days D, D, D+1 in that order this gives groups [D, D] and [D+1].
                if (picGroupModel == null || creatTime > picGroupModel.getmEndDate()
                        && picGroupModel.getChildCount() >= MIN_GROUP_COUNT) {
                    picGroupModel = new MediaGroupModel();
                    picGroupModel.setmStartDate(creatTime);
                    picGroupModel.setmEndDate(creatTime);
                    newItems.add(picGroupModel);
                } else {
                    picGroupModel.setmEndDate(creatTime);
                }
                picGroupModel.addChild(p);
                p.setParent(picGroupModel);
            }
            // All groups reach the UI in one update before any durations are read, so the list
            // appears without waiting for media parsing.
            publishProgress(newItems);

            // 分析视频文件时长
            if (mData.getFileType() == 5
                    || mData.getFileType() == 2) {
                // One retriever serves every file. A file whose duration cannot be read keeps its
                // default, and the loop moves on. The cast below holds because the models list
                // only ever receives MediaFileModel entries.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                for (BaseAppUselessModel model : models) {
                    if (isDestroyed()) {
                        break;
                    }
                    MediaFileModel mModel = (MediaFileModel) model;
                    try {
                        mmr.setDataSource(getBaseContext(),
                                Uri.fromFile(new File(mModel.getPath())));
                        String duration = mmr
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        mModel.setDuration(Long.parseLong(duration));
                    } catch (Exception e) {
                    }
                }
                try {
                    mmr.release();
                } catch (Exception e) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void integer) {
            // Redraws the rows a second time so that durations filled in after the progress update
            // are shown.
            mAdapter.notifyDataSetChanged();
            hideProgressDialog();
        }

        @Override
        protected void onProgressUpdate(List<BaseAppUselessModel>... values) {
            if (values == null || values.length == 0) {
                return;
            }
            // Adds the groups to the activity's root, which the adapter shares. That root is then
            // cached under the category id so a later visit skips analysis.
            WeChatQQCleanFileViewActivity.this.mData.addChilds(values[0]);
            mAdapter.notifyDataSetChanged();
            refreshCleanButtonText();
            mDataGridView.expandAll();
            WeChatQQDataManager.getInstance()
                    .saveModelFileListCacheData(mModelId, WeChatQQCleanFileViewActivity.this.mData);
        }

    }

    /**
     * Smallest number of children a group needs before a later day may open a new group; at 0 this
     * never keeps a group open.
     */
    private static final int MIN_GROUP_COUNT = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clearing the field after dismissing lets the next showProgressDialog call create a new
     * dialog.
     */
    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            } catch (Exception e) {

            }
        }
    }

    private void notifySelectContentChanged() {
        mAdapter.notifyDataSetChanged();
        refreshCleanButtonText();
    }

    private void refreshCleanButtonText() {
        // The selected size drives both the label and the enabled state, and zero bytes disables
        // the button. An empty root switches to the empty view, and nothing here switches it back.
        long size = mData.getSelectSize();
        mCleanbutton.setText(getResources().getString(R.string.mainbtn_text_quick_cleanup,
                ExtraTextUtils.formatFileSize(this, size)));
        if (size != 0) {
            mCleanbutton.setEnabled(true);
        } else {
            mCleanbutton.setEnabled(false);
        }
        if (mData.getChildCount() == 0) {
            showEmptyView();
        }
    }

    public long getDayTime(long time) {
        // Integer division drops the time past the last whole day. For example, 90,000,000 /
        // 86,400,000 = 1, and 1 × 86,400,000 gives 86,400,000.
        return time / DAY_MILLIS * DAY_MILLIS;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_button:
                Resources res = getResources();
                ConfirmDialog.showConfirmDialog(
                        this,
                        res.getString(R.string.delete_confirm),
                        res.getString(R.string.delete_confirm_msg),
                        res.getString(R.string.cancel),
                        res.getString(R.string.ok), new ConfirmDialog.ConfirmDialogInterface() {

                            @Override
                            public void onConfirm(Dialog dialog) {
                                // Walks two levels: each root child is cast to a group, and only
                                // the checked files inside it are sent to cleaning.
                                List<BaseAppUselessModel> models = new ArrayList<BaseAppUselessModel>();
                                for (BaseAppUselessModel model : mData.getChilds()) {
                                    for (BaseAppUselessModel model1 : ((BaseGroupModel) model)
                                            .getChilds()) {
                                        if (model1.isChecked()) {
                                            models.add(model1);
                                        }
                                    }
                                }
                                HashMap<String, String> hashmap = new HashMap();
                                // Unlike the detail event in onCreate, type 0 also gets a label
                                // here.
                                switch (mModelType) {
                                    case 0:
                                        hashmap.put("type_clean", "trash_file");
                                        break;
                                    case 1:
                                        hashmap.put("type_clean", "wechat_cache");
                                        break;
                                    case 2:
                                        hashmap.put("type_clean", "chat_file");
                                        break;
                                    case 4:
                                        hashmap.put("type_clean", "other");
                                        break;
                                    default:
                                }
                                AlteRelStatHelper.recordCountEvent("wechat",
                                        "wechat_types_detail_action", hashmap);
                                // Not cancelable, so the user cannot leave while cleaning runs;
                                // MyCleanListener hides it in onCleanFinished.
                                showProgressDialog(R.string.hints_quick_cleanning, false);
                                CleanUpTaskManager.getInstance(WeChatQQCleanFileViewActivity.this)
                                        .startClean(models, mCleanListener);
                                HashMap hashMap1 = new HashMap();
                                hashMap1.put("module_click", "detail_clean");
                                AlteRelStatHelper.recordCountEvent("wechat", "wechat_scan_result_action", hashMap1);
                            }

                            @Override
                            public void onCancel(Dialog dialog) {

                            }
                        });
                break;

            default:
                break;
        }
    }

    @Override
    public void onHeaderClicked(View header, int position) {
        // When the group being collapsed is the first visible one, the list is reselected to it
        // afterwards so its header stays in view.
        if (mDataGridView.isGroupExpanded(position)) {
            boolean selection = false;
            if (mDataGridView.getFirstVisableGroupPosition() == position) {
                selection = true;
            }
            mDataGridView.collapseGroup(position);
            if (selection) {
                mDataGridView.setSelectionGroup(position);
            }
        } else {
            mDataGridView.expandGroup(position, true);
        }
    }

    @Override
    public void onItemClicked(View item, int groupPosition, int position) {
        BaseGroupModel group = (BaseGroupModel) mData.getChildAt(groupPosition);
        if (group != null) {
            BaseAppUselessModel model = (BaseAppUselessModel) group.getChildAt(position);
            if (model != null) {
                // Type 3 entries are toggled in place, and every other type opens a viewer.
                if (model.getFileType() == 3) {
                    model.toogle();
                    notifySelectContentChanged();
                } else {
                    viewFile(model);
                }
            }
        }
    }

    /**
     * Receives the clean callbacks. Each cleaned item is taken off the category at once, but
     * removal from the displayed tree is buffered and handed to the UI thread in batches, with the
     * rest flushed when cleaning finishes.
     */
    private class MyCleanListener extends BaseCleanListener {
        private List<BaseAppUselessModel> deletedModel = new ArrayList<BaseAppUselessModel>();
        /**
         * Batch threshold: a flush happens once the buffer holds more than this, that is at 101
         * items.
         */
        private static final int notifyUiCount = 100;

        @Override
        public void onCleanFinished(List<BaseAppUselessModel> models) {
            if (deletedModel.size() > 0) {
                // Copying the buffer and then clearing it gives the runnable its own array while
                // new items collect in the emptied list.
                final BaseAppUselessModel[] tempModels = new BaseAppUselessModel[deletedModel
                        .size()];
                deletedModel.toArray(tempModels);
                deletedModel.clear();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This final flush refreshes the list and button after each removed item,
                        // not once per batch.
                        for (BaseAppUselessModel model : tempModels) {
                            model.removeFromParent();
                            notifySelectContentChanged();
                        }
                    }
                });
            }
            // Hiding the dialog is posted after the flush runnable, so the UI thread runs the
            // removal first.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                }
            });
        }

        @Override
        public void onItemCleaned(BaseAppUselessModel model) {
            super.onItemCleaned(model);
            if (model != null) {
                // Takes the item's files and size off the category. The size never goes below 1: a
                // category of 100 bytes losing a 150-byte item ends at 1, not -50.
                mModel.removeFiles(model.getFileList());
                long size = mModel.getSize() - model.getSize();
                mModel.setSize(size <= 0 ? 1 : size);
                // Items collected here leave the displayed tree only when a batch is flushed.
                deletedModel.add(model);
                if (deletedModel.size() > notifyUiCount) {
                    final BaseAppUselessModel[] tempModels = new BaseAppUselessModel[deletedModel
                            .size()];
                    deletedModel.toArray(tempModels);
                    deletedModel.clear();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (BaseAppUselessModel model : tempModels) {
                                model.removeFromParent();
                            }
                            notifySelectContentChanged();
                        }
                    });
                }
            }
        }
    }

    private void viewFile(BaseAppUselessModel model) {
        // Types 2 and 5 open in a video viewer, and types 1 and 4 open in the image activity with
        // the same intent action. Type 3 opens its folder in a file browser, and everything else
        // uses the generic viewer.
        try {
            if (model.getFileType() == 2
                    || model.getFileType() == 5) {
                IntentUtil.viewFile(this, model.getPath(), "video/*");
            } else if (model.getFileType() == 1
                    || model.getFileType() == 4) {
                Intent intent = new Intent(this, WeChatQQCleanPicViewActivity.class);
                intent.setAction(mAction);
                intent.setData(Uri.fromFile(new File(model.getPath())));
                startActivity(intent);
            } else if (model.getFileType() == 3) {
                File file = new File(model.getPath());
                // For a regular file the browser is pointed at its folder; a directory path, or a
                // file with no parent, is passed as it is.
                if (file.isFile() && file.getParentFile() != null) {
                    file = file.getParentFile();
                }
                IntentUtil.openFileWithFileBrowser(this, file.getAbsolutePath());
            } else {
                IntentUtil.viewFile(this, model.getPath());
            }
        } catch (FileNotFoundException fe) {
            // A missing file gets its own message; any other failure shows the generic open error.
            Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, R.string.open_file_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSelectedItemChanged() {
        // Adapter callback for a selection change; refreshes the rows and the button label.
        notifySelectContentChanged();
    }
}
