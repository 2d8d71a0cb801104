/*
 * Runs a screen that lists installed apps so the user can sort, search, select and uninstall them.
 * onCreate wires the views, moves any models already in rootGroup into a pending list and builds
 * the adapter; it then either starts a scan or treats the data as already scanned. Scanned items
 * arrive through onItemScanned and are finalised in prepareData. The spinner picks
 * mSortComparator, which the adapter sorts with, and search runs inside a SearchActionMode whose
 * text watcher swaps the adapter items for filtered results. The clean button gathers checked
 * items into mUninstallModels and shows a confirm dialog that hands them to cleanItems, and
 * onItemsRemoved then drops the removed items from rootGroup, the scan result cache and the
 * adapter.
 */
package com.miui.optimizecenter.selmevio.installedapp;

import app.clean.ItemKind;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.hybrid.accessory.sdk.HybridAccessoryClient;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.common.IntentUtil;
import com.miui.optimizecenter.selmevio.AbstractSelmeVioActivity;
import com.miui.optimizecenter.selmevio.ConfirmDialogHelper;
import com.miui.optimizecenter.selmevio.SelmeVioType;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.AppUselessModel;
import com.miui.optimizecenter.manager.models.InstalledAppModel;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IllegalFormatConversionException;
import java.util.List;

import miuix.appcompat.widget.Spinner;
import miuix.view.SearchActionMode;

import app.util2.AccessibilityUtils;
import app.util2.AlteRelLogger;
import app.util2.MiuiPrivacyHelper;
import app.util2.ScreenUtils;
import app.settings2.CleanSettings;
import app.settings2.PreferenceStore;
import compat.CompatUtils;
import app.actionbar.ActivityHelper;
import format.SizeFormatter;
import com.miui.optimizecenter.config.SecurityDebugConfig;
import app.sort.LaunchInstallComparator;
import scanresult.ScanResultManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import decoration.HeaderDecoration;

/**
 * Serves as the listener for the layout's clean button, progress dialog cancel, list item clicks,
 * search view clicks and spinner selection. rootGroup, dialogHelper, progressDialog and the scan
 * flow come from AbstractSelmeVioActivity.
 */
