/*
 * Runs the video-clean screen: a header that shows the size found, a RecyclerView of the apps
 * found and a bottom bar with a clean button. onInflateView binds the views and attaches the
 * presenter, and initViews builds the list and shows the privacy dialog, whose callback starts
 * scanning. The public update methods feed scan progress into the list and header. onScanFinished
 * rebuilds the list and unlocks touch, then either shows the result directly or, after a delay,
 * starts cleaning or reveals the bottom bar. The state field tracks the phase for back presses and
 * size updates, and the header fades as the list scrolls.
 */
package com.miui.optimizecenter.videoclean;

import app.clean.ScanState;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.base.BaseFragment;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.appcleaner.view.FileSizeView;
import com.miui.optimizecenter.common.AutoPasteRecyclerView;
import com.miui.optimizecenter.common.DisclaimerUtils;
import com.miui.optimizecenter.manager.models.VideoCleanModel;

import java.util.List;

import app.clean2.ConfirmDialog;
import app.util2.ScreenUtils;
import compat.CompatUtils;

public class VideoCleanFragment extends BaseFragment implements CleanListAdapter.SelectionListener {
    private CleanListAdapter adapter;
    private VideoCleanActivity activity;
    /**
     * Scroll distance over which the header's alpha falls from 1 to 0; provisional until sizeView
     * has been measured.
     */
    private float fadeDistance;
    private FrameLayout headerContainer;
    private AutoPasteRecyclerView recyclerView;
    private final VideoScanPresenter scanController = new VideoScanPresenter();
    private FileSizeView sizeView;
    private ConfirmDialog releasables;
    private LinearLayout bottomBar;
    private Button cleanButton;
    /**
     * Header space above the list; also the initial height of the adapter's top divider, so the
     * first row starts below the header.
     */
    private int contentTopOffset;
    private final int baseOffset = 0;
    /**
     * Back presses finish the activity only while scanning, and size updates rebind rows only
     * while cleaning.
     */
    private ScanState state = ScanState.STATE_IDLE;
    /**
     * Snapshot of the configuration, used to tell which bits changed; updateFrom both returns the
     * changed bits and stores the new values.
     */
    private final Configuration lastConfig = new Configuration();

    static float getFadeDistance(VideoCleanFragment fragment) {
        return fragment.fadeDistance;
    }

    static FrameLayout getHeaderContainer(VideoCleanFragment fragment) {
        return fragment.headerContainer;
    }

    private void cleanSelected() {
        scanController.cleanModels(adapter.getCheckedModels());
    }

    /**
     * Null entries are skipped, as are a null or empty array.
     */
    private void releaseAll(ConfirmDialog... dialogs) {
        if (dialogs == null || dialogs.length == 0) {
            return;
        }
        for (ConfirmDialog releasable : dialogs) {
            if (releasable != null) {
                releasable.dismissDialog();
            }
        }
    }

    // When touch is disabled, a listener swallows every touch on the list.
    private void setTouchEnabled(boolean enabled) {
        if (enabled) {
            recyclerView.setOnTouchListener(null);
        } else {
            recyclerView.setOnTouchListener((v, event) -> true);
        }
    }

    /**
     * Passed as the privacy dialog's callback, so scanning starts only from there.
     */
    private void startScan(boolean granted) {
        scanController.startScanning();
        state = ScanState.STATE_SCANNING;
    }

    /**
     * With the notify setting on, cleaning starts without a button press; otherwise the bottom bar
     * appears, the button's enabled state is refreshed and the footer is resized.
     */
    private void resumeOrShowList() {
        if (VideoCleanSettings.getInstance().isNotifyEnabled()) {
            startClean();
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            onSelectionChanged();
            scheduleAdjustFooter();
        }
    }

    private void adjustFooter() {
        // The footer takes whatever height the rows leave free; for example, a list 2000 high with
        // content 800 gives a footer of 1200, and content taller than the list gives 0.
        int available = Math.max(recyclerView.getHeight() - adapter.computeContentHeight(), 0);
        adapter.updateFooterProgress(available);
    }

