/*
 * Lists video files taken from a shared scan result, groups them by day, and lets the user copy
 * chosen ones into a DCIM folder, optionally deleting the originals afterwards. onCreate binds the
 * list view to an adapter over mData and starts AnalyseTask. AnalyseTask walks the file paths of
 * the type-5 entries held by the shared data manager singleton, builds day groups, publishes them
 * into mData, and then fills in each video's duration. The copy button opens CopyConfirmDialog,
 * whose confirm callback collects the checked children and runs CopyTask; CopyTask copies off the
 * UI thread and, if deletion was chosen, passes the copied models to the clean-up manager before
 * removing them from the list. Both tasks share mProgressDialog, which is created only when none
 * exists.
 */
package com.miui.optimizecenter.deepclean.tencent;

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
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.common.MultiExpandableListView;
import com.miui.optimizecenter.common.PinnedHeaderExpandableListView;
import com.miui.optimizecenter.deepclean.tencent.adapter.ActionListener;
import com.miui.optimizecenter.deepclean.tencent.adapter.WeChatQQCleanFileAdapter;
import com.miui.optimizecenter.deepclean.tencent.models.CopyAbleVideoModel;
import com.miui.optimizecenter.deepclean.tencent.models.MediaFileModel;
import com.miui.optimizecenter.deepclean.tencent.models.MediaFileModelTimeComparator;
import com.miui.optimizecenter.deepclean.tencent.models.MediaGroupModel;
import com.miui.optimizecenter.deepclean.tencent.models.WeChatQQDataModel;
import com.miui.optimizecenter.deepclean.tencent.models.WeChatQQGroupModel;
import com.miui.optimizecenter.manager.clean.BaseCleanListener;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import miui.app.ProgressDialog;

/**
 * Listens to its own progress dialog's cancel, to the copy button's clicks, and to the adapter's
 * header, item and selection events.
 */
public class WeChatQQCleanCopyVideoActivity extends BaseActivity implements DialogInterface.OnCancelListener,View.OnClickListener, ActionListener {

    /**
     * A new day group starts only once the current group holds at least this many videos, so
     * sparse days are merged into one group spanning several days.
     */
    private static final int MIN_GROUP_COUNT = 3;
    private MultiExpandableListView.MultiExpandableListAdapter mAdapter;
    /**
     * Set at the end of any copy run, whether or not every file succeeded, and reported in
     * onDestroy as export versus back.
     */
    private boolean mHasExportVideo = false;
    /**
     * Kept so that cancelling the progress dialog can ask the running copy task to stop.
     */
    private CopyTask mCopyTask;

    /**
     * Asks the user to confirm the copy and whether to delete the sources; the answer goes to the
     * ConfirmListener held in a field, and both button handlers check it for null before calling
     * it.
     */
    public static class CopyConfirmDialog  extends DialogFragment{
        private static final String TAG  =  "CopyConfirmDialog";
        ConfirmListener mConfirmListener;

        public interface ConfirmListener{
            void onConfirm(boolean isDeleteChecked);
            void onCancel();
        }

        CheckBox mDeleteCheckBox ;

