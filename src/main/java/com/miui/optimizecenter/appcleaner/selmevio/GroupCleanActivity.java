/*
 * Shows a tabbed pager of file groups for one app-clean type. A GroupDetailProcessor built from
 * the intent's file type supplies the title and the tabs, and each tab is a GroupCleanFragment
 * given that tab's file type and the scan type. loadData takes the junk files of a type from the
 * data manager, scans them on TaskExecutor, collects MediaFileModel results and hands them to a
 * LoadListener when the scan finishes. The select-all control sends a local broadcast with the
 * current tab's file type. The activity also owns one reusable progress dialog and resets
 * container paddings when content insets change.
 */
package com.miui.optimizecenter.appcleaner.selmevio;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.appcleaner.base.AppCleanBaseActivity;
import com.miui.optimizecenter.appcleaner.data.AppCleanDataManager;
import com.miui.optimizecenter.appcleaner.data.AppCleanerDataWH;
import com.miui.optimizecenter.appcleaner.models.MediaFileModel;
import com.miui.optimizecenter.appcleaner.task.FileScanTask;
import com.miui.optimizecenter.common.DelayDismissDialog;
import com.miui.optimizecenter.manager.models.JunkFileModel;
import com.miui.optimizecenter.widget.viewpager.IViewPagerIndicatorAdapter;
import com.miui.optimizecenter.widget.viewpager.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import app.util2.ScreenUtils;
import app.util2.LinkerCache;

import app.clean2.TaskExecutor;

public class GroupCleanActivity extends AppCleanBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, DialogInterface.OnCancelListener {
    /**
     * Action of the local broadcast sent by the select-all control. It carries the current tab's
     * file type under PARAMS_KEY_FILE_TYPE.
     */
    public static final String ACTION_SORT_BUTTON_CLICKED = "sort_button_clicked";
    public static final String PARAMS_KEY_FILE_TYPE = "fileType";
    private static final String TAG = "GroupCleanActivity";

    private ViewPager mMainViewPager;
    private ViewPagerIndicator mMainVpi;
    private TextView mTvTitle;
    private TextView mTvSummary;

    private int mFileType;
    private GroupDetailProcessor mProcessor;

    private List<GroupDetailProcessor.TabInfo> mTabList = new ArrayList<>();

    private DelayDismissDialog mProgressDialog;
    private ViewGroup mContentPanel;
    private ViewGroup mOuterContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initActionBarView, which reads the title from the mProcessor created
        // here.
        initData();
        initActionBarView();

        setContentView(R.layout.activity_group_clean);

        mMainViewPager = findViewById(R.id.main_view_pager);
        mMainVpi = findViewById(R.id.main_vpi);
        mMainViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mMainVpi.bindViewPager(mMainViewPager);
        mMainVpi.setNormalColor(R.color.vpi_normal_color);
        mMainVpi.setSelectedColor(mAppCleanType.getConfig().getMainColorResId());
        mMainViewPager.addOnPageChangeListener(this);
        // The intent's file type is also used as the starting page index.
        mMainViewPager.setCurrentItem(getIntent().getIntExtra(PARAMS_KEY_FILE_TYPE, 0));
        
