/*
 * Runs a five-page flow in which the user picks apps to unload, apps to reset and per-app data to
 * clean, reviews a summary, then sees a result page with ads. The selection comes either from a
 * session registry keyed by the data_id extra or from a ViewModel scan. Moves among the first four
 * pages go through switchPage, which snapshots the page being left into the activity's lists, asks
 * findNextPage for the next page with something to show, and loads it. The clean button turns the
 * checked items from those snapshots into one list for CleanExecutor, and a CleanListener posts
 * progress back through a weakly held Handler. Back walks the same pages in reverse until cleaning
 * starts, after which back closes the screen.
 */
package com.miui.optimizecenter.appspecificclean;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.miui.alterel.R;
import com.miui.common.base.BaseActivity;
import com.miui.optimizecenter.appspecificclean.ad.AdDataLoader;
import com.miui.optimizecenter.appspecificclean.adapter.SpecificCleanPagerAdapter;
import com.miui.optimizecenter.appspecificclean.data.CleanSelection;
import com.miui.optimizecenter.appspecificclean.data.SelectPosition;
import com.miui.optimizecenter.appspecificclean.data.SelectSummary;
import com.miui.optimizecenter.appspecificclean.fragment.AppCleanDataFragment;
import com.miui.optimizecenter.appspecificclean.fragment.AppResetFragment;
import com.miui.optimizecenter.appspecificclean.fragment.AppSpecificCleanBaseFragment;
import com.miui.optimizecenter.appspecificclean.fragment.AppUnloadFragment;
import com.miui.optimizecenter.appspecificclean.fragment.ResultFragment;
import com.miui.optimizecenter.appspecificclean.fragment.SummaryFragment;
import com.miui.optimizecenter.appspecificclean.layout.AppSpecificCleanLayout;
import com.miui.optimizecenter.appspecificclean.util.CleanSessionRegistry;
import com.miui.optimizecenter.appspecificclean.util.ItemMatcher;
import com.miui.optimizecenter.appspecificclean.viewmodel.AppSpecificCleanViewModel;
import com.miui.optimizecenter.appspecificclean.viewpager.NoScrollViewPager;
import com.miui.optimizecenter.appspecificclean.widget.AppSpecificCleanHost;
import com.miui.optimizecenter.cleaner.engine.CleanExecutor;
import com.miui.optimizecenter.clean.cleanup.EmptyCleanListener;
import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.ItemState;
import com.miui.optimizecenter.selmevio.tree.AppDataPackage;
import com.miui.optimizecenter.ui.ActionBarHelper;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;

import app.cleaner.stats.StatReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AlertDialog;

// 应用专清页面
public class AppSpecificCleanActivity extends BaseActivity implements AppSpecificCleanLayout.ButtonClickListener, AdDataLoader.LoadCallback, AppSpecificCleanHost {
    private Context appContext;

    private AppSpecificCleanLayout layout;

    private NoScrollViewPager viewPager;

    /**
     * Page fragments in pager order: unload 0, reset 1, data 2, summary 3, result 4; the index
     * doubles as the page type used by switchPage and findNextPage.
     */
    private List<Fragment> fragments;

    private AppUnloadFragment unloadFragment;
    private AppResetFragment resetFragment;
    private AppCleanDataFragment dataFragment;
    SummaryFragment summaryFragment;
    private ResultFragment adFragment;

    private CleanListener cleanListener;

    /**
     * Snapshots of each page's items, refilled by refreshItems when that page is left;
     * findNextPage, isAllEmpty, the summary page and the collect methods read these, so they lag
     * behind a page the user is still on.
     */
    private List<ItemState> unloadItems = new ArrayList<>();
    private List<ItemState> resetItems = new ArrayList<>();
    private List<BaseGroupItem<AppDataPackage, CleanModel>> dataGroups = new ArrayList<>();

    /**
     * Built at construction, before onCreate, so the CleanListener created there posts to this
     * same handler.
     */
    final ActivityHandler handler = new ActivityHandler(this);