public class InstalledAppsActivity extends AbstractSelmeVioActivity
        implements InstalledAppsLayout.CleanButtonListener,
        DialogInterface.OnCancelListener,
        InstalledAppAdapter.OnItemClickListener,
        View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    private static final String TAG = "InstalledAppsActivity";
    private InstalledAppAdapter mAdapter;
    /**
     * True from onCreateActionMode until onDestroyActionMode; updateViews uses it to choose
     * between the search layout and the normal layout.
     */
    private boolean mInActionMode;
    private InstalledAppsLayout mInstalledAppsLayout;
    /**
     * Holds the children taken out of rootGroup in onCreate; updateView adds them back once and
     * then sets this to null, so later calls skip that step.
     */
    private List<BaseAppUselessModel> mPendingAddedModels;
    private View mRootView;
    /**
     * Set by prepareData, or in onCreate when data already exists; search clicks are ignored until
     * it is set, and onCancel only finishes the screen while it is false.
     */
    private boolean mScaned;
    private View mSearchView;
    /**
     * The initial comparator sorts by app size, which matches mSortType 0.
     */
    private Comparator mSortComparator =
            new LaunchInstallComparator(ItemKind.APP_SIZE);
    /**
     * 0 means size, 1 means LUNCH_TIME and 2 means install time; setSortMode keeps this in step
     * with mSortComparator, and recordSortType reads it.
     */
    private int mSortType = 0;
    private Spinner mSpinner;
    private View mSpinnerHeaderView;
    private FrameLayout mVgContainer;
    private View mVgFooter;
    private TextView tvSummary;
    private View mVHint;
    private TextView mTvSearchHint;
    private View mVActionBarOverlay;
    /**
     * Rebuilt on each clean button click and read later by the confirm callback and
     * isAnyPackageInUse, so it always reflects the most recent click's selection.
     */
    List<InstalledAppModel> mUninstallModels = new ArrayList();
    private final SearchActionMode.Callback mActionModeCallback = new SearchActionMode.Callback() {
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return true;
        }

        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            mInActionMode = true;
            SearchActionMode searchActionMode = (SearchActionMode) actionMode;
            // Finds search_constraint under the parent of the content view and reports it to
            // accessibility services as a Button.
            if (mRootView != null) {
                ViewParent parent = mRootView.getParent();
                if (parent instanceof View) {
                    View search = ((View) parent).findViewById(R.id.search_constraint);
                    if (search != null) {
                        search.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                            @Override
                            public void onInitializeAccessibilityNodeInfo(View host,
                                    AccessibilityNodeInfo info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                info.setClassName(Button.class.getName());
                            }
                        });
                    }
                }
            }
            // Sets the keyboard action to Done and anchors the search bar to mSearchView.
            searchActionMode.getSearchInput().setImeOptions(EditorInfo.IME_ACTION_DONE);
            searchActionMode.setAnchorView(mSearchView);
            // The watcher is added here and removed in onDestroyActionMode, so text changes are
            // filtered only while searching.
            searchActionMode.getSearchInput().addTextChangedListener(mSearchWatcher);
            // Hides the spinner, button and list from accessibility while the search input is
            // active; updateViews makes the list and button important again once results are set.
            AccessibilityUtils.setImportanceForViews(false, mSpinner, mInstalledAppsLayout.getBtnView(),
                    mInstalledAppsLayout.getRecyclerView());
            return true;
        }

        public void onDestroyActionMode(ActionMode actionMode) {
            // onDestroy sets mInstalledAppsLayout to null, so the rest of this method must not run
            // after the activity is destroyed.
            if (isDestroyed()) {
                Log.d(TAG, "Activity is destroyed");
                return;
            }
            mInActionMode = false;
            SearchActionMode searchActionMode = (SearchActionMode) actionMode;
            searchActionMode.getSearchInput().removeTextChangedListener(mSearchWatcher);
            AccessibilityUtils.setImportanceForViews(true, mSpinner, mInstalledAppsLayout.getBtnView(),
                    mInstalledAppsLayout.getRecyclerView());
            // Replaces the search results with the full list from rootGroup.
            mAdapter.setItems(rootGroup.getChilds());
            updateViews();
            AccessibilityUtils.requestFocusFromTouch(mSearchView);
        }

        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return true;
        }
    };
    /**
     * Each edit filters the whole of rootGroup again. An empty query yields an empty list, so the
     * search list is blank until something is typed. The spinner is hidden for as long as search
     * text is being handled.
     */
    private final TextWatcher mSearchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            String query = editable.toString().trim();
            List<InstalledAppModel> searchResults = filterChildren(query);
            mAdapter.setItems(searchResults);
            updateViews();
            mSpinner.setVisibility(View.INVISIBLE);

            // The hint is shown for any non-empty query, and a stat is recorded when that query
            // matches nothing.
            if (!TextUtils.isEmpty(query)) {
                mVHint.setVisibility(View.VISIBLE);
                if (searchResults.isEmpty()) {
                    AlteRelStatHelper.InstalledApp.recordAction("search_empty_show");
                }
            } else {
                mVHint.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Keeps only the children that are AppUselessModel and whose matchesQuery accepts the keyword,
     * in rootGroup order. An empty or null keyword returns an empty list rather than every item.
     */
    private List<InstalledAppModel> filterChildren(String keyword) {
        ArrayList<InstalledAppModel> filtered = new ArrayList();
        if (!TextUtils.isEmpty(keyword)) {
            for (BaseAppUselessModel child : (List<BaseAppUselessModel>) rootGroup.getChilds()) {
                if (child instanceof InstalledAppModel) {
                    InstalledAppModel searchable = (InstalledAppModel) child;
                    if (searchable instanceof AppUselessModel && ((AppUselessModel) searchable).matchesQuery(keyword)) {
                        filtered.add(searchable);
                    }
                }
            }
        }
        return filtered;
    }

    /**
     * Resets both stored app counters to zero each time the screen is created.
     */
    private void resetCacheLimits() {
        CleanSettings cleanSettings = CleanSettings.getInstance(getApplicationContext());
        cleanSettings.setInstalledAppCount(0L);
        cleanSettings.setNotUsedAppCount(0L);
    }

    /**
     * Enables the button when at least one item is checked and labels it with the checked size
     * from SizeFormatter. The button is hidden while the list is empty. Returns early once
     * onDestroy has cleared the layout.
     */
    private void updateViews() {
        if (this.mInstalledAppsLayout == null) {
            return;
        }
        this.mInstalledAppsLayout.setUninstallButtonEnabled(this.mAdapter.getCheckedCount() > 0);
        this.mInstalledAppsLayout.setUninstallButtonText(getString(R.string.clean_applications,
                new Object[]{SizeFormatter.format(this, this.mAdapter.getCheckedSize())}));
        int count = this.mAdapter.getItems().size();
        this.mInstalledAppsLayout.setButtonVisible(count > 0);
        boolean hasItems = count != 0;
        // While searching, only the result count is updated and the list is never shown as empty.
        if (this.mInActionMode) {
            this.tvSummary.setText(getResources().getQuantityString(R.plurals.num_of_apps,
                    count, new Object[]{count}));
            AccessibilityUtils.setImportanceForViews(true, this.mInstalledAppsLayout.getRecyclerView(),
                    this.mInstalledAppsLayout.getBtnView());
            this.mInstalledAppsLayout.setEmptyState(false);
            return;
        }
        // Outside search, an empty list shows the empty view and hides both the search view and
        // the spinner.
        this.mInstalledAppsLayout.setEmptyState(!hasItems);
        this.mSearchView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        this.mSpinner.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        this.mVHint.setVisibility(View.GONE);
        // Clearing the text lets the hint show the app count, for example "12 apps". The hint is
        // kept out of accessibility, and the same count goes into the search view's content
        // description instead.
        mTvSearchHint.setText(null);
        mTvSearchHint.setHint(getResources().getQuantityString(R.plurals.accessibility_num_of_apps,
                count, new Object[]{count}));
        mTvSearchHint.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mSearchView.setContentDescription(getResources().getQuantityString(R.plurals.accessibility_num_of_apps,
                count, new Object[]{count}));
        // A new delegate is set on each call, so that accessibility reports the search view as an
        // editable EditText.
        mSearchView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(EditText.class.getName());
                info.setEditable(true);
            }
        });
    }

    /**
     * Maps mSortType to a stat label; a value outside 0 to 2 records nothing.
     */
    private void recordSortType() {
        String sortType = null;
        switch (this.mSortType) {
            case 0:
                sortType = "used_storage";
                break;
            case 1:
                sortType = "usage_frequency";
                break;
            case 2:
                sortType = "installation_time";
                break;
        }
        if (sortType != null) {
            AlteRelStatHelper.InstalledApp.recordUninstallSortType(sortType);
        }
    }

    /**
     * Returns when the mode is unchanged, so the spinner's first selection of position 0 leaves
     * the initial comparator alone. A mode outside 0 to 2 still updates mSortType, but keeps the
     * previous comparator and passes that comparator to the adapter.
     */
    private void setSortMode(int mode) {
        if (this.mSortType == mode) {
            return;
        }
        this.mSortType = mode;

        switch (mode) {
            case 0:
                this.mSortComparator = new LaunchInstallComparator(ItemKind.APP_SIZE);
                break;
            case 1:
                this.mSortComparator = new LaunchInstallComparator(ItemKind.LUNCH_TIME);
                break;
            case 2:
                this.mSortComparator = new LaunchInstallComparator(ItemKind.INSTALL_TIME);
                break;
        }
        mAdapter.setComparator(mSortComparator);
    }

    /**
     * Exposes the current sort comparator to the base class.
     */
    @Override
    public Comparator getComparator() {
        return mSortComparator;
    }

    @Override
    public SelmeVioType getCleanType() {
        return SelmeVioType.INSTALLED_APP;
    }

    /**
     * Drains mPendingAddedModels into rootGroup and the adapter before the finishing check, so the
     * models are restored even when the activity is closing. Only the view refresh is skipped in
     * that case.
     */
    @Override
    public void updateView() {
        if (this.mPendingAddedModels != null) {
            for (int i = 0; i < this.mPendingAddedModels.size(); i++) {
                BaseAppUselessModel model = this.mPendingAddedModels.get(i);
                this.rootGroup.addChild(model);
                this.mAdapter.addItemSilently(model);
            }
            this.mPendingAddedModels.clear();
            this.mPendingAddedModels = null;
        }

        if (isFinishing() || isDestroyed()) {
            return;
        }
        updateViews();
    }

    /**
     * Collects every package name first. Each removed model is then dropped from rootGroup, from
     * the ScanResultManager entry under rootGroup's key, and from the adapter. The group's new
     * total size is written back for this clean type afterwards.
     */
    @Override
    protected void onItemsRemoved(List removedItems) {
        super.onItemsRemoved(removedItems);
        ArrayList<String> packageNames = new ArrayList();
        for (BaseAppUselessModel model : (List<BaseAppUselessModel>) removedItems) {
            packageNames.add(model.getPackageName());
        }

        for (int i = 0; i < removedItems.size(); i++) {
            BaseAppUselessModel model = (BaseAppUselessModel) removedItems.get(i);
            this.rootGroup.removeChild(model);
            ScanResultManager.getInstance(this).removeModel(this.rootGroup.getKey(), model);
            this.mAdapter.removeItem(model);
        }

        ScanResultManager.getInstance(this).updateSizes(new SelmeVioType[]{getCleanType()},
                new long[]{this.rootGroup.getSize()});
        // The create-icon dialog is offered only when privacy consent allows it; any Throwable it
        // raises is logged so that updateViews still runs.
        if (MiuiPrivacyHelper.isPrivacyAllowed(this)) {
            try {
                HybridAccessoryClient.showCreateIconDialog(this, packageNames);
            } catch (Throwable t) {
                android.util.Log.w(TAG, "showCreateIconDialog failed (SDK bug)", t);
            }
        }

        updateViews();
    }

    @Override
    protected void onItemScanned(BaseAppUselessModel item) {
        this.mAdapter.addItem(item);
    }

    /**
     * Marks the scan as done and re-sorts the adapter. The scroll to the top is posted so it runs
     * after layout, and the null check is repeated because onDestroy may clear the layout before
     * the Runnable runs.
     */
    @Override
    public void prepareData() {
        this.mScaned = true;
        this.mAdapter.resortAndNotify();
        if (this.mInstalledAppsLayout != null) {
            this.mInstalledAppsLayout.post(new Runnable() {
                public void run() {
                    if (mInstalledAppsLayout != null) {
                        mInstalledAppsLayout.scrollToPosition(0);
                    }
                }
            });
        }
    }

    @Override
    public String getStatName() {
        return "install_app";
    }

    @Override
    public boolean needApplyPaddingContent() {
        return true;
    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }

    /**
     * Cancelling the progress dialog before a scan has finished closes the whole screen; after the
     * scan it only closes the dialog.
     */
    public void onCancel(DialogInterface dialog) {
        if (!this.mScaned) {
            finish();
        }
    }

    /**
     * Walks the adapter items from last to first, so mUninstallModels ends up in reverse display
     * order. Its last element is therefore the topmost checked item, and that item's name is used
     * in the message. hasCacheData becomes true if any checked AppUselessModel has a cache size
     * above zero.
     */
    public void onCleanButtonClicked(View btn) {
        Log.d(TAG, "cleanButtonClicked");
        Resources res = getResources();
        this.mUninstallModels.clear();
        List<InstalledAppModel> items = this.mAdapter.getItems();
        int index = items.size() - 1;
        boolean hasCacheData = false;

        while (index >= 0) {
            InstalledAppModel model = items.get(index);
            if (model != null && model.isChecked()) {
                this.mUninstallModels.add(model);
                hasCacheData |= model instanceof AppUselessModel && ((AppUselessModel) model).getCacheSize() > 0;
            }
            index--;
        }

        // Non-short-circuit &, so CompatUtils.isSupported() is always evaluated.
        boolean shouldClearCache = CompatUtils.isSupported() & hasCacheData;
        // isAnyPackageInUse reads mUninstallModels, so this check has to come after the loop fills
        // it.
        if (isAnyPackageInUse()) {
            AlteRelStatHelper.InstalledApp.recordDialogExpose("\u624b\u673a\u7ba1\u5bb6_\u5783\u573e\u6e05\u7406");
        }

        int count = this.mUninstallModels.size();
        // Falls back to an empty name when nothing is selected or the last entry is null.
        String appName = count > 0 && this.mUninstallModels.get(count - 1) != null
                ? this.mUninstallModels.get(count - 1).getAppName()
                : "";

        String message;
        // Exactly one app uses the single-item string. Any other count, zero included, uses the
        // plural form with (name, count). If the resource's format specifiers expect the other
        // order, IllegalFormatConversionException is caught and the call is retried with (count,
        // name).
        if (count == 1) {
            message = res.getString(R.string.delete_junk_dialog_message_one, appName);
        } else {
            try {
                message = res.getQuantityString(R.plurals.delete_junk_dialog_message,
                        count, appName, count);
            } catch (IllegalFormatConversionException e) {
                message = res.getQuantityString(R.plurals.delete_junk_dialog_message,
                        count, count, appName);
            }
        }

        // Cache and more than one app uses the plural cache text; cache with one app or fewer uses
        // the single cache text; otherwise the text is chosen by whether the count is above one.
        // For example, three checked apps with one cached app on a supported device give
        // choose_app_cache_clean_content.
        String cacheMessage = shouldClearCache && count > 1
                ? res.getString(R.string.choose_app_cache_clean_content)
                : (shouldClearCache
                ? res.getString(R.string.choose_app_cache_clean_content_single)
                : (count > 1 ? res.getString(R.string.choose_applications)
                : res.getString(R.string.choose_application)));

        // The helper is created on the first click and reused after that.
        if (this.dialogHelper == null) {
            this.dialogHelper = new ConfirmDialogHelper(this);
        }

        this.dialogHelper.show(this, message, cacheMessage, new ConfirmDialogHelper.ConfirmCallback() {
            public void onCancel() {
                Log.d(TAG, "cancel diaglog");
                if (isAnyPackageInUse()) {
                    AlteRelStatHelper.InstalledApp.recordDialogClick("\u53d6\u6d88");
                }
            }

            // Shows the progress dialog before cleanItems starts and logs each package with its
            // clean record. The stat click is recorded after cleaning is requested.
            public void onConfirm(boolean clearCache) {
                if (mUninstallModels.size() > 0) {
                    Log.d(TAG, "confirm uninstall apps, count:" + mUninstallModels.size());
                    showProgressDialog(R.string.progress_uninstalling);
                    for (BaseAppUselessModel model : mUninstallModels) {
                        AlteRelLogger.info(TAG, "(SelmeVio AppInstalled)clear package name:" + model.getPackageName());
                        AlteRelLogger.info(TAG, "(SelmeVio AppInstalled)" + AlteRelLogger.formatCleanRecord(model));
                    }
                    cleanItems(mUninstallModels);

                    if (isAnyPackageInUse()) {
                        AlteRelStatHelper.InstalledApp.recordDialogClick("\u5378\u8f7d");
                    }
                }
            }
        });

        // The sort type is recorded on every click, whatever the dialog's outcome.
        recordSortType();
    }

    /**
     * Acts only after the scan and only for the search view. If the list is settling (scroll state
     * 2), the fling is stopped before the search action mode starts.
     */
    public void onClick(View v) {
        if (this.mScaned && v == this.mSearchView) {
            RecyclerView recyclerView = this.mInstalledAppsLayout.getRecyclerView();
            if (recyclerView != null && recyclerView.getScrollState() == 2) {
                recyclerView.stopScroll();
                if (getAppCompatActionBar() != null) {
                    getAppCompatActionBar().z(0);
                }
            }
            startActionMode(this.mActionModeCallback);
            AlteRelStatHelper.InstalledApp.recordAction("search_click");
        }
    }

    /**
     * Matches the layout's bottom padding to the inset's bottom edge, and sets it only when the
     * value differs.
     */
    public void onContentInsetChanged(Rect insets) {
        super.onContentInsetChanged(insets);

        if (this.mInstalledAppsLayout != null && insets != null) {
            int insetBottom = insets.bottom;
            int currentPadding = this.mInstalledAppsLayout.getPaddingBottom();
            if (currentPadding != insetBottom) {
                this.mInstalledAppsLayout.setPadding(this.mInstalledAppsLayout.getPaddingLeft(),
                        this.mInstalledAppsLayout.getPaddingTop(),
                        this.mInstalledAppsLayout.getPaddingRight(),
                        insetBottom);
            }
        }
    }

    /**
     * Views are looked up first. The spinner header is inflated against the RecyclerView without
     * being attached, and is later given to the adapter as its header. rootGroup is sorted before
     * its children move to the pending list, so restored models arrive in comparator order.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_installed_apps_uninstall);
        ActivityHelper.setupActionBar(this);

        mRootView = this.findViewById(android.R.id.content);
        mVgContainer = this.findViewById(R.id.container);
        mSearchView = findViewById(R.id.search_view);
        mTvSearchHint = mSearchView.findViewById(android.R.id.input);
        mInstalledAppsLayout = this.findViewById(R.id.installed_apps_container);
        mVActionBarOverlay = this.findViewById(R.id.action_bar_overlay);
        ScreenUtils.applyBottomInsetsPadding(mInstalledAppsLayout, getApplicationContext());
        mVgFooter = this.findViewById(R.id.footer_view);
        mVHint = this.findViewById(R.id.v_hint);
        tvSummary = this.findViewById(R.id.tv_summary);
        RecyclerView recyclerView = mInstalledAppsLayout.getRecyclerView();
        mSpinnerHeaderView = LayoutInflater.from(this).inflate(R.layout.smc_uninstall_spinner_item, recyclerView, false);
        mSpinner = mSpinnerHeaderView.findViewById(R.id.v_spinner);
        mSpinner.setVisibility(View.VISIBLE);
        mSpinner.setOnItemSelectedListener(this);
        this.mSearchView.setOnClickListener(this);
        mInstalledAppsLayout.setCleanButtonClickListener(this);
        // Sorting here fixes the order of mPendingAddedModels before the adapter is built.
        rootGroup.sortChild(this.mSortComparator);

        // Models from an earlier scan are taken out here and handed to the adapter in updateView().
        if (!rootGroup.isEmpty()) {
            mPendingAddedModels = new ArrayList(rootGroup.getChilds());
            rootGroup.getChilds().clear();
        }

        mAdapter = new InstalledAppAdapter();
        mAdapter.applyComparator(mSortComparator);
        mAdapter.setOnItemClickListener(this);

        mInstalledAppsLayout.setInstalledAppAdapter(mAdapter);
        mInstalledAppsLayout.getRecyclerView().addItemDecoration(new HeaderDecoration(this));

        // Pauses image loading while the list settles (state 2) and resumes it when the list is
        // idle (state 0); dragging (state 1) leaves it as it is.
        mInstalledAppsLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (ImageLoader.getInstance().isInited()) {
                    if (newState == 2) {
                        ImageLoader.getInstance().pause();
                    } else if (newState == 0) {
                        ImageLoader.getInstance().resume();
                    }
                }
            }
        });

        mAdapter.setSpinnerHeaderView(mSpinnerHeaderView);

        if (mVActionBarOverlay != null) {
            setupActionBarOverlay(mVActionBarOverlay);
        }

        if (recyclerView != null) {
            recyclerView.setClipToPadding(false);
            reserveBottomBarPadding(recyclerView, this.findViewById(R.id.cl_bottom_bar));
        }

        // updateView puts the pending models back into rootGroup, so the child count check below
        // sees the restored data and skips a new scan.
        updateView();

        if (rootGroup.getChildCount() == 0) {
            checkPermissionThenScan();
        } else {
            this.mScaned = true;
        }

        this.subtitle = "installed_app";
        // Records how the screen was entered, using "unknown" when no channel is given.
        String channel = IntentUtil.getExtraOrData(getIntent(), "enter_homepage_way");
        AlteRelStatHelper.InstalledApp.recordChannel(TextUtils.isEmpty(channel) ? "unknown" : channel);
        CleanSettings.getInstance(this).createEditor().setPlannedNotUsedAppCount(0).apply();
        resetCacheLimits();
        this.isInForeground = true;
        this.updateModels = false;
        applyLayoutMargins();
        tvSummary.setAccessibilityTraversalAfter(R.id.search_constraint);
    }

    /**
     * Releases the layout, clears the scroll listeners and detaches the adapter, then nulls the
     * layout so later updateViews calls and the posted scroll in prepareData do nothing.
     */
    protected void onDestroy() {
        super.onDestroy();
        InstalledAppsLayout layout = this.mInstalledAppsLayout;
        if (layout != null) {
            layout.onDestroyView();
            RecyclerView recyclerView = this.mInstalledAppsLayout.getRecyclerView();
            if (recyclerView != null) {
                recyclerView.clearOnScrollListeners();
                recyclerView.setAdapter(null);
            }
        }

        this.mInstalledAppsLayout = null;
    }

    /**
     * Refreshes the button state, then rebinds only the clicked row with a click payload.
     */
    public void onItemClicked(int position) {
        updateViews();
        this.mAdapter.notifyItemChanged(position, "payload_type_click");
    }

    /**
     * Uses the spinner's own selected position rather than the position argument.
     */
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        setSortMode(this.mSpinner.getSelectedItemPosition());
    }

    public void onNothingSelected(AdapterView adapterView) {
    }

    /**
     * Forwards the pause to the layout, which relies on mInstalledAppsLayout not yet being null.
     */
    protected void onPause() {
        super.onPause();
        this.mInstalledAppsLayout.onPauseView();
    }

    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().resume();
        }

        this.mInstalledAppsLayout.onResumeView();
    }

    /**
     * Returns true when any selected package appears in the whitelist from PreferenceStore; the
     * debug flag forces false. The result is a boxed Boolean that callers unbox in if conditions.
     */
    public Boolean isAnyPackageInUse() {
        if (SecurityDebugConfig.debugEnabled) {
            return Boolean.FALSE;
        }
        List whiteListApps = PreferenceStore.getWhiteListApps();
        if (!this.mUninstallModels.isEmpty()) {
            for (BaseAppUselessModel model : this.mUninstallModels) {
                if (whiteListApps.contains(model.getPackageName())) {
                    return Boolean.TRUE;
                }
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Margin is miuixBasePadding plus viewpoint_margin, applied to both the start and end of the
     * hint view.
     */
    public void applyLayoutMargins() {
        int margin = this.miuixBasePadding + getResources().getDimensionPixelSize(R.dimen.viewpoint_margin);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.mVHint.getLayoutParams();
        ((ViewGroup.MarginLayoutParams) params).setMarginStart(margin);
        ((ViewGroup.MarginLayoutParams) params).setMarginEnd(margin);
        this.mVHint.setLayoutParams(params);
    }

    /**
     * The progress dialog can be cancelled with back but not by touching outside it, and
     * cancelling reaches onCancel in this activity.
     */
    @Override
    protected void showProgressDialog(int resId) {
        super.showProgressDialog(resId);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setOnCancelListener(this);
    }
}