        // The pager's parent is the content panel, and that panel's parent is the outer container
        // that receives the bottom-inset padding.
        mContentPanel = (ViewGroup) mMainViewPager.getParent();
        mOuterContainer = mContentPanel != null ? (ViewGroup) mContentPanel.getParent() : null;
        if (mOuterContainer != null) {
            ScreenUtils.applyBottomInsetsPadding(mOuterContainer, getApplicationContext());
        }
        if (mContentPanel != null) {
            setupActionBarOverlay(mContentPanel);
            // Posting defers the check until after layout, when getContentInset can report a
            // value. Only a positive top inset triggers the padding reset.
            mContentPanel.post(() -> {
                Rect rect = getContentInset();
                if (rect != null && rect.top > 0) {
                    onContentInsetChanged(rect);
                }
            });
        }
    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }

    /**
     * Returns without calling the listener when no data manager exists for this clean type, so the
     * caller gets neither onTargetLoad nor onLoadFinished. Each call makes its own task and
     * listener, so results of separate calls never mix.
     */
    public void loadData(final int fileType, final LoadListener loadListener) {
        Log.i(TAG, "loadData: task = ");
        AppCleanDataManager dataManager = AppCleanerDataWH.getInstance().getDataManager(mAppCleanType);
        if (dataManager == null) {
            Log.i(TAG, "error dataManager is null");
            return;
        }
        List<JunkFileModel>  list = dataManager.getDataOfType(fileType);
        FileScanTask task = new FileScanTask(list, mAppCleanType, fileType);
        task.setScanListener(new MyMediaFileScanListener(fileType, loadListener));
        TaskExecutor.getInstance().execute(task);
    }

    private class MyMediaFileScanListener implements FileScanTask.ScanListener {
        /**
         * Results accumulate over onTargetScan calls and are handed over as one list when the scan
         * finishes.
         */
        private final List<MediaFileModel> results = new ArrayList<>();
        private final int fileType;
        private final LoadListener mListener;

        public MyMediaFileScanListener(int fileType, LoadListener loadListener) {
            this.fileType = fileType;
            this.mListener = loadListener;
        }

        @Override
        public void onScanFinished() {
            Log.i(TAG, "onScanFinished: fileType=" + fileType + " listener=" + mListener);

            // With a null listener the scan still runs, but its results are dropped.
            if (mListener != null) {
                mListener.onTargetLoad(results);
                mListener.onLoadFinished();
            }
        }

        @Override
        public void onTargetScan(MediaFileModel filePath) {
            results.add(filePath);
        }
    }

    private void initActionBarView() {
        ActionBar actionBar = getSupportActionBar();
        GroupDetailProcessor.TitleInfo info = mProcessor.getActivityTitleInfo();

        setTitle(info.getTitle());
        if (actionBar != null) {
            actionBar.setTitle(info.getTitle());
            actionBar.setSubtitle(info.getSummary());

        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        mFileType = intent.getIntExtra(PARAMS_KEY_FILE_TYPE, 0);

        mProcessor = new GroupDetailProcessor(mFileType, mAppCleanType);
        // If the intent is null, mTabList stays empty and the pager has no pages.
        mTabList = mProcessor.getTabInfos();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cb_select_all:
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
                Intent intent = new Intent(ACTION_SORT_BUTTON_CLICKED);
                // A negative current index is treated as the first tab.
                int currentPos = mMainViewPager.getCurrentItem() <= 0 ? 0 : mMainViewPager.getCurrentItem();
                intent.putExtra(PARAMS_KEY_FILE_TYPE, mTabList.get(currentPos).getFileType());
                manager.sendBroadcast(new Intent(intent));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LinkerCache.clearCache();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The dialog's own delayed dismissal is used. With a null callback the reference is dropped at
     * once, so the next showProgressDialog creates a new dialog. With a callback the same dialog
     * is kept for reuse. Exceptions raised here are caught and ignored.
     */
    protected void hideProgressDialog(final Runnable onDismissListener) {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismissWithDelay(onDismissListener);

                if (onDismissListener == null) {
                    mProgressDialog = null;
                }
            }
        } catch (Exception e) {
        }
    }

    private class MyAdapter extends FragmentPagerAdapter implements IViewPagerIndicatorAdapter {

        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called by FragmentPagerAdapter only when no fragment exists yet for a position. Each
            // new fragment gets its tab's file type and the inherited mScanType as arguments.
            Fragment fragment = new GroupCleanFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(PARAMS_KEY_FILE_TYPE, mTabList.get(position).getFileType());
            bundle.putInt("scanType", mScanType);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabList.size();
        }

        @Override
        public int getLayoutId() {
            return R.layout.group_tab;
        }

        @Override
        public String getTitle(int position) {
            // Returns null rather than throwing for an index outside the tab list.
            if (position >= mTabList.size() || position < 0) {
                return null;
            } else {
                return mTabList.get(position).getTitle();
            }
        }

        @Override
        public void onItemClicked(int i) {

        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    public void showProgressDialog(int resId) {
        showProgressDialog(resId, true);
    }

    /**
     * The dialog is created on first use and later reused with only its message changed.
     * Cancelability is set on every call, and touching outside never cancels it. Exceptions are
     * caught and ignored.
     */
    public void showProgressDialog(int resId, boolean cancelable) {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = DelayDismissDialog.createDialog(this,
                        null,
                        getResources().getString(resId),
                        true, false,
                        this);
            } else {
                mProgressDialog.setMessage(getString(resId));
            }
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        } catch (Exception e) {
        }

    }

    @Override
    public void onContentInsetChanged(Rect insets) {
        super.onContentInsetChanged(insets);
        if (mOuterContainer != null && mOuterContainer.getPaddingTop() != 0) {
            mOuterContainer.setPadding(mOuterContainer.getPaddingLeft(), 0, mOuterContainer.getPaddingRight(), mOuterContainer.getPaddingBottom());
        }
        if (mContentPanel != null && mContentPanel.getPaddingBottom() != 0) {
            mContentPanel.setPadding(mContentPanel.getPaddingLeft(), mContentPanel.getPaddingTop(), mContentPanel.getPaddingRight(), 0);
        }
    }

    /**
     * Does nothing when no dialog has been shown, or after hideProgressDialog dropped it.
     */
    public void updateProgressDialogMsg(String msg) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(msg);
        }
    }

    /**
     * onScanFinished calls onTargetLoad once with all scan results, then onLoadFinished.
     */
    public interface LoadListener{
        void onTargetLoad(List<MediaFileModel> caches);
        void onLoadFinished();
    }
}
