/*
 * Shows whitelisted entries in one group per entry type and lets the user check entries and remove
 * them from the whitelist. onCreate builds the list and starts a WhiteListLoadTask. When that task
 * finishes it fills whiteList and posts message 2020 to the inner event handler, which rebuilds
 * items and reloads the adapter. Check changes and the remove action also arrive as handler
 * messages (2025, 2024, 2023), and removal calls scanResult and then starts a fresh load.
 * whiteList, items and scanResult are therefore shared: the task writes them and the handler reads
 * them, while the pinned group row is published through containerViewData so its theme can be
 * reapplied.
 */
package com.miui.optimizecenter.whitelist;

import com.miui.optimizecenter.selmevio.appdata.StateButton.CheckState;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.decor.SpacingItemDecoration;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.common.EventHandler;
import com.miui.optimizecenter.common.base.BaseActivity;
import com.miui.optimizecenter.widget.recyclerview.header.StickyLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.actionbar.ActivityHelper;
import app.display.DisplayModeHelper;
import app.util2.ScreenUtils;

import layout.LayoutSpacing;
import layout.ViewSpacing;

import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;

import callback.WhiteListCallback;

/**
 * Screen that lists whitelisted entries grouped by WhiteListType, lets the user check entries and
 * removes the checked ones from the whitelist through scanResult.
 */
public class WhiteListActivity extends BaseActivity implements WhiteListCallback {
    private View anchorView;
    /**
     * Color painted on the pinned header; updateBackgroundColor recomputes it in onCreate and on
     * each configuration change.
     */
    private int backgroundColor;
    /**
     * Kept as a field so configChange can update its spacing in place.
     */
    private SpacingItemDecoration itemDecoration;
    private WhiteListAdapter adapter;
    private Context appContext;
    /**
     * Maps each WhiteListItem to its item list. WhiteListLoadTask fills it and the event handler
     * reads it. Iteration follows GroupComparator, so that comparator sets the display order of
     * groups.
     */
    protected Map whiteList;
    protected WhiteListActivityView whiteListView;
    /**
     * Flat list of BaseGroupItem rows, one per whiteList key; the adapter is given this same list
     * object, and loadItems clears and refills it in place.
     */
    protected List items;
    /**
     * Set by WhiteListLoadTask.showResult before it fills whiteList, and whiteList is cleared
     * whenever a load starts, so scanResult is non-null whenever whiteList has entries;
     * cleanCheckedItems relies on that.
     */
    protected WhiteListManager scanResult;
    
    /**
     * Created in the constructor, so it exists before onCreate hands it to the view, the adapter
     * and each load task.
     */
    protected EventHandler eventHandler;
    /**
     * The group row pinned at the top of the list, or null while none is pinned.
     */
    private final MutableLiveData<View> containerViewData = new MutableLiveData<>();

    public WhiteListActivity() {
        super();
        this.eventHandler = new WhiteListEventHandler();
        // A TreeMap orders and looks up keys with the given comparator alone, so two distinct
        // group objects that compare as equal would share one slot.
        this.whiteList = new TreeMap(new ItemTypeComparator());
        this.items = new ArrayList();
    }

    /**
     * Paints the pinned header with backgroundColor and reapplies layout spacing; a null view,
     * meaning nothing is pinned, is ignored.
     */
    private void applyThemeToView(View view) {
        if (view == null) {
            return;
        }
        view.setBackgroundColor(this.backgroundColor);
        ViewSpacing.instance.apply(view, LayoutSpacing.getSpacing(getResources(), this.isTabletSpitModel(), this.isFloatingWindowTheme()));
    }

    private void updateBackgroundColor() {
        // Picks the first color resource in a floating window or when the display is not
        // immersive, otherwise the second.
        this.backgroundColor = ContextCompat.getColor(this, (this.isInFloatingWindowMode() || !DisplayModeHelper.isImmersive(this)) ? 2131099937 : 2131101359);
    }

    /**
     * Order matters here: the decoration gets the new spacing before invalidateItemDecorations
     * makes the list recompute offsets, and the color is refreshed before it is reapplied to the
     * header that is currently pinned.
     */
    @Override
    protected void configChange(Configuration configuration) {
        super.configChange(configuration);
        if (this.itemDecoration != null) {
            this.itemDecoration.setSpacing(LayoutSpacing.getSpacing(this.getResources(), this.isTabletSpitModel(), this.isFloatingWindowTheme()));
        }

        this.whiteListView.getRecyclerView().invalidateItemDecorations();
        this.updateBackgroundColor();
        applyThemeToView((View) this.getContainerViewData().getValue());
    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }

    /**
     * Keeps the list's top padding at zero after the base class reacts to a new inset, leaving
     * left, right and bottom padding unchanged; when the top is already zero nothing is set.
     */
    @Override
    public void onContentInsetChanged(Rect rect) {
        super.onContentInsetChanged(rect);
        if(this.whiteListView != null && this.whiteListView.getPaddingTop() != 0){
            this.whiteListView.setPadding(this.whiteListView.getPaddingLeft(), 0, this.whiteListView.getPaddingRight(), this.whiteListView.getPaddingBottom());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558707);
        this.anchorView = this.findViewById(2131362813);
        // A hover-enter accessibility event is sent to the anchor 100 ms after
        // creation, once the view is attached.
        this.anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                WhiteListActivity.this.anchorView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }, 100L);
        ActivityHelper.setupActionBar(this);
        this.updateBackgroundColor();
        this.appContext = Application.getInstance();
        this.whiteListView = this.findViewById(2131362853);
        ScreenUtils.applyBottomInsetsPadding(this.whiteListView, this.getApplicationContext());
        
        this.whiteListView.setEventHandler(this.eventHandler);
        this.adapter = new WhiteListAdapter(this.appContext, this.items, this.eventHandler);
        this.itemDecoration = new SpacingItemDecoration(LayoutSpacing.getSpacing(this.getResources(), this.isTabletSpitModel(), this.isFloatingWindowTheme()));
        
        // Each time the pinned header changes, the theme is reapplied to it; a null value on
        // detach is skipped by applyThemeToView, and with this activity as lifecycle owner
        // delivery stops once it is destroyed.
        this.getContainerViewData().observe(this, value -> this.applyThemeToView((View) value));
        
        this.whiteListView.setupList(this.adapter, new StickyLinearLayoutManager.StickyHeaderListener() {
            @Override
            public void onStickyViewAttached(View v, int position) {
                // While the header is pinned it and its descendants are hidden from accessibility
                // and it cannot take focus.
                v.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                v.setFocusable(false);
                WhiteListActivity.this.setTopStickViewData(v);
            }
            
            @Override
            public void onStickyViewDetached(View v, int position) {
                // On release the header becomes important for accessibility again and
                // focusable.
                v.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                v.setFocusable(true);
                WhiteListActivity.this.setTopStickViewData(null);
            }
        });
        
        this.whiteListView.getRecyclerView().addItemDecoration(this.itemDecoration);
        final RecyclerView recyclerView = this.whiteListView.getRecyclerView();
        if (recyclerView != null) {
            this.setupActionBarOverlay(recyclerView);
            // Posted so it runs after the first layout pass, when an inset may already be known; a
            // null inset or a top of zero leaves the padding alone.
            recyclerView.post(() -> {
                final Rect contentInset = this.getContentInset();
                if (contentInset != null && contentInset.top > 0) {
                    this.onContentInsetChanged(contentInset);
                }
            });
            this.reserveBottomBarPadding(recyclerView, this.findViewById(2131362751));
        }
        
        // Initial load without the confirmation toast; the task's constructor shows the loading
        // state and clears whiteList before the background read starts.
        new WhiteListLoadTask(this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending handler message, so a queued load
     * result or check change is not processed after the view is released; detaching the adapter
     * and scroll listeners drops the list's references to them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.whiteListView.release();
        this.eventHandler.removeCallbacksAndMessages(null);
        final RecyclerView recyclerView = this.whiteListView.getRecyclerView();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.clearOnScrollListeners();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.whiteListView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.whiteListView.onResume();
    }

    /**
     * Called by the sticky-header listener with the attached view, or with null when it detaches;
     * setValue must be called on the main thread.
     */
    @Override
    public void setTopStickViewData(View view) {
        this.containerViewData.setValue(view);
    }

    @Override
    public LiveData<View> getContainerViewData() {
        return this.containerViewData;
    }

    @Override
    protected boolean shouldApplyQ18ActionBarMediumTitle() {
        return this.isQ18NonFloatingState();
    }

    /**
     * Performs every list change, keyed by message code: 2020 rebuilds the rows, 2023 removes
     * checked entries, 2024 recomputes a group's check from its entries and 2025 pushes a group's
     * check down to its entries.
     */
    class WhiteListEventHandler extends EventHandler {
        /**
         * Returns true as soon as any entry in any group is checked; an empty map, or groups whose
         * list is null, give false.
         */
        private boolean hasCheckedItems() {
            if (WhiteListActivity.this.whiteList.isEmpty()) {
                return false;
            }
            
            final Set keySet = WhiteListActivity.this.whiteList.keySet();
            Iterator<WhiteListItem> i = (Iterator<WhiteListItem>) keySet.iterator();
            while (i.hasNext()) {
                final List<WhiteListItem2> list = (List<WhiteListItem2>) WhiteListActivity.this.whiteList.get(i.next());
                if (list == null) {
                    continue;
                }
                Iterator<WhiteListItem2> j = list.iterator();
                while (j.hasNext()) {
                    if (j.next().isChecked()) {
                        return true;
                    }
                }
            }
            return false;
        }
        
        /**
         * Recomputes the check state of the first group whose type equals target: checked only
         * when every entry is checked. With 3 entries and 2 checked, checkedCount is 2, not 3, so
         * the group becomes unchecked; an empty entry list gives 0 == 0 and marks the group
         * checked. No matching group or a null list changes nothing.
         */
        private void updateGroupState(final WhiteListType target) {
            final Set keySet = WhiteListActivity.this.whiteList.keySet();
            final Iterator<WhiteListItem> iterator = (Iterator<WhiteListItem>) keySet.iterator();
            WhiteListItem whiteListGroup;
            while (true) {
                if (iterator.hasNext()) {
                    whiteListGroup = iterator.next();
                    if (whiteListGroup.getType() == target) {
                        break;
                    }
                    continue;
                }
                else {
                    whiteListGroup = null;
                    break;
                }
            }
            if (whiteListGroup == null) {
                return;
            }
            final List<? extends WhiteListItem2> list = (List<? extends WhiteListItem2>)WhiteListActivity.this.whiteList.get(whiteListGroup);
            if (list == null) {
                return;
            }
            int checkedCount = 0;
            final Iterator<? extends WhiteListItem2> iterator2 = list.iterator();
            while (iterator2.hasNext()) {
                checkedCount += (iterator2.next().isChecked() ? 1 : 0);
            }
            if (checkedCount == list.size()) {
                whiteListGroup.setStateListener(CheckState.CHECKED);
                whiteListGroup.setChecked(true);
            }
            else {
                whiteListGroup.setStateListener(CheckState.UNCHECK);
                whiteListGroup.setChecked(false);
            }
            // Redraws the group row, then the whole list, then updates the remove button.
            WhiteListActivity.this.adapter.refreshItem(whiteListGroup, false);
            WhiteListActivity.this.whiteListView.refresh();
            this.updateCleanupButton();
        }
        
        /**
         * Copies the group's own checked flag onto every entry of the first group whose type
         * equals target, so the sender must set the group's flag before posting 2025; unlike
         * updateGroupState it leaves the group's state listener alone.
         */
        private void applyGroupCheck(final WhiteListType target) {
            final Set keySet = WhiteListActivity.this.whiteList.keySet();
            final Iterator<WhiteListItem> iterator = (Iterator<WhiteListItem>) keySet.iterator();
            WhiteListItem group;
            while (true) {
                if (iterator.hasNext()) {
                    group = iterator.next();
                    if (group.getType() == target) {
                        break;
                    }
                    continue;
                }
                else {
                    group = null;
                    break;
                }
            }
            if (group == null) {
                return;
            }
            final List<WhiteListItem2> list = (List<WhiteListItem2>)WhiteListActivity.this.whiteList.get(group);
            if (list == null) {
                return;
            }
            final boolean checked = group.isChecked();
            final Iterator<WhiteListItem2> iterator2 = list.iterator();
            while (iterator2.hasNext()) {
                iterator2.next().setChecked(checked);
            }
            WhiteListActivity.this.adapter.refreshItem(group, true);
            this.updateCleanupButton();
        }
        
        /**
         * Enables the remove button only while at least one entry is checked.
         */
        private void updateCleanupButton() {
            WhiteListActivity.this.whiteListView.setCleanupButtonEnabled(this.hasCheckedItems());
        }
        
        /**
         * Collects the checked entries of all groups first, then removes each one from the stored
         * whitelist according to its type, then reloads. When nothing is checked it shows a toast
         * and stops. Entries with a null type, or a type without a case, are skipped; cache
         * entries are removed by path and package name, the others by path alone.
         */
        private void cleanCheckedItems() {
            if (WhiteListActivity.this.whiteList.isEmpty()) {
                return;
            }
            final ArrayList<WhiteListItem2> list = new ArrayList<WhiteListItem2>();
            final Iterator<WhiteListItem> iterator = (Iterator<WhiteListItem>) WhiteListActivity.this.whiteList.keySet().iterator();
            while (iterator.hasNext()) {
                final List<WhiteListItem2> list2 = (List<WhiteListItem2>) WhiteListActivity.this.whiteList.get(iterator.next());
                if (list2 == null) {
                    continue;
                }
                final Iterator<WhiteListItem2> iterator2 = list2.iterator();
                while (iterator2.hasNext()) {
                    final WhiteListItem2 whiteListItem = iterator2.next();
                    if (whiteListItem.isChecked()) {
                        list.add(whiteListItem);
                    }
                }
            }
            if (list.isEmpty()) {
                Toast.makeText(WhiteListActivity.this.appContext, 2131821847, 0).show();
                return;
            }
            final Iterator<WhiteListItem2> iterator3 = list.iterator();
            while (iterator3.hasNext()) {
                final WhiteListItem2 whiteListItem2 = iterator3.next();
                if (!whiteListItem2.isChecked()) {
                    continue;
                }
                final WhiteListType target = whiteListItem2.getType();
                if (target == null) {
                    continue;
                }
                switch (target) {
                    case CACHE: {
                        WhiteListActivity.this.scanResult.removeCacheWhiteList(whiteListItem2.getPath(), whiteListItem2.getPackageName());
                        break;
                    }
                    case APK: {
                        WhiteListActivity.this.scanResult.removeApkWhiteList(whiteListItem2.getPath());
                        break;
                    }
                    case LARGE_FILE: {
                        WhiteListActivity.this.scanResult.removeLargeFileWhiteList(whiteListItem2.getPath());
                        break;
                    }
                    case AD: {
                        WhiteListActivity.this.scanResult.removeAdWhiteList(whiteListItem2.getPath());
                        break;
                    }
                    case RESIDUAL: {
                        WhiteListActivity.this.scanResult.removeResidualWhiteList(whiteListItem2.getPath());
                        break;
                    }
                    default:
                        break;
                }
            }
            // The reload passes showToast true, so a confirmation toast appears once the refreshed
            // list is shown; its constructor at once clears whiteList and disables the button.
            new WhiteListLoadTask(WhiteListActivity.this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        
        /**
         * Rebuilds the flat row list from whiteList in the map's key order, one group row per key
         * wrapping that key's entry list, then reloads the adapter and shows the empty state when
         * no group exists.
         */
        private void loadItems() {
            WhiteListActivity.this.items.clear();
            final Iterator<WhiteListItem> iterator = (Iterator<WhiteListItem>) WhiteListActivity.this.whiteList.keySet().iterator();
            while (iterator.hasNext()) {
                final WhiteListItem group = iterator.next();
                final BaseGroupItem groupItem = new BaseGroupItem(group, (List) WhiteListActivity.this.whiteList.get(group), true);
                WhiteListActivity.this.items.add(groupItem);
            }
            // This setting lasts only until handleMessage calls updateCleanupButton after
            // loadItems returns, which enables the button only if some entry is checked.
            WhiteListActivity.this.whiteListView.setCleanupButtonEnabled(!WhiteListActivity.this.whiteList.isEmpty());
            WhiteListActivity.this.adapter.reload();
            WhiteListActivity.this.whiteListView.setEmpty(WhiteListActivity.this.items.isEmpty());
        }
        
        /**
         * message.obj must be a WhiteListType for 2024 and 2025; unknown codes do nothing but
         * still reach the final button update, which runs after every message.
         */
        @Override
        public void handleMessage(final Message message) {
            switch (message.what) {
                case 2023: {
                    this.cleanCheckedItems();
                    break;
                }
                case 2025: {
                    this.applyGroupCheck((WhiteListType)message.obj);
                    break;
                }
                case 2024: {
                    this.updateGroupState((WhiteListType)message.obj);
                    break;
                }
                case 2020: {
                    this.loadItems();
                    break;
                }
                default:
                    break;
            }
            this.updateCleanupButton();
        }
    }
}