    /**
     * Set when cleaning starts; reportCleanResult measures elapsed time from it.
     */
    private long startTime;

    /**
     * Refreshes ad data in onCreate and loads it when cleaning starts, answering through onResult.
     */
    private AdDataLoader cleanManager;
    /**
     * True from onCreate until the clean button starts cleaning; while true, back moves to an
     * earlier page, afterwards back closes the screen.
     */
    private boolean cleaning = false;
    /**
     * Selection being worked on; replaced by the registry session or the scan result, and the
     * collect methods remove each checked item they hand to the cleaner.
     */
    private CleanSelection cleanRecord = new CleanSelection();
    /**
     * Summary statistics captured when cleaning starts; reportCleanResult reads its sizes.
     */
    private SelectSummary cleanResult;

    /**
     * Stays 0 when the intent has no data_id extra, which makes onCreate run its own scan.
     */
    private int dataId;

    /**
     * Holds the activity weakly so queued messages don't keep a closed screen alive, and drops
     * every message once the activity is finishing. What 1 jumps to the result page, 2 forwards a
     * SelectPosition to the summary, 3 reports clean statistics; other values do nothing.
     */
    static class ActivityHandler extends Handler {
        private final WeakReference<AppSpecificCleanActivity> activityRef;

        public ActivityHandler(AppSpecificCleanActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppSpecificCleanActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                int what = msg.what;
                if (what == 1) {
                    activity.selectLastPage();
                } else if (what == 2) {
                    Object msgObject = msg.obj;
                    if (msgObject instanceof SelectPosition) {
                        activity.setCleanCallback((SelectPosition) msgObject);
                    }
                } else if (what == 3) {
                    activity.reportCleanResult();
                }
            }
        }
    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }

    /**
     * Saves nothing and skips the superclass call, so no fragment state goes into the bundle;
     * onCreate always builds fresh page fragments.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_specific_clean_view_pager);
        getAppCompatActionBar().a(
                new ColorDrawable(getResources().getColor(R.color.app_specific_main_bg))
        );
        appContext = getApplicationContext();
        cleanListener = new CleanListener(handler);
        cleanManager = new AdDataLoader(appContext);
        cleanManager.refreshAdData();
        // Marks the screen as still in selection mode before any page is shown.
        cleaning = true;

        layout = findViewById(R.id.app_specific_clean_view_pager);
        layout.setButtonClickListener(this);

        // A data_id extra picks a selection prepared elsewhere and stored in CleanSessionRegistry
        // under that id.
        if (getIntent().hasExtra("data_id")) {
            dataId = getIntent().getIntExtra("data_id", -1);
            cleanRecord = CleanSessionRegistry.getSession(dataId);
        }

        fragments = new ArrayList<>();
        unloadFragment = new AppUnloadFragment();
        resetFragment = new AppResetFragment();
        dataFragment = new AppCleanDataFragment();
        summaryFragment = new SummaryFragment();
        adFragment = new ResultFragment();
        fragments.add(unloadFragment);
        fragments.add(resetFragment);
        fragments.add(dataFragment);
        fragments.add(summaryFragment);
        fragments.add(adFragment);

        // Gives each page fragment a reference back to this activity.
        for (Fragment fragment : fragments) {
            if (fragment instanceof AppSpecificCleanBaseFragment) {
                AppSpecificCleanBaseFragment pageFragment = (AppSpecificCleanBaseFragment) fragment;
                pageFragment.attachActivity(this);
            }
        }

        SpecificCleanPagerAdapter pagerAdapter = new SpecificCleanPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // Starts with a forward search from page 0, so leading pages with nothing to show are
        // skipped before the first page appears. With no selection handed over, the screen scans
        // for one first.
        if (dataId == 0) {
            AppSpecificCleanViewModel viewModel = new ViewModelProvider(this).get(AppSpecificCleanViewModel.class);
            // The page search waits until the scan result has replaced cleanRecord, so no page is
            // filled from the empty default selection.
            viewModel.getScanDone().observe(this, done -> {
                if (done) {
                    cleanRecord = viewModel.getScanResult();
                    switchPage(-1, 0, false);
                }
            });
            viewModel.startScan(appContext);
        } else {
            switchPage(-1, 0, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Jumps to a tab by tag: the hash cases narrow the tag and equals confirms it, mapping
     * app_unload, app_reset and app_data to pages 0, 1 and 2. A tag matching none, or a page whose
     * fragment has nothing to show, leaves the screen unchanged. The search then runs in backward
     * mode from the chosen page, so if that page counts as covered it may land on an earlier page
     * or close the screen.
     */
    @Override
    public void selectTab(String pageTag) {
        int pageType = 0;
        int pageIndex;
        switch (pageTag.hashCode()) {
            case 1335880413:
                if (pageTag.equals("app_unload")) {
                    pageIndex = 0;
                    break;
                }
                pageIndex = -1;
                break;
            case 1167350536:
                if (pageTag.equals("app_data")) {
                    pageIndex = 2;
                    break;
                }
                pageIndex = -1;
                break;
            case 1841175985:
                if (pageTag.equals("app_reset")) {
                    pageIndex = 1;
                    break;
                }
                pageIndex = -1;
                break;
            default:
                pageIndex = -1;
                break;
        }
        if (pageIndex == 0) {
            if (!unloadFragment.hasItems()) {
                return;
            }
        } else if (pageIndex == 1) {
            if (!resetFragment.hasItems()) {
                return;
            }
            pageType = 1;
        } else if (pageIndex == 2) {
            if (!dataFragment.hasData()) {
                return;
            }
            pageType = 2;
        } else {
            pageType = -1;
        }

        if (pageType == -1) {
            return;
        }

        int currentItem = viewPager.getCurrentItem();
        switchPage(currentItem, pageType, true);
    }

    /**
     * Copies the items of the page being left into its snapshot list; any other page number, such
     * as -1 on first entry or 3 for the summary, changes nothing.
     */
    private void refreshItems(int currentPage) {
        if (currentPage == 0) {
            unloadItems.clear();
            unloadItems.addAll(unloadFragment.getUnloadItems());
        } else if (currentPage == 1) {
            resetItems.clear();
            resetItems.addAll(resetFragment.getResetItems());
        } else if (currentPage == 2) {
            dataGroups.clear();
            dataGroups.addAll(dataFragment.initFields());
        }
    }

    /**
     * Returns the first page at or after currentPage (forward) or at or before it (backward) that
     * still needs the user, using deliberate fall-through between cases; -1 means no page is left
     * and makes switchPage close the screen. Forward from 0, each page is returned unless
     * ItemMatcher reports it covered, and when 0, 1 and 2 are all passed over the result is the
     * summary, page 3.
     */
    private int findNextPage(int currentPage, boolean backward) {
        if (!backward) {
            // 向后翻页：依次跳过无需处理的页面
            switch (currentPage) {
                case 0:
                    // Checks the selected items against an empty list, so no earlier snapshot
                    // takes part in deciding page 0.
                    if (!ItemMatcher.isCovered(new ArrayList(), cleanRecord.getSelectedItems().keySet())) {
                        return 0;
                    }
                case 1:
                    if (!ItemMatcher.isCovered(unloadItems, cleanRecord.getExpandedItems().keySet())) {
                        return 1;
                    }
                case 2:
                    // Combines both earlier snapshots; page 2 is skipped when there are no package
                    // groups or when isCovered reports these items covering the group keys.
                    List<ItemState> removedItems = new ArrayList<>();
                    removedItems.addAll(unloadItems);
                    removedItems.addAll(resetItems);
                    if (!cleanRecord.getGroupsByPackage().keySet().isEmpty() && !ItemMatcher.isCovered(removedItems, cleanRecord.getGroupsByPackage().keySet())) {
                        return 2;
                    }
                    return 3;
                case 3:
                    return 3;
                // Any other start, including -1 and the result page 4, yields -1.
                default:
                    return -1;
            }
        } else {
            // 向前翻页：依次回退到仍有内容的页面
            switch (currentPage) {
                // Backward from 2 keeps page 2 while the data fragment still has data, otherwise
                // falls to page 1, kept unless the data snapshot covers the expanded items, then
                // to page 0; if page 0 is covered too the result is -1. Example: from 2 with no
                // data and page 1 covered, 0 is returned when the reset and data snapshots don't
                // cover the selected items.
                case 2:
                    if (dataFragment.hasData()) {
                        return 2;
                    }
                case 1:
                    if (!ItemMatcher.isGroupCovered(dataGroups, cleanRecord.getExpandedItems().keySet())) {
                        return 1;
                    }
                case 0:
                    return !ItemMatcher.isCoveredByAll(resetItems, dataGroups, cleanRecord.getSelectedItems().keySet()) ? 0 : -1;
                case 3:
                    return 3;
                default:
                    return -1;
            }
        }

    }

    /**
     * Switches the action bar between the summary colour (tinted) and the selection pages' colour,
     * then has the layout toggle its views; switchPage tints on entering page 3 and untints when
     * leaving it backward.
     */
    public void setActionBarTinted(boolean tinted) {
        int colorResId = tinted ? R.color.color_appcleaner_main_lv_bg : R.color.app_specific_main_bg;
        int color = getResources().getColor(colorResId);
        getAppCompatActionBar().a(new ColorDrawable(color));

        layout.toggleViews();
    }

    /**
     * True only when all three snapshots are empty, which switchPage uses to refuse the summary.
     */
    public boolean isAllEmpty() {
        return dataGroups.isEmpty() && unloadItems.isEmpty() && resetItems.isEmpty();
    }

    /**
     * Finds the page back should return to, starting one below the current page and falling
     * through downward to the first that has content. Example: on the summary (3) with no data but
     * reset items present it returns 1; on page 0 or the result page it returns -1, so
     * onBackPressed finishes.
     */
    public int getCurrentPageType() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem > 3) {
            return -1;
        }

        switch (currentItem) {
            case 3:
                if (dataFragment.hasData()) {
                    return 2;
                }
            case 2:
                if (resetFragment.hasItems()) {
                    return 1;
                }
            case 1:
                if (unloadFragment.hasItems()) {
                    return 0;
                }
                return -1;
            default:
                return -1;
        }
    }

    @Override
    public AppSpecificCleanLayout getCleanLayout() {
        return layout;
    }

    /**
     * Before a selection page is shown, hands it a value from the page before it: page 1 gets
     * unload's initFields result and page 2 gets reset's, while page 0 gets 0.
     */
    private void applyPageState(int pageType) {
        if (pageType == 0) {
            unloadFragment.setDate(0L);
        } else if (pageType == 1) {
            resetFragment.setDate(unloadFragment.initFields());
        } else if (pageType == 2) {
            dataFragment.setDate(resetFragment.initFields());
        }
    }

    /**
     * Loads the page's items through cleanPageItems, which may itself move on if the page comes up
     * empty, then shows that page's suggestion text.
     */
    private void showPageTips(int currentPage, int pageType, boolean backward) {
        String tips;
        if (pageType == 0) {
            cleanPageItems(currentPage, pageType, "app_unload", true, backward);
            tips = String.format(getResources().getString(R.string.tips_unload_page), 60);
            layout.setSuggestContent(tips);
        } else if (pageType == 1) {
            cleanPageItems(currentPage, pageType, "app_reset", true, backward);
            layout.setSuggestContent(getResources().getString(R.string.tips_reset_page));
        } else if (pageType == 2) {
            cleanPageItems(currentPage, pageType, "app_data", true, backward);
            layout.setSuggestContent(getResources().getString(R.string.tips_data_page));
        }
    }

    /**
     * Fills the selection page being entered. The data page is refilled only when entered forward,
     * from the unload and reset fragments' current items and a copy of the package groups, so
     * entering it backward leaves its contents as they were. The unload and reset pages are
     * reloaded from the selection and the other snapshots, and if one comes up empty the screen
     * moves past it in the same direction.
     */
    private void cleanPageItems(int currentPage, int pageType, String pageTag, boolean update, boolean backward) {
        if ("app_data".equals(pageTag)) {
            if (update && !backward) {
                List<ItemState> list = new ArrayList<>();
                list.addAll(unloadFragment.getUnloadItems());
                list.addAll(resetFragment.getResetItems());
                dataFragment.onDataLoaded(list, cleanRecord.copyGroups());
            }
            return;
        }
        if (update) {
            if (pageType == 0) {
                unloadFragment.cleanDataDispatcher.setSelectedApps(cleanRecord.copySelectedApps());
                unloadFragment.loadUnloadData(resetItems);
                unloadFragment.loadCleanData(dataGroups);

                if (unloadFragment.hasItems()) {
                    return;
                }
                // An empty unload page moves on: forward to page 1, backward to -1, and since
                // findNextPage returns -1 for that, arriving backward at an empty unload page
                // closes the screen.
                int i = pageType - 1;
                if (!backward) {
                    i = pageType + 1;
                }
                switchPage(pageType, i, backward);
            } else {
                if (pageType != 1) {
                    return;
                }
                resetFragment.cleanDataDispatcher.setOtherApps(cleanRecord.copyOtherApps());
                // The reset list is rebuilt from the unload snapshot in both directions; only
                // backward arrivals also load the data groups into it.
                if (!backward) {
                    resetFragment.loadResetData(unloadItems);
                } else {
                    resetFragment.loadResetData(unloadItems);
                    resetFragment.loadCleanData(dataGroups);
                }
                if (resetFragment.hasItems()) {
                    return;
                }
                // An empty reset page moves forward to page 2, or backward straight to page 0.
                int nextPage = pageType + 1;
                if (backward) {
                    nextPage = 0;
                }
                switchPage(pageType, nextPage, backward);
            }
        }
    }

    /**
     * Central page move: currentPage is the page being left (or -1 at start), pageType the page to
     * start searching from, backward the search direction. The old page is snapshotted first
     * because findNextPage reads it. A result of -1 finishes the activity; pages 0 to 2 are
     * prepared and shown; page 3 shows the summary unless all snapshots are empty, in which case a
     * dialog appears and the pager stays put.
     */
    public void switchPage(int currentPage, int pageType, boolean backward) {
        refreshItems(currentPage);
        int nextPage = findNextPage(pageType, backward);
        if (nextPage == -1) {
            finish();
            return;
        }
        if (nextPage <= 2) {
            // Leaving the summary backward restores the untinted action bar.
            if (currentPage == 3 && backward) {
                setActionBarTinted(false);
            }
            // State and items are set before setCurrentItem so the page holds its data when it
            // becomes visible.
            applyPageState(nextPage);
            showPageTips(currentPage, nextPage, backward);
            viewPager.setCurrentItem(nextPage);
        } else if (nextPage == 3) {
            if (isAllEmpty()) {
                showNothingSelectedDialog();
                return;
            }
            setActionBarTinted(true);
            viewPager.setCurrentItem(nextPage);
            summaryFragment.updateAllData(unloadItems, resetItems, dataGroups);
        }
    }

    /**
     * Shown when the summary would have nothing to clean; it is cancelable, so back also just
     * closes it and leaves the user where they were.
     */
    private void showNothingSelectedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(getResources().getString(R.string.dialog_title_add_white_list_error));
        builder.setMessage(getResources().getString(R.string.not_selected_tips));
        // 停留在当前页
        builder.setPositiveButton(R.string.continue_check, null);
        // 离开应用专清
        builder.setNegativeButton(R.string.permission_dialog_storage_btn2, (dialogInterface, i) -> {
            finish();
        });
        builder.create().show();
    }

    /**
     * Asks for confirmation before leaving the reset page with items selected, recording a stat
     * when shown and on each button. Both spans cover characters 37 to 64 of the message string,
     * so that string must be at least 64 characters long or setSpan throws. Confirming searches
     * forward from the next page; cancelling leaves the user on the reset page.
     */
    private void showResetDialog() {
        String eventId = "767.4.1.1.18536";
        String pageName = "应用专清页";
        StatReporter.recordWithExtra(eventId, pageName, true);
        SpannableStringBuilder info = new SpannableStringBuilder(getResources().getString(R.string.tips_app_reset_dialog));
        info.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.app_reset_dialog_color)),
                37,
                64,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );
        info.setSpan(
                new TextAppearanceSpan(appContext, 1),
                37,
                64,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(getResources().getString(R.string.dialog_title_add_white_list_error));
        builder.setMessage(info);
        builder.setPositiveButton(R.string.continue_to_do, (dialogInterface, i) -> {
            StatReporter.recordWithExtraAndType("767.4.1.1.18539", pageName, "确认", false);
            int currentItem = viewPager.getCurrentItem();
            switchPage(currentItem, currentItem + 1, false);
        });
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
            StatReporter.recordWithExtraAndType("767.4.1.1.18539", pageName, "取消", false);
        });
        builder.create().show();
    }

    /**
     * Turns the checked entries of the unload snapshot into the selection's CleanModel nodes,
     * looked up by each entry's summary in the selected-items map. Each checked entry is removed
     * from the selection even when no node is found, and found nodes are tagged app_unload so the
     * category travels with the node. Returns a new list rather than the one built here.
     */
    public List<CleanModel> collectUnloadItems() {
        List<CleanModel> cleanedList = new ArrayList<>();
        for (int i = 0; i < unloadItems.size(); i++) {
            ItemState entry = unloadItems.get(i);
            if (entry.isChecked()) {
                CleanModel originNode = (CleanModel) cleanRecord.getSelectedItems().get(unloadItems.get(i).getSummary());
                cleanRecord.removeSelectedApp(entry);
                if (originNode != null) {
                    originNode.setExtraContent("app_unload");
                    cleanedList.add(originNode);
                }
            }
        }
        ArrayList arrayList = new ArrayList(cleanedList);
        return (List<CleanModel>) arrayList.clone();
    }

    /**
     * Same steps as collectUnloadItems for the reset snapshot, looking nodes up in the
     * expanded-items map, removing entries with removeOtherApp and tagging nodes app_reset.
     */
    public List<CleanModel> collectResetItems() {
        List<CleanModel> cleanedList = new ArrayList<>();
        for (int i = 0; i < resetItems.size(); i++) {
            ItemState entry = resetItems.get(i);
            if (entry.isChecked()) {
                CleanModel originNode = (CleanModel) cleanRecord.getExpandedItems().get(resetItems.get(i).getSummary());
                cleanRecord.removeOtherApp(entry);
                if (originNode != null) {
                    originNode.setExtraContent("app_reset");
                    cleanedList.add(originNode);
                }
            }
        }
        ArrayList arrayList = new ArrayList(cleanedList);
        return (List<CleanModel>) arrayList.clone();
    }

    /**
     * Starts a single-thread scheduler that runs CleanPollingTask at once and then 400 ms after
     * each run ends; the task receives the executor it runs on.
     */
    public void startCleanPolling() {
        summaryFragment.animateLayoutChange();
        ScheduledExecutorService executorService = new ScheduledThreadPoolExecutor(1);
        executorService.scheduleWithFixedDelay(
                new CleanPollingTask(this, executorService),
                0L, 400L, TimeUnit.MILLISECONDS
        );
    }

    /**
     * Collects the three categories, which also removes them from the selection, merges them in
     * unload, reset, data order and hands them to CleanExecutor. itemTotal counts non-empty
     * categories, not items: with unload and data picked but no reset it is 2, and the listener
     * reports on its second onCleanFinished. With nothing picked it is 0, which finishedCount
     * never equals once incremented, so no report follows.
     */
    public void startClean() {
        List<CleanModel> unloadList = collectUnloadItems();
        List<CleanModel> resetList = collectResetItems();
        List<CleanModel> dataList = collectDataItems();
        List<CleanModel> cleanList = new ArrayList<>();

        int itemTotal = 0;
        if (!unloadList.isEmpty()) {
            itemTotal++;
            cleanList.addAll(unloadList);
        }
        if (!resetList.isEmpty()) {
            itemTotal++;
            cleanList.addAll(resetList);
        }
        if (!dataList.isEmpty()) {
            itemTotal++;
            cleanList.addAll(dataList);
        }

        cleanListener.setItemTotal(itemTotal);
        CleanExecutor.getInstance(appContext).clean(cleanList, cleanListener);
        startCleanPolling();
    }

    /**
     * Walks every child of every group in the data snapshot and collects the checked ones,
     * removing each from the selection's groups and tagging it app_data. Each group's children are
     * copied first, so the loop runs over a fixed list even if removeGroupItem changes the group's
     * own.
     */
    public List<CleanModel> collectDataItems() {
        List<CleanModel> cleanedList = new ArrayList<>();
        for (int groupIndex = 0; groupIndex < dataGroups.size(); groupIndex++) {
            List<CleanModel> childNodes = new ArrayList<>(dataGroups.get(groupIndex).getGroupData().getChilds());
            for (int childIndex = 0; childIndex < childNodes.size(); childIndex++) {
                if (childNodes.get(childIndex).isChecked()) {
                    CleanModel originNode = childNodes.get(childIndex);
                    cleanRecord.removeGroupItem(childNodes.get(childIndex));
                    if (originNode != null) {
                        originNode.setExtraContent("app_data");
                        cleanedList.add(originNode);
                    }
                }
            }
        }
        ArrayList arrayList = new ArrayList(cleanedList);
        return (List<CleanModel>) arrayList.clone();
    }

    /**
     * Before cleaning starts, back moves to the previous page with content via a backward search;
     * on the first page, the result page, or after cleaning has started, it closes the screen.
     */
    @Override
    public void onBackPressed() {
        int currentPageType = getCurrentPageType();
        if (currentPageType != -1 && cleaning) {
            int currentItem = viewPager.getCurrentItem();
            switchPage(currentItem, currentPageType, true);
        } else {
            finish();
        }
    }

    /**
     * The pager index is used as the page type, which matches for pages 0 to 2. Each selection
     * page records its own stat event; leaving the reset page with something selected needs
     * confirmation, otherwise the search moves forward from the next page, so from page 2 it
     * reaches the summary.
     */
    @Override
    public void onButtonClicked(View view) {
        int pageType = viewPager.getCurrentItem();
        if (pageType == 0) {
            StatReporter.recordWithExtra("767.3.0.1.18533", "应用专清页", false);
        } else if (pageType == 1) {
            StatReporter.recordWithExtra("767.4.0.1.18535", "应用专清页", false);
        } else if (pageType == 2) {
            StatReporter.recordWithExtra("767.5.0.1.18541", "应用专清页", false);
        }
        if (pageType == 1 && !resetFragment.isNothingSelected()) {
            showResetDialog();
        } else {
            switchPage(pageType, pageType + 1, false);
        }
    }

    /**
     * Keeps only AdInfo cards, setting each one's template before passing them to the result page;
     * other card kinds are dropped.
     */
    @Override
    public void onResult(List<CardModel> list) {
        Log.d("AppSpecificCleanActivity", "onAdLoadSuccess::");
        List<CardModel> adList = new ArrayList<>();
        Iterator<CardModel> iter = list.iterator();
        while (iter.hasNext()) {
            CardModel item = iter.next();
            if (item instanceof AdInfo) {
                ((AdInfo) item).setTemplate(80);
                adList.add(item);
            }
        }
        adFragment.setInfoList(adList);
    }

    /**
     * Reached through handler message 1: restores the normal action bar colour, shows the done
     * state and jumps straight to the last fragment, the result page, without going through
     * switchPage.
     */
    public void selectLastPage() {
        int toolbarBackgroundColor = getResources().getColor(R.color.app_specific_main_bg);
        ColorDrawable background = new ColorDrawable(toolbarBackgroundColor);
        ActionBar actionBar = getAppCompatActionBar();
        actionBar.a(background);

        layout.showDone();
        viewPager.setCurrentItem(fragments.size() - 1);
    }

    /**
     * After a configuration change each page fragment re-registers its observers.
     */
    @Override
    protected void configChange(Configuration newConfig) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof AppSpecificCleanBaseFragment) {
                AppSpecificCleanBaseFragment pageFragment = (AppSpecificCleanBaseFragment) fragment;
                pageFragment.reattachObserver();
            }
        }
    }

    /**
     * Handler message 2 lands here and passes the SelectPosition to the summary page.
     */
    public void setCleanCallback(SelectPosition callback) {
        summaryFragment.setSummaryData(callback);
    }

    /**
     * Forwards clean progress from CleanExecutor as handler messages. Each cleaned item is posted
     * as message 0 with the node as payload; once onCleanFinished has been called itemTotal times,
     * message 3 triggers reportCleanResult on the handler's thread.
     */
    private class CleanListener extends EmptyCleanListener {
        private ActivityHandler handler;
        private int totalCount, finishedCount;

        public CleanListener(ActivityHandler handler) {
            this.handler = handler;
        }

        /**
         * Called before each clean starts; resets the finished count so a new run counts from
         * zero.
         */
        public void setItemTotal(int total) {
            this.finishedCount = 0;
            this.totalCount = total;
        }

        @Override
        public void onItemCleaned(CleanModel originNode) {
            Log.d("AppSpecificCleanActivity", "onItemCleaned: " + originNode.getPackageName());
            Message msg = handler.obtainMessage(0);
            msg.obj = originNode;
            handler.sendMessage(msg);
        }

        @Override
        public void onCleanFinished(List<CleanModel> list) {
            ++this.finishedCount;
            if (this.finishedCount == this.totalCount) {
                // Uses the activity's handler, which is the same one passed to this listener in
                // onCreate.
                Message done = AppSpecificCleanActivity.this.handler.obtainMessage(3);
                AppSpecificCleanActivity.this.handler.sendMessage(done);
                Log.d("AppSpecificCleanActivity", "MyCleanListener::onCleanFinished:: clean have finished !");
            }
        }
    }

    /**
     * Reports the time since the clean button was pressed and twelve sizes from the summary
     * statistics captured then; cleanResult is set in onCleanButtonClicked before cleaning starts,
     * and its sizes array needs at least twelve entries.
     */
    public void reportCleanResult() {
        long reportTimeInMillis = System.currentTimeMillis() - this.startTime;
        StatReporter.recordWithSeconds("767.2.2.1.18544", reportTimeInMillis, true);
        long[] sizes = this.cleanResult.getSizes();
        StatReporter.recordWithTimings("767.2.1.1.18543", false, sizes[0], sizes[1], sizes[2], sizes[3], sizes[4], sizes[5], sizes[6], sizes[7], sizes[8], sizes[9], sizes[10], sizes[11]);
    }

    /**
     * The first press starts cleaning; a press once the button shows done records a stat and
     * closes. Starting sets the result to RESULT_OK (-1) unless dataId is -1, requests ads for the
     * result page, records the start time and summary statistics, clears cleaning so back now
     * closes the screen, restyles the action bar and layout, then starts the clean.
     */
    @Override
    public void onCleanButtonClicked(View view) {
        if (!layout.isClearButtonDone()) {
            if (dataId != -1) {
                setResult(-1, new Intent());
            }
            cleanManager.loadAdData(this);
            this.startTime = System.currentTimeMillis();
            this.cleanResult = summaryFragment.getSummaryStatistics();
            cleaning = false;

            ActionBar bar = getAppCompatActionBar();
            if (bar != null) {
                bar.d(false);
                ActionBarHelper.applyCleaningStyle(bar);
            }

            summaryFragment.setAnimated(true);
            layout.showCleaning();
            // The result page gets the selected size up front, before any item is cleaned.
            adFragment.updateTotalSize(this.cleanResult.getSelectedSize());
            startClean();
        } else {
            String eventId = "767.2.2.1.18545";
            StatReporter.recordSimple(eventId, false);
            finish();
        }
    }

}
