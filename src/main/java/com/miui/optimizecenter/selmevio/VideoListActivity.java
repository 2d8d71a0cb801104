package com.miui.optimizecenter.selmevio;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alterel.sdk.R;
import com.miui.optimizecenter.CleanDataManager;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.common.EventHandler;
import com.miui.optimizecenter.manager.CleanManager;
import com.miui.optimizecenter.manager.CleanUpTask;
import com.miui.optimizecenter.manager.ScanTask;
import com.miui.optimizecenter.manager.engine.BlackWhiteManager;
import com.miui.optimizecenter.manager.uselessmodel.AbsUselessModel;
import com.miui.optimizecenter.manager.uselessmodel.VideoModel;
import com.miui.optimizecenter.util.IntentUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miui.app.AlertDialog;
import miui.text.ExtraTextUtils;

public class VideoListActivity extends SelmeVioBaseActivity {
    public static final String TAG = VideoListActivity.class.getSimpleName();
    /**
     * Results reach the list only through mDataManager: each found model is stored there, and the
     * list is rebuilt once the whole scan has finished.
     */
    private ScanTask.OnCleanEngineListenerWarpper mCleanListener =
            new ScanTask.OnCleanEngineListenerWarpper() {

                @Override
                public void onScanStarted() {
                    mVideoListView.setLoadingShown(true);
                    mVideoListView.setCleanupButtonEnabled(false);
                }

                @Override
                public void onTypeScanStarted(int cleanType) {
                }

                @Override
                public void onScan(int cleanType, String path) {
                }

                @Override
                public void onTargetScan(int cleanType, String path, AbsUselessModel info) {
                    mDataManager.addModel(info);
                }

                @Override
                public void onTypeScanFinished(int cleanType, boolean result) {
                }

                @Override
                public void onScanFinished() {
                    mVideoListView.setLoadingShown(false);
                    updateList();
                }
            };

