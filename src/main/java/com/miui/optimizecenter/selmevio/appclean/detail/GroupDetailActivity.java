/*
 * Shows the media types of one app-clean group as swipeable pages and scans each type's files on
 * demand. onCreate reads the group, task and app ids from the intent, fetches the MediaCache for
 * the app, sorts the group's type ids and builds one GroupDetailFragment per id. Callers get a
 * type's files through bindGroupListener, which starts at most one FileScanner per type id and
 * tracks it in scanTasks and loadCallbacks, both keyed by that id. GroupScanCallback collects the
 * scanned files and hands them over in one batch on the UI thread when the scan ends. onDestroy
 * cancels the scans still running and clears the finish listeners for the task.
 */
package com.miui.optimizecenter.selmevio.appclean.detail;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.miui.common.base.BaseActivity;
import com.miui.alterel.R;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.ads.BaseSingleAdLoader;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import androidx.fragment.app.FragmentPagerAdapter;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.manager.models.JunkFileModel;
import com.miui.optimizecenter.scan2.ScanManager;
import com.miui.optimizecenter.selmevio.appclean.view.ViewPagerIndicator;
import com.miui.optimizecenter.selmevio.ads.FacebookDialogAdLoader;
import com.miui.optimizecenter.selmevio.ads.MediaCache;
import com.miui.optimizecenter.selmevio.ads.MediaCacheManager;
import com.miui.optimizecenter.selmevio.ads.WhatsappDialogAdLoader;
import com.miui.optimizecenter.selmevio.ads.WhatsappMediaGroups;
import com.miui.optimizecenter.selmevio.scan.FileScanner;
import com.miui.optimizecenter.util.LinkerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GroupDetailActivity extends BaseActivity implements ViewPagerIndicator.OnItemClickListener {
    private int groupId;
    private List<Integer> groupIds;
    private ViewPager viewPager;
    private ViewPagerIndicator indicator;
    private GroupPagerAdapter pagerAdapter;

    private int appId;
    private int taskId;

    private MediaCache cleanManager;

    /**
     * Running scanners keyed by type id. An entry exists only from bindGroupListener until its
     * scan finishes, so its presence is the "scan in progress" test.
     */
    HashMap<Integer, FileScanner> scanTasks = new HashMap<Integer, FileScanner>();
    /**
     * Holds at most one callback per type id. A later bindGroupListener for the same id replaces
     * the earlier callback, which then receives nothing.
     */
    HashMap<Integer, TargetLoadCallback> loadCallbacks = new HashMap<Integer, TargetLoadCallback>();

    private String groupStatKey;
    private String eventCategory;

    private void initView() {
        viewPager = findViewById(R.id.main_container);
        pagerAdapter = new GroupPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        indicator = findViewById(R.id.iv_indicator);
        indicator.setItemClickListener(this);

        // With a single type there is nothing to switch between, so the indicator is hidden and
        // never attached to the pager.
        if (groupIds.size() > 1) {
            indicator.setViewPager(viewPager);
            indicator.setCurrentItem(0);
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    private void loadGroups() {
        groupIds = WhatsappMediaGroups.getTypesOfGroup(groupId);
        // Sorting fixes the page order. For example, types {102, 11} show as page 0 = 11 and page
        // 1 = 102.
        Collections.sort(groupIds);
    }

    /**
     * Returns the ad loader singleton for app id 3002 or 4002. Any other id, including the -1
     * default when the intent has no app_id, gets null, so callers must check.
     */
    public BaseSingleAdLoader getAdData() {
        if (appId == 3002) {
            return FacebookDialogAdLoader.getInstance(this);
        } else if (appId == 4002) {
            return WhatsappDialogAdLoader.getInstance(this);
        } else {
            return null;
        }
    }

    public int getAppId() {
        return appId;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getGroupStatKey() {
        return groupStatKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_fb_group_detail);
        Intent i = getIntent();
        int titleRes = i.getIntExtra("group_title", -1);
        if (titleRes != -1) {
            setTitle(titleRes);
        }
        ActionBar actionBar = getSupportActionBar();
        int bgColor = getResources().getColor(R.color.color_fb_detail_title_bg);
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(bgColor));
        }

        // get id parameters
        groupId = i.getIntExtra("mi_group_id", -1);
        taskId = i.getIntExtra("task_id", -1);
        appId = i.getIntExtra("app_id", -1);
        eventCategory = WhatsappMediaGroups.getAppName(appId);
        groupStatKey = WhatsappMediaGroups.getActionEventName(groupId);

        // The cache and groupIds must be ready before initView, because the adapter's page count
        // and the indicator check both read groupIds.
        cleanManager = MediaCacheManager.getInstance().getCache(appId);
        loadGroups();

        initView();

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("module_show", WhatsappMediaGroups.getClickEventName(groupId));
        AlteRelStatHelper.recordCountEvent(eventCategory, groupStatKey, param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Scanners that have not finished are cancelled so they stop working for a destroyed
        // screen.
        for (FileScanner scanner : scanTasks.values()) {
            scanner.cancel();
        }
        ScanManager.getInstance(this).clearFinishListeners(taskId);
        LinkerUtils.initLinkerTask();
    }

    private class GroupPagerAdapter extends FragmentPagerAdapter {

        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment and passes its type id in the tm_group_id argument.
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
            GroupDetailFragment f = new GroupDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("tm_group_id", groupIds.get(position));
            f.setArguments(bundle);
            return f;
        }

        @Override
        public int getCount() {
            // Returns 0 while groupIds is still null, so the pager shows no pages instead of
            // failing.
            return groupIds != null ? groupIds.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Integer id = groupIds.get(position);
            Resources r = getResources();
            // Only type ids 11, 12, 101 and 102 have titles. Any other id gets an empty title.
            switch (id) {
                case 11:
                    return r.getString(R.string.app_clean_group_image_recv);
                case 12:
                    return r.getString(R.string.app_clean_group_image_send);
                case 101:
                    return r.getString(R.string.app_clean_group_document_recv);
                case 102:
                    return r.getString(R.string.app_clean_group_document_send);
                default:
                    return "";
            }
        }

    }

    public interface TargetLoadCallback {
        void onTargetLoad(List<MediaFileModel> files);

        void onLoadFinished();
    }

    class GroupScanCallback implements FileScanner.ScanListener {

        /**
         * Files build up here during the scan and are delivered once, in onScanFinished, not one
         * by one.
         */
        List<MediaFileModel> scannedFiles = new ArrayList<MediaFileModel>();

        int groupId;

        public GroupScanCallback(int id) {
            groupId = id;
        }

        @Override
        public void onScanFinished() {
            // Map updates and callbacks run on the UI thread. The scanTasks entry is removed
            // first, so a later bindGroupListener for this id starts a new scan. The callback is
            // removed after delivery, so each binding receives its results once. If no callback is
            // bound, the results are dropped.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scanTasks.remove(groupId);
                    TargetLoadCallback callback = loadCallbacks.get(groupId);
                    if (callback != null) {
                        callback.onTargetLoad(scannedFiles);
                        callback.onLoadFinished();
                    }
                    loadCallbacks.remove(groupId);
                }
            });
        }

        @Override
        public void onTargetScan(MediaFileModel fileModel) {
            scannedFiles.add(fileModel);
        }

    }

    public void bindGroupListener(int id, TargetLoadCallback callback) {
        // If a scan for this id is already running, only the callback is swapped in, and it
        // receives that scan's results. Otherwise a new scanner is built from the cache item for
        // the id and run on the heavy executor.
        if (scanTasks.get(id) == null) {// scan not in process
            JunkFileModel appModel = cleanManager.getItem(id);
            FileScanner scanner = new FileScanner(cleanManager, appModel);
            scanner.setListener(new GroupScanCallback(id));
            scanTasks.put(id, scanner);
            TaskExecutor.getInstance().executeHeavy(scanner);
        }
        loadCallbacks.put(id, callback);
    }

    @Override
    public void onItemClicked(int position) {
        String clickItem = null;
        // Guards against a missing list or a position past its end. No event is logged when the
        // type has no message type name.
        if (groupIds != null && groupIds.size() > position) {
            clickItem = WhatsappMediaGroups.getMessageTypeName(groupIds.get(position));
        }
        if (clickItem != null) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("module_click", clickItem);
            AlteRelStatHelper.recordCountEvent(eventCategory, groupStatKey, param);
        }
    }
}