    private void scheduleAdjustFooter() {
        // Runs later on the presenter's handler rather than inline, so rows changed just before
        // have had a chance to be laid out.
        scanController.getHandler().post(() -> adjustFooter());
    }

    private void updateFadeDistance() {
        View titleView = sizeView.findViewById(R.id.filesize_title);
        // Distance from the title's top to the bottom of sizeView, plus its bottom margin; for
        // example, height 300, title top 100 and margin 20 give 220.
        fadeDistance = (sizeView.getHeight() - titleView.getTop())
            + ((FrameLayout.LayoutParams) sizeView.getLayoutParams()).bottomMargin;
    }

    private void initViews() {
        activity.updateActionBarStyle(true);
        boolean freeForm = CompatUtils.isFreeFormSupported() && ScreenUtils.isLargeScreen(activity);
        contentTopOffset = getResources().getDimensionPixelOffset(
            freeForm ? R.dimen.space_filled_scrollable : R.dimen.cm_fill_header_space);
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = contentTopOffset;
        headerContainer.setLayoutParams(params);
        sizeView.setFileSize(0L);
        cleanButton.setOnClickListener(v -> onCleanClick(v));
        // Provisional value, replaced once sizeView has been measured.
        fadeDistance = contentTopOffset / 2.0F;
        sizeView.post(() -> updateFadeDistance());
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View firstChild = layoutManager.findViewByPosition(0);
                if (firstChild != null) {
                    // How far the first item has moved above the top padding; for example, padding
                    // 100 and child top -50 give 150, and with fadeDistance 300 the alpha is 0.5.
                    // Once position 0 leaves the screen, the last alpha stays.
                    int scrolled = Math.max(0, recyclerView.getPaddingTop() - firstChild.getTop());
                    FrameLayout header = getHeaderContainer(VideoCleanFragment.this);
                    float alpha = 1.0F - (float) scrolled / getFadeDistance(VideoCleanFragment.this);
                    header.setAlpha(Math.max(alpha, 0.0F));
                }
            }
        });
        recyclerView.addItemDecoration(new PaddingItemDecoration(
            getResources().getDimensionPixelOffset(R.dimen.top_bar_height),
            getResources().getDimensionPixelOffset(R.dimen.safe_shelter_tablet)), 0);
        // Touch stays blocked until onScanFinished, so rows cannot be toggled during the scan.
        setTouchEnabled(false);
        adapter = new CleanListAdapter(activity);
        adapter.setListener(this);
        // Set before setAdapter, so no change notification is needed.
        adapter.updateHeaderValue(contentTopOffset);
        recyclerView.setAdapter(adapter);
        recyclerView.setAlignHeight(contentTopOffset);
        recyclerView.setClipToPadding(false);
        registerCoordinateScrollView(recyclerView);
        if (activity != null) {
            Rect inset = activity.getContentInset();
            // Applies an inset the activity already has, because the inset callback may have fired
            // before the adapter existed.
            if (inset != null && inset.top > 0) {
                onContentInsetChanged(inset);
            }
        }

        DisclaimerUtils.showPrivacyDialog(getActivity(), this::startScan);

    }

    public ScanState getState() {
        return state;
    }

    /**
     * State 2 makes the row show its status icon in place of the progress bar.
     */
    public void onItemChecked(VideoCleanModel item) {
        item.setState(2);
        adapter.notifyCheckChanged(item);
    }

    /**
     * State 1 shows the progress bar while the row is being worked on.
     */
    public void onItemAdded(VideoCleanModel item) {
        item.setState(1);
        adapter.insertApp(item);
    }

    public void finishWithSize(long totalSize) {
        activity.showResultFragment(totalSize);
    }

    public void updateSummary(int count, int totalSize) {
        adapter.updateSizeInfo(count, totalSize);
    }

    @Override
    public void onSelectionChanged() {
        List selected = adapter.getCheckedModels();
        // The clean button is enabled only while at least one row is checked.
        cleanButton.setEnabled(selected.size() > 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (VideoCleanActivity) context;
        lastConfig.setTo(getResources().getConfiguration());
    }

    /**
     * The back press is consumed only during scanning; in every other phase, default handling
     * runs.
     */
    public boolean onBackPressed() {
        if (state == ScanState.STATE_SCANNING) {
            activity.finish();
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The footer fills the remaining space, so it is recomputed when the screen size changes.
        if ((lastConfig.updateFrom(config) & ActivityInfo.CONFIG_SCREEN_SIZE) != 0) {
            scheduleAdjustFooter();
        }
    }

    @Override
    public void onContentInsetChanged(Rect inset) {
        super.onContentInsetChanged(inset);
        if (inset != null) {
            if (headerContainer != null) {
                ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).topMargin = inset.top;
                    headerContainer.setLayoutParams(params);
                }
            }
            if (adapter != null) {
                // The top divider grows by the inset and is padded by it; for example, offset 400
                // and inset 60 give a divider 460 high with 60 top padding.
                adapter.updateHeaderState(contentTopOffset + inset.top, inset.top);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_AppCompat_Empty_NoActionBar);
    }

    @Override
    public void onDestroyView() {
        // The dialog, presenter and scroll registration are released before the view goes away.
        releaseAll(releasables);
        if (recyclerView != null) {
            unregisterCoordinateScrollView(recyclerView);
        }
        scanController.detach();
        DisclaimerUtils.dismissDialog(activity);
        super.onDestroyView();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_clean_fragment, container, false);
        headerContainer = view.findViewById(R.id.header_container);
        sizeView = view.findViewById(R.id.desp_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        bottomBar = view.findViewById(R.id.bottom_bar);
        cleanButton = view.findViewById(R.id.clean_btn);
        scanController.attach(this);
        ScreenUtils.applyBottomInsetsPadding(view, getContext());
        initViews();
        return view;
    }

    public void onScanFinished() {
        // The list is rebuilt first, because getTotalSize below sums the rebuilt rows.
        adapter.updateWithDiff();
        setTouchEnabled(true);
        scheduleAdjustFooter();
        sizeView.setSummaryText(getString(R.string.video_clean_scan_finished));
        state = ScanState.STATE_SCANNING_FINISH;
        long totalSize = adapter.getTotalSize();
        AlteRelStatHelper.VideoClean.recordTotalSize(totalSize);
        // Nothing was found, so the result screen opens at once without showing the list.
        if (totalSize == 0L) {
            finishWithSize(0L);
            return;
        }
        scanController.getHandler().postDelayed(() -> resumeOrShowList(), 400L);
    }

    public void updateScanPath(String path) {
        sizeView.setSummaryText(getResources().getString(R.string.video_clean_scanning_path, path));
    }

    public void updateScanSize(long size) {
        sizeView.setFileSize(size);
        // Rows rebind their size only during cleaning; during scanning only the header total
        // changes.
        if (state == ScanState.STATE_CLEANING) {
            adapter.notifySizeChanged();
        }
    }

    private void onCleanClick(View v) {
        // The button is disabled at once, so a second tap cannot start another clean.
        cleanButton.setEnabled(false);
        cleanButton.setText(R.string.video_cleaning);
        startClean();
        AlteRelStatHelper.VideoClean.recordAction("clean");
    }

    private void startClean() {
        setTouchEnabled(false);
        // If the list is already at the top, cleaning starts now; otherwise it scrolls to the top
        // first and posts the clean so that it runs after the scroll request.
        if (!recyclerView.canScrollVertically(-1)) {
            cleanSelected();
        } else {
            recyclerView.scrollToPosition(0);
            scanController.getHandler().post(() -> cleanSelected());
        }
        state = ScanState.STATE_CLEANING;
    }
}