    private class LoadWhiteListTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            ScanTask.ScanRequest cleanRequest = new ScanTask.ScanRequest();
            // This type value matches the one given to CleanUpTask in showDeleteFileAlertDiaglog.
            cleanRequest.addScanType(256, ScanTask.ScanRange.SCAN_RANGE_ADVANCED);
            // The id is kept so onDestroy can cancel a scan that is still running; -1 means no
            // scan was started.
            mScanId = CleanManager.getInstance(VideoListActivity.this).startScan(mCleanListener, cleanRequest);
            return null;
        }

        protected void onPreExecute() {
            // Runs on the UI thread before the scan starts, so a rescan never mixes its results
            // with entries kept from an earlier scan.
            mDataManager.clearVideoMaps();
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    private CleanDataManager mDataManager;
    private VideoListAdapter mVideoListAdapter;
    private VideoListActivityView mVideoListView;
    private CleanUpTask.CleanUpCallback mCleanCallback = new CleanUpTask.CleanUpCallback() {
        @Override
        public void onCleanStart() {
            showProgressDialog(R.string.hint_clean_select_items);
        }

        @Override
        public void onCleanProgressUpdate(int value, int max) {
        }

        @Override
        public boolean onCleanItem(int cleanType, String path, int ret) {
            return false;
        }

        @Override
        public void onCleanFinish() {
            hideProgressDialog();
            Toast.makeText(VideoListActivity.this, R.string.deep_clean_completed_tips, Toast.LENGTH_SHORT).show();
        }
    };

    private EventHandler mEventHandler = new EventHandler() {
        @Override
        public void handleMessage(Message msg) {
            // 2020 is sent by the adapter after a checkbox changes, so that totals are recomputed.
            // The other codes come from the list item menu.
            switch (msg.what) {
                case 2020:
                    updateList();
                    break;
                case 2023:
                    cleanupListItems();
                    break;
                case 2024:
                    cleanupListItem((AbsUselessModel) msg.obj);
                    break;
                case 2036:
                    addToWhiteList((AbsUselessModel) msg.obj);
                    break;
                case 20354:
                    viewFiles((String) msg.obj);
                    break;
                default:
                    break;
            }
        }

        private void cleanupListItem(AbsUselessModel model) {
            List<String> pathList = new ArrayList<String>();
            pathList.add(model.getPath());
            if (!pathList.isEmpty()) {
                showDeleteFileAlertDiaglog(pathList, false, false);
            }
        }

        private void cleanupListItems() {
            List<String> pathList = mDataManager.getCheckedVideoList();
            if (!pathList.isEmpty()) {
                showDeleteFileAlertDiaglog(pathList, false, true);
            }
        }

        private void addToWhiteList(AbsUselessModel model) {
            BlackWhiteManager.getInstance(VideoListActivity.this).insertModelToWhiteList(model);
            // The whitelisted model is also dropped from the cached map, so it disappears without
            // a rescan.
            mDataManager.removeVideoModel(model.getPath());
            updateList();
            MiStatistics.Main.recordNumericPropertyEvent("main", "toggle_white_list", 1L);
            Toast.makeText(VideoListActivity.this, R.string.toast_add_white_list_success, Toast.LENGTH_SHORT).show();
        }

        private void viewFiles(String path) {
            try {
                IntentUtil.viewFile(VideoListActivity.this, path);
            } catch (FileNotFoundException e) {
                Toast.makeText(VideoListActivity.this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Log.e(TAG, "viewFiles error :", e);
            }
        }
    };

    private VideoComparator mVideoComparator = new VideoComparator();
    private int mScanId = -1;
    private boolean mIsActivityCreated = false;

    /**
     * Models are removed from mDataManager and the list is refreshed before CleanUpTask starts, so
     * deleted items vanish at once. isBatch only selects the statistics value.
     */
    public void showDeleteFileAlertDiaglog(final List<String> pathList, final boolean isSilent, final boolean isBatch) {
        new AlertDialog.Builder(this).setTitle(R.string.title_delete_selmevio)
                .setMessage(R.string.summary_delete_video)
                .setPositiveButton(R.string.positive_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        for (String key : pathList) {
                            mDataManager.removeVideoModel(key);
                        }
                        updateList();
                        HashMap<String, String> params = new HashMap<String, String>();
                        if (isBatch) {
                            params.put("video", "video_batch");
                        } else {
                            params.put("video", "video_single");
                        }
                        MiStatistics.Main.recordCountEvent("main", "selmevio_items_action", params);
                        // Deletion runs on the thread pool; mCleanCallback shows and hides the
                        // progress dialog around it.
                        new CleanUpTask(VideoListActivity.this, 256, pathList, mCleanCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_video);
        mVideoListView = (VideoListActivityView) findViewById(R.id.video_list_view);
        // An empty size argument is used until updateList computes the checked size.
        mVideoListView.setCleanupButtonText(getString(R.string.btn_text_quick_cleanup_video, ""));
        mDataManager = CleanDataManager.getInstance(this);
        mVideoListView.setEventHandler(mEventHandler);
        mVideoListAdapter = new VideoListAdapter(this, mEventHandler);
        mVideoListView.setListAdapter(mVideoListAdapter);
        // checkStatus does nothing until this flag is set.
        mIsActivityCreated = true;
        checkStatus();
    }

    private void resetListStatus() {
        try {
            // This is a shallow copy, so iteration is isolated from changes to the map, while
            // setCheck still reaches the shared VideoModel objects.
            Map<String, VideoModel> VideoMap = new HashMap<String, VideoModel>(mDataManager.getVideoMaps());
            Set<String> keys = VideoMap.keySet();
            for (String key : keys) {
                VideoMap.get(key).setCheck(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * With no cached videos a fresh scan is started. Otherwise the cached results are shown again
     * with every check cleared.
     */
    private void checkStatus() {
        if (mIsActivityCreated) {
            if (mDataManager.getVideoMaps().isEmpty()) {
                new LoadWhiteListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                resetListStatus();
                updateList();
            }
        }
    }

    private void updateList() {
        try {
            // Works on a snapshot of the map. Any failure while rebuilding leaves the list as it
            // was.
            Map<String, VideoModel> videoMaps = new HashMap<String, VideoModel>(mDataManager.getVideoMaps());
            long checkedSize = 0;
            List<VideoModel> videoList = new ArrayList<VideoModel>();
            Set<String> keys = videoMaps.keySet();
            for (String key : keys) {
                VideoModel model = videoMaps.get(key);
                if (model != null)
                    if (model.isChecked()) {
                        checkedSize += model.getSize();
                    }
                videoList.add(videoMaps.get(key));
            }
            String strF;
            // Sorting before grouping keeps each group ordered by size, largest first.
            if (videoList.size() > 1) {
                Collections.sort(videoList, mVideoComparator);
            }
            // Groups are keyed by the localized header strings. VideoListAdapter.updateData looks
            // up exactly these strings to build its sections.
            Map<String, List<VideoModel>> videoData = new HashMap<String, List<VideoModel>>();
            for (VideoModel model : videoList) {
                String key;
                if (model.isCamera())
                    key = getString(R.string.hints_video_camera);
                else
                    key = getString(R.string.hints_video_download);
                if (videoData.containsKey(key)) {
                    videoData.get(key).add(model);
                } else {
                    List<VideoModel> models = new ArrayList<VideoModel>();
                    models.add(model);
                    videoData.put(key, models);
                }
            }
            mVideoListAdapter.updateData(videoData);
            mVideoListAdapter.notifyDataSetChanged();
            mVideoListView.setCleanupButtonEnabled(!videoList.isEmpty());
            strF = ExtraTextUtils.formatFileSize(this, checkedSize);
            // The button state finally depends on the checked size alone: with nothing checked it
            // is disabled and the label shows no size.
            if (checkedSize == 0) {
                strF = "";
                mVideoListView.setCleanupButtonEnabled(false);
            } else {
                mVideoListView.setCleanupButtonEnabled(true);
            }
            mVideoListView.setCleanupButtonText(getString(R.string.btn_text_quick_cleanup_video, strF));
        } catch (Exception e) {
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Only a scan started by LoadWhiteListTask is cancelled.
        if (mScanId != -1) {
            CleanManager.getInstance(this).cancelUpdate(mScanId);
        }
    }
}