        /**
         * Creates a fresh dialog on each call and shows it under a fixed tag; any exception from
         * show is printed and swallowed so the click handler does not crash.
         */
        public  static void showCopyConfirmDialog(FragmentManager fragmentManager , ConfirmListener confirmListener){
            CopyConfirmDialog copyConfirmDialog = new CopyConfirmDialog();
            copyConfirmDialog.setmConfirmListener(confirmListener);
            try{
                copyConfirmDialog.show(fragmentManager,TAG);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public void setmConfirmListener(ConfirmListener mConfirmListener) {
            this.mConfirmListener = mConfirmListener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.wechat_copying_video_dialog_title);
            // The inflated layout provides a message view and a checkbox; the checkbox is read
            // only when the positive button is pressed.
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_message_and_checkbox , null);
            TextView msgTextView =(TextView) contentView.findViewById(R.id.message);
            mDeleteCheckBox = (CheckBox)contentView.findViewById(R.id.confirm_message);
            msgTextView.setText(R.string.wechat_copying_video_dialog_msg);
            mDeleteCheckBox.setText(R.string.wechat_copying_video_dialog_checkbox);
            builder.setView(contentView);
            // The listener is notified before dismissal; dismissAllowingStateLoss avoids an
            // exception if the activity state was already saved, and any other failure is ignored.
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(mConfirmListener != null)
                        mConfirmListener.onCancel();
                    try {
                        dismissAllowingStateLoss();
                    } catch (Exception e){
                    }
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The checkbox state at the moment of the click becomes the delete-source
                    // choice passed to CopyTask.
                    if(mConfirmListener != null)
                        mConfirmListener.onConfirm(mDeleteCheckBox.isChecked());
                    try {
                        dismissAllowingStateLoss();
                    } catch (Exception e){
                    }
                }
            });
            return builder.create();
        }
    }

    /**
     * Progress values are whole lists of day groups, published once, so the list appears before
     * the slower duration pass finishes.
     */
    private class AnalyseTask extends  AsyncTask<Void ,List<BaseAppUselessModel>,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getResources().getString(R.string.analying));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // .nomedia marker files are skipped both when taken from the queue and when met in a
            // directory listing.
            String nomeidaFile = ".nomedia";
            // The queue drives a breadth-first walk: a file path becomes a model, and a directory
            // has its files turned into models and its subdirectories queued. The queue is drained
            // for each entry, so it is empty again before the next entry starts.
            Queue<String> fileListQue = new LinkedList<String>();
            List<MediaFileModel> models = new LinkedList<MediaFileModel>();
            // With no data, models stays empty, nothing is grouped, mData stays empty and
            // onPostExecute finishes the activity.
            WeChatQQDataModel weChatData = WeChatQQDataManager.getInstance().getData();
            if(weChatData != null){
                for(int i = 0;i<weChatData.getChildCount();i++){
                    WeChatQQGroupModel groupModel = weChatData.getChildAt(i);
                    for (BaseAppUselessModel child:groupModel.getChilds()){
                        // file type 5: video
                        if(child.getFileType() == 5){
                            fileListQue.addAll(child.getFileList());
                            while (!fileListQue.isEmpty()){
                                String path  = fileListQue.remove();
                                if(path.endsWith(nomeidaFile)){
                                    continue;
                                }
                                File file = new File(path);
                                if(file.isFile()){
                                    // create may return null, and then the file is dropped; each
                                    // model records the id of the entry it came from, which the
                                    // delete path uses to update that entry.
                                    CopyAbleVideoModel mediaFileModel = CopyAbleVideoModel.create(file, 5,child.getId());
                                    if(mediaFileModel != null){
                                        models.add(mediaFileModel);
                                    }
                                }else {
                                    // listFiles returns null for a path that is missing or not a
                                    // readable directory, so such paths add nothing.
                                    File[] files  = file.listFiles();
                                    if(files != null) {
                                        for (File childfile : files) {
                                             if(childfile.getAbsolutePath().endsWith(nomeidaFile)){
                                                 continue;
                                             }
                                            if(childfile.isFile()) {
                                                CopyAbleVideoModel mediaFileModel = CopyAbleVideoModel.create(childfile, 5, child.getId());
                                                if (mediaFileModel != null) {
                                                    models.add(mediaFileModel);
                                                }
                                            }else {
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

            // The grouping loop below compares each day only with the current group's end day, so
            // it depends on this ordering.
            Collections.sort(models,new MediaFileModelTimeComparator());
            List<BaseAppUselessModel> result = new ArrayList<BaseAppUselessModel>();
            MediaGroupModel picGroupModel = null;
            for(MediaFileModel mediaFileModel:models){
                // Stops if the activity has been destroyed; returning null here skips publishing
                // and the duration pass.
                if(isDestroyed()){
                    return null;
                }
                long datTime = getDayTime(mediaFileModel.getmLastModifyTime());
                // A new group opens for the first model, or when the day is after the group's end
                // day and the group already holds MIN_GROUP_COUNT models; otherwise the model
                // joins and moves the end day. Days 1,1,1,2 give groups [1..1] with three and
                // [2..2]; days 1,2,3,4 give [1..3] with three, then [4..4].
                if(picGroupModel == null || (datTime > picGroupModel.getmEndDate() && picGroupModel.getChildCount() >= MIN_GROUP_COUNT)) {
                    picGroupModel = new MediaGroupModel();
                    picGroupModel.setmStartDate(datTime);
                    picGroupModel.setmEndDate(datTime);
                    result.add(picGroupModel);
                }else {
                    picGroupModel.setmEndDate(datTime);
                }
                picGroupModel.addChild(mediaFileModel);
                mediaFileModel.setParent(picGroupModel);
            }
            // Publishing before reading durations lets onProgressUpdate show the list on the UI
            // thread while metadata is still being read into the same model objects.
            publishProgress(result);
            // One retriever is reused for every file and released at the end. A file it cannot
            // open, or whose duration is missing or not numeric, throws inside the try and is left
            // without a duration set here.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            for(BaseAppUselessModel model :models){
                MediaFileModel mediaChild =(MediaFileModel)model;
                if(isDestroyed()){
                    break;
                }
                try {
                    mmr.setDataSource(getBaseContext(), Uri.fromFile(new File(mediaChild.getPath())));
                    String time = (mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    mediaChild.setDuration(Long.parseLong(time));
                }catch (Exception e){
                }
            }
            try{
                mmr.release();
            }catch (Exception e){
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void data) {
            // Redraws so durations filled in the background appear; if no group was found the
            // activity closes.
            mAdapter.notifyDataSetChanged();
            hideProgressDialog();
            if(mData == null || mData.isEmpty()){
                finish();
            }
        }

        @Override
        protected void onProgressUpdate(List<BaseAppUselessModel>... values) {
            super.onProgressUpdate(values);
            if(values == null || values.length == 0){
                return;
            }
            // values[0] is the complete group list; refreshCopyButtonStatus also switches to the
            // empty view when it holds no group, and expandAll opens every day group.
            mData.addChilds(values[0]);
            mAdapter.notifyDataSetChanged();
            refreshCopyButtonStatus();
            mDataGridView.expandAll();
        }
    }


    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms, which fits in int before widening to long.
     */
    public static final long DAY_MILLIS = 1000 * 60 * 60 * 24;
    private Button mCopyButton;
    private PinnedHeaderExpandableListView mDataGridView;
    private View mEmptyView;
    private View mContentView;
    /**
     * Root of the day groups; the adapter reads it directly, so every change must be followed by
     * notifyDataSetChanged.
     */
    private BaseGroupModel mData = new BaseGroupModel();
    /**
     * Progress dialog
     */
    private ProgressDialog mProgressDialog;
    private String mAction;

    /**
     * Integer division drops the remainder, giving the start of the day in epoch (UTC) terms
     * rather than local time; 90,000,000 becomes 86,400,000.
     */
    public long getDayTime(long time){
        return time / DAY_MILLIS * DAY_MILLIS;
    }

    /**
     * If a dialog already exists the call does nothing, so its old message stays. show creates it
     * non-cancelable, then setCancelable(true) allows the back key, whose cancel reaches onCancel;
     * exceptions during setup are ignored.
     */
    protected void showProgressDialog(String msg){
        if(mProgressDialog == null){
            try {
                mProgressDialog = ProgressDialog.show(this, null, msg, false, false);
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setOnCancelListener(this);
            }catch (Exception e){
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action only selects the button's background drawable below.
        mAction = getIntent().getAction();
        setContentView(R.layout.op_activity_wechat_video_copy_layout);
        mEmptyView = findViewById(R.id.empty_view);
        mContentView = findViewById(R.id.content);
        mDataGridView = (PinnedHeaderExpandableListView)findViewById(R.id.data_list);
        mCopyButton = (Button)findViewById(R.id.clean_button);
        mCopyButton.setOnClickListener(this);
        // The wechat_ selector is used when the action equals this string, and the qq_ selector
        // for any other action, including null.
        mCopyButton.setBackgroundResource("miui.intent.action.GARBAGE_SELMEVIO_WECHAT".equals(mAction)? R.drawable.wechat_clean_button_selector:R.drawable.qq_clean_button_selector);
        WeChatQQCleanFileAdapter weChatCleanFileAdapter = new WeChatQQCleanFileAdapter(mData);
        weChatCleanFileAdapter.setmActionListener(this);
        mAdapter = weChatCleanFileAdapter;
        mDataGridView.setAdapter(mAdapter);
        setTitle(R.string.output_videos);
        // Runs on the shared thread pool rather than AsyncTask's default serial executor.
        new AnalyseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called by CopyTask with the index just processed and the total count; it does nothing when
     * the dialog is not showing.
     */
    protected void updateProgressDialog(int progress,int max) {
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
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
        // Redraws on every resume so the list matches mData after returning from a viewer.
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Clearing the field lets the next showProgressDialog build a new dialog; if dismiss throws,
     * the old reference is kept.
     */
    protected void hideProgressDialog() {
        if(mProgressDialog != null){
            try {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }catch (Exception e){
            }
        }
    }

    /**
     * Used after selection changes and after deleted items are removed, so both the list and the
     * button state follow mData.
     */
    private void notifySelectContentChanged() {
        mAdapter.notifyDataSetChanged();
        refreshCopyButtonStatus();
    }

    /**
     * Only the progress dialog registers this listener. cancel(false) does not interrupt the copy
     * loop, but a cancelled AsyncTask never gets onPostExecute, so no deletion step follows; the
     * activity closes either way.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mCopyTask != null) {
            mCopyTask.cancel(false);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId ()){
            case R.id.clean_button :
                getResources();
                CopyConfirmDialog.showCopyConfirmDialog(getFragmentManager(), new CopyConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean isDeleteChecked) {
                        // Collects the checked children of every day group in display order and
                        // hands that list to CopyTask, which reads it on its worker thread.
                        List<BaseAppUselessModel> toBeCopyedModel = new ArrayList<BaseAppUselessModel>();
                        Iterator<BaseAppUselessModel> groupIterator = mData.getChilds().iterator();
                        while (groupIterator.hasNext()){
                            BaseAppUselessModel picGroupModel = groupIterator.next();
                            for(BaseAppUselessModel absUselessModel :  ((BaseGroupModel)picGroupModel).getChilds()){
                                if(absUselessModel.isChecked()){
                                    toBeCopyedModel.add(absUselessModel);
                                }
                            }

                        }
                        // Shown before the task starts so that the back key can cancel the copy
                        // from the start.
                        showProgressDialog(getResources().getString(R.string.wechat_copying_video));
                        mCopyTask = new CopyTask(isDeleteChecked, toBeCopyedModel);
                        mCopyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }

    /**
     * Copies the selected files on a pool thread, reports progress per item, and on the UI thread
     * either deletes the sources or shows the outcome directly.
     */
    private class CopyTask extends  AsyncTask<Void,Integer,Void>{

        private boolean deleteSourceAfterCopy = false;
        private List<BaseAppUselessModel> mToBeCopyedModel;
        private List<BaseAppUselessModel> mCopySuccessedModel = new ArrayList<BaseAppUselessModel>();
        /**
         * Appended to the external storage root; each copy keeps its source file name unless that
         * name is already taken.
         */
        private static final String outPutPath = "/DCIM/WeChat";

        public CopyTask(boolean deleteSource,List<BaseAppUselessModel> mToBeCopyedModel){
            this.mToBeCopyedModel = mToBeCopyedModel ;
            this.deleteSourceAfterCopy = deleteSource;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if(values != null && values.length > 0){
                updateProgressDialog(values[0], mToBeCopyedModel.size());
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<String> copyedFiles = new ArrayList<String>();
            // Items are copied in order; a source that is no longer a regular file, or a failed
            // copy, is simply left out of mCopySuccessedModel, and onCopyFinished later counts
            // failures from the size difference.
            for(int i = 0 ;i< mToBeCopyedModel.size();i++){
                BaseAppUselessModel child = mToBeCopyedModel.get(i);
                File file = new File(child.getPath());
                File outPutFile = new File(Environment.getExternalStorageDirectory().toString() + outPutPath  +File.separator +file.getName());
                // When the destination already exists, the path is replaced by one from
                // AndroidUtils.generateNonRepeatingOutputFilePath.
                if(outPutFile.exists()){
                    outPutFile = new File(AndroidUtils.generateNonRepeatingOutputFilePath(outPutFile));
                }
                if(file.isFile() && AndroidUtils.copyFile(file,outPutFile)){
                    mCopySuccessedModel.add(child);
                    copyedFiles.add(outPutFile.getAbsolutePath());
                }
                // Publishes the zero-based index after each item, whether it succeeded or not.
                publishProgress(i);
            }
            // Only destinations that were really written are handed to the media scanner; scanFile
            // returns without waiting for the scan.
            if(copyedFiles.size() > 0){
                MediaScannerConnection.scanFile(getApplicationContext(),
                        copyedFiles.toArray(new String[copyedFiles.size()]), null, null);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Only successfully copied models are passed to the clean-up manager, so a source
            // whose copy failed is never deleted here.
            if(deleteSourceAfterCopy){
                CleanUpTaskManager.getInstance(getBaseContext()).startClean(mCopySuccessedModel,new BaseCleanListener(){
                    @Override
                    public void onCleanFinished(final List<BaseAppUselessModel> cleanedModels) {
                        super.onCleanFinished(cleanedModels);
                        for(BaseAppUselessModel model :cleanedModels){
                            if(!(model instanceof CopyAbleVideoModel)){
                                continue;
                            }
                            CopyAbleVideoModel copyAbleVideoModel =(CopyAbleVideoModel) model;
                            BaseAppUselessModel parent = WeChatQQDataManager.getInstance().finModelWithId(copyAbleVideoModel.getParentId());
                            if(parent != null){
                                parent.removeFiles(copyAbleVideoModel.getFileList());
                                long size = parent.getSize() - model.getSize();
                                if(size <= 0){
                                    size = 1;
                                }
                                parent.setSize(size);
                            }
                            WeChatQQDataManager.getInstance().removeModelFileListInCache(copyAbleVideoModel.getParentId());
                        }
                        // List and dialog changes are posted with runOnUiThread, so they run on
                        // the main thread whichever thread delivers this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Removes each cleaned model from its day group before redrawing;
                                // a group left empty stays in mData.
                                for(BaseAppUselessModel child :cleanedModels ){
                                    child.removeFromParent();
                                }
                                hideProgressDialog();
                                notifySelectContentChanged();
                                onCopyFinished();
                            }
                        });
                    }
                });
            }else {
                hideProgressDialog();
                onCopyFinished();
            }
        }

        private void onCopyFinished() {
            // The failure count is requested minus succeeded: 5 selected with 3 copied passes 2 as
            // both the plural quantity and the format argument.
            if(mCopySuccessedModel.size() < mToBeCopyedModel.size()){
                Resources res = getResources();
                ConfirmDialog.showConfirmDialog(WeChatQQCleanCopyVideoActivity.this
                        , res.getString(R.string.wechat_copy_video_failed_dialog_title)
                        , res.getQuantityString(R.plurals.wechat_copy_video_failed_dialog_msg, mToBeCopyedModel.size() - mCopySuccessedModel.size(), mToBeCopyedModel.size() - mCopySuccessedModel.size())
                        , res.getString(R.string.button_text_let_me_select)
                        , null
                        , null);

            }else {
                //提示复制成功
                Toast.makeText(getBaseContext(),R.string.wechat_copying_video_success,Toast.LENGTH_SHORT).show();
            }
            mHasExportVideo = true;
        }
    }

    /**
     * The button is enabled only when mData reports a non-zero selected size; when no day group
     * remains, the empty view replaces the content.
     */
    private void refreshCopyButtonStatus(){
        long selectedSize = mData.getSelectSize();
        mCopyButton.setText(R.string.wechat_copy_to_gallery);
        if(selectedSize == 0){
            mCopyButton.setEnabled(false);
        }else {
            mCopyButton.setEnabled(true);
        }
        if(mData.getChildCount() == 0){
            showEmptyView();
        }
    }

    @Override
    public void onHeaderClicked(View header, int groupPosition) {
        // Toggles the tapped day group, expanding it with animation.
        if(mDataGridView.isGroupExpanded(groupPosition)){
            mDataGridView.collapseGroup(groupPosition);
        }else {
            mDataGridView.expandGroup(groupPosition,true);
        }
    }

    @Override
    public void onItemClicked(View item, int groupPosition, int position) {
        // Both lookups are null-checked, so a position without a group or child does nothing.
        BaseGroupModel groupModel =(BaseGroupModel) mData.getChildAt(groupPosition);
        if(groupModel != null){
            BaseAppUselessModel baseAppUselessModel = groupModel.getChildAt(position);
            if(baseAppUselessModel != null){
                viewFile(baseAppUselessModel);
            }
        }
    }

    /**
     * IntentUtil failures surface as toasts: FileNotFoundException gives the not-found message and
     * any other exception the generic open error.
     */
    private void viewFile(BaseAppUselessModel model){
        try {
            // file types 2 and 5 are videos, 1 and 4 are pictures, 3 is a folder
            if (model.getFileType() == 2 || model.getFileType() == 5){
                IntentUtil.viewFile(this,model.getPath(),"video/*");
            }else if (model.getFileType() == 1 ||model.getFileType() == 4){
                Intent intent = new Intent(this ,WeChatQQCleanPicViewActivity.class);
                intent.setData(Uri.fromFile(new File(model.getPath())));
                startActivity(intent);
            }else if(model.getFileType() == 3){
                File file = new File(model.getPath());
                // For the folder type, a path naming a regular file is replaced by its parent
                // directory, so the file browser opens the containing folder.
                if(file.isFile() && file.getParentFile() != null){
                    file = file.getParentFile();
                }
              IntentUtil.openFileWithFileBrowser(this,file.getAbsolutePath());
            }else {
              // Any other type falls back to IntentUtil.viewFile without a MIME type.
              IntentUtil.viewFile(this,model.getPath());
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records one count event on every destroy, tagged export if a copy run finished and back
        // otherwise.
        HashMap<String,String> params = new HashMap<>();
        params.put("module_click",mHasExportVideo?"export":"back");
        AlteRelStatHelper.recordCountEvent("wechat","wechat_export_video",params);
    }
}
