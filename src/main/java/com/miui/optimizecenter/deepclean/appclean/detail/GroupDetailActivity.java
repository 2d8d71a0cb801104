/*
 * Shows the sub-groups of one cleaning group as ViewPager pages, one GroupDetailFragment per
 * sub-group id, with a tab indicator only when there is more than one page. The group, task and
 * app ids come from the launching intent, and the app id selects both the storage used for
 * scanning and the ad helper. A caller registers a LoadCallback per sub-group id; the first
 * registration for an id starts a MediaFileScanTask on a background executor, whose ScanListener
 * gathers results and hands them to the UI thread when the scan ends. Page views and tab clicks
 * are counted as statistics events, and onDestroy cancels started scans, releases the task and
 * clears the detail cache.
 */
package com.miui.optimizecenter.deepclean.appclean.detail;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.miui.alterel.R;
import com.miui.common.base.BaseActivity;
import com.miui.optimizecenter.BackgroundExecutor;
import com.miui.optimizecenter.ads.AdLoadHelper;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import androidx.fragment.app.FragmentPagerAdapter;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.deepclean.appclean.view.ViewPagerIndicator;
import com.miui.optimizecenter.deepclean.scanner.core.CleanDataManager;
import com.miui.optimizecenter.deepclean.scanner.core.CleanDataStorage;
import com.miui.optimizecenter.deepclean.scanner.core.CleanGroupIdHelper;
import com.miui.optimizecenter.deepclean.scanner.core.PrimaryAppAdFactory;
import com.miui.optimizecenter.deepclean.scanner.core.SecondaryAppAdFactory;
import com.miui.optimizecenter.deepclean.scanner.task.MediaFileScanTask;
import com.miui.optimizecenter.engine.manager.ScanManager;
import com.miui.optimizecenter.support.GroupDetailCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GroupDetailActivity extends BaseActivity implements ViewPagerIndicator.ItemClickListener {
    private int appId;
    private int groupId;
    private String groupName;
    private GroupPagerAdapter groupPagerAdapter;
    /**
     * Sorted sub-group ids; a page position is an index into this list, so the adapter, the titles
     * and the click handler all depend on its order.
     */
    private List<Integer> groupIds;
    private String eventName;
    private CleanDataStorage scanner;
    private int taskId;
    private ViewPagerIndicator indicator;
    private ViewPager viewPager;

    /**
     * At most one scan per sub-group id; an entry here means the scan was already started.
     */
    HashMap<Integer, MediaFileScanTask> scanTasks = new HashMap<>();
    /**
     * Latest callback per sub-group id; registering the same id again replaces it.
     */
    HashMap<Integer, LoadCallback> loadCallbacks = new HashMap<>();

    private class GroupPagerAdapter extends FragmentPagerAdapter {
        public GroupPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

		@Override
        public int getCount() {
            // Reports zero pages until loadGroupIds has filled the list.
            if (GroupDetailActivity.this.groupIds != null) {
                return GroupDetailActivity.this.groupIds.size();
            }
            return 0;
        }

		@Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it holds no fragment for a position, so
            // the fragment gets just its sub-group id as an argument.
            GroupDetailFragment cleanGroupDetailFragment = new GroupDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("tm_group_id", GroupDetailActivity.this.groupIds.get(position).intValue());
            cleanGroupDetailFragment.setArguments(bundle);
            return cleanGroupDetailFragment;
        }

		@Override
        public CharSequence getPageTitle(int position) {
            int groupId = GroupDetailActivity.this.groupIds.get(position).intValue();
            Resources resources = GroupDetailActivity.this.getResources();
            String str = "";
            // Only ids 11, 12, 101 and 102 have titles; for example a page for id 12 gets
            // app_clean_group_image_send, and any other id gets an empty title.
            if (groupId != 11) {
                if (groupId != 12) {
                    if (groupId != 101) {
                        return groupId != 102 ? str : resources.getString(R.string.app_clean_group_document_send);
                    }
                    return resources.getString(R.string.app_clean_group_document_recv);
                }
                return resources.getString(R.string.app_clean_group_image_send);
            }
            return resources.getString(R.string.app_clean_group_image_recv);
        }
    }

    public interface LoadCallback {
        void onLoadFinished();

        void onTargetLoad(List<MediaFileModel> list);
    }

    /**
     * Tied to one sub-group id; results grow with each onTargetScan and are handed over as a whole
     * when the scan finishes.
     */
    class ScanListener implements MediaFileScanTask.MediaFileScanCallback {
        int groupId;
        List<MediaFileModel> results = new ArrayList();

        public ScanListener(int i) {
            this.groupId = i;
        }

		@Override
        public void onScanFinished() {
            // runOnUiThread runs the finishing step on the UI thread, at once if already there and
            // otherwise by posting it.
            GroupDetailActivity.this.runOnUiThread(new ScanFinishedRunnable(this));
        }

		@Override
        public void onTargetScan(MediaFileModel mediaFileModel) {
            this.results.add(mediaFileModel);
        }
    }

    private void loadGroupIds() {
        this.groupIds = CleanGroupIdHelper.getSubGroupIds(this.groupId);
        // Sorts in place, so pages follow ascending id order; for example ids 101 and 11 give page
        // 0 for 11 and page 1 for 101.
        Collections.sort(this.groupIds);
    }

    private void initView() {
        this.viewPager = (ViewPager) findViewById(R.id.main_container);
        this.groupPagerAdapter = new GroupPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.groupPagerAdapter);
        this.indicator = (ViewPagerIndicator) findViewById(R.id.iv_indicator);
        this.indicator.setItemClickListener(this);
        // Must run after loadGroupIds because it reads groupIds; with a single page the indicator
        // is hidden and never linked to the pager.
        if (this.groupIds.size() > 1) {
            this.indicator.setViewPager(this.viewPager);
            this.indicator.setCurrentItem(0);
            this.indicator.setVisibility(View.VISIBLE);
            return;
        }
        this.indicator.setVisibility(View.GONE);
    }

    public AdLoadHelper getAdHelper() {
        int i = this.appId;
        // App id 3002 and 4002 each have their own factory; any other id, including the default
        // -1, yields null, so callers must handle null.
        if (i == 3002) {
            return PrimaryAppAdFactory.create(this);
        }
        if (i != 4002) {
            return null;
        }
        return SecondaryAppAdFactory.create(this);
    }

    public int getAppId() {
        return this.appId;
    }

    public int getTaskId() {
        return this.taskId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.op_activity_fb_group_detail);
        Intent intent = getIntent();
        // The extra is a string resource id; -1 means none was passed and the default title stays.
        int intExtra = intent.getIntExtra("group_title", -1);
        if (intExtra != -1) {
            setTitle(intExtra);
        }
        ActionBar supportActionBar = getAppCompatActionBar();
        int color = getResources().getColor(R.color.color_fb_detail_title_bg);
        // The action bar may be absent, so the colour drawable is only passed on when one exists.
        if (supportActionBar != null) {
            supportActionBar.a(new ColorDrawable(color));
        }
        // Order matters: groupId feeds loadGroupIds, appId feeds getStorage and the event name,
        // and initView needs the loaded groupIds.
        this.groupId = intent.getIntExtra("mi_group_id", -1);
        this.taskId = intent.getIntExtra("task_id", -1);
        this.appId = intent.getIntExtra("app_id", -1);
        this.eventName = CleanGroupIdHelper.getEventName(this.appId);
        this.groupName = CleanGroupIdHelper.getGroupName(this.groupId);
        this.scanner = CleanDataManager.getInstance().getStorage(this.appId);
        loadGroupIds();
        initView();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("module_show", CleanGroupIdHelper.getModuleShowName(this.groupId));
        AlteRelStatHelper.recordCountEvent(this.eventName, this.groupName, hashMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels each scan started by registerLoadCallback before the task id and the shared
        // cache are released.
        for (MediaFileScanTask next : this.scanTasks.values()) {
            next.cancel();
        }
        ScanManager.getInstance(this).releaseTask(this.taskId);
        GroupDetailCache.clear();
    }

    @Override
    public void onItemClicked(int i) {
        List<Integer> list = this.groupIds;
        // A position past the list, or an id without a click name, records no event.
        if (list != null && list.size() > i) {
            String clickName = CleanGroupIdHelper.getModuleClickName(this.groupIds.get(i).intValue());
            if (clickName != null) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("module_click", clickName);
                AlteRelStatHelper.recordCountEvent(this.eventName, this.groupName, hashMap);
            }
        }
    }

    public void registerLoadCallback(int i, LoadCallback callback) {
        // For example, two calls for id 11 start a single task; the second call only replaces the
        // callback. The task is stored before it runs, so a repeat call finds it.
        if (this.scanTasks.get(i) == null) {
            MediaFileScanTask scanTask = new MediaFileScanTask(this.scanner, this.scanner.getGroupConfig(i));
            scanTask.setScanCallback(new ScanListener(i));
            this.scanTasks.put(i, scanTask);
            BackgroundExecutor.getInstance().execute(scanTask);
        }
        this.loadCallbacks.put(i, callback);
    }
}
