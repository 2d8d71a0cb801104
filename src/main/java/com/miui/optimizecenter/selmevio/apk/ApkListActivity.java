/*
 * Shows scanned APK files as checkable, grouped rows and deletes the checked ones after a
 * confirmation dialog. onCreate moves any models already in rootGroup into pendingModels. Once the
 * adapter exists, updateView replays them through onItemScanned, which files each ApkModel into an
 * installed group or an other group inside the groups list. The adapter was built on that same
 * groups list, so every change to groups is followed by reload or notify calls. Removals reported
 * by the base class go through onItemsRemoved, which trims groups and drops empty ones. After
 * changes, the cleanup button and the empty state are recomputed from the checked size and the
 * total child count.
 */
package com.miui.optimizecenter.selmevio.apk;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import ui.card.CardItemDecoration;
import com.miui.optimizecenter.enums.ApkStatus;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.selmevio.AbstractSelmeVioActivity;
import com.miui.optimizecenter.selmevio.ConfirmDialogHelper;
import com.miui.optimizecenter.selmevio.SelmeVioType;
import com.miui.optimizecenter.manager.models.ApkModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.BaseGroupModel;

import format.SizeFormatter;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;
import com.miui.optimizecenter.widget.recyclerview.model.ChildItem;
import selmevio.model.IndexedModel;
import app.notification.NotificationCanceller;
import app.sort.UselessAppStateComparator;
import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import miui.os.Build;

public class ApkListActivity extends AbstractSelmeVioActivity implements ApkListActivityView.CleanButtonListener {

    /**
     * Null before onCreate sets it and after onDestroy clears it. Most methods check for null and
     * do nothing in that case.
     */
    private ApkListAdapter adapter;
    private ApkListActivityView activityView;
    private RelativeLayout contentLayout;
    /**
     * List of BaseGroupItem that is handed to the adapter's constructor. onItemScanned holds at
     * most one group per title, so it has at most two entries.
     */
    private final List groups = new ArrayList();
    /**
     * Sorts rootGroup in onCreate and each group's children after an insert. It is also returned
     * by getComparator.
     */
    private final UselessAppStateComparator comparator = new UselessAppStateComparator();
    /**
     * Holds the models moved out of rootGroup in onCreate. refreshUi re-adds each one through
     * onItemUpdated so that it lands in a group. The field is null once drained.
     */
    private List pendingModels;

    /**
     * Passes row events from the adapter to the activity. A click opens the clean options dialog,
     * a check change refreshes the affected rows and the button, and a long click is not consumed.
     */
    private class ApkItemListener implements ApkListAdapter.ItemListener {

        @Override
        public boolean onItemLongClick(ApkModel apkUselessModel) {
            return false;
        }

        @Override
        public void onItemClick(ApkModel apkUselessModel) {
            ApkListActivity.this.showCleanOptionsDialog(apkUselessModel, 0, 1, 3);
        }

        @Override
        public void onItemChecked(Object item) {
            // Rows are redrawn first, then updateView recomputes the button from the new checked
            // size.
            ApkListActivity.this.refreshItem(item);
            ApkListActivity.this.updateView();
        }
    }

    @Override
    public Comparator getComparator() {
        return this.comparator;
    }

    @Override
    public SelmeVioType getCleanType() {
        return SelmeVioType.APK;
    }

    /**
     * The button is enabled only when the checked size is above zero. With zero it is disabled and
     * its text gets an empty string as the size argument. Nothing happens while the adapter is
     * null.
     */
    private void updateCleanupButton() {
        ApkListAdapter apkListAdapter = this.adapter;
        if (apkListAdapter != null) {
            long checkedSize = apkListAdapter.getCheckedSize();
            this.activityView.setCleanupButtonEnabled(checkedSize > 0);
            this.activityView.setCleanupButtonText(getString(2131820692, new Object[]{checkedSize > 0 ? SizeFormatter.format(this, checkedSize) : ""}));
        }
    }

    /**
     * Finds the flat position of the header of the group that holds the changed model. Each group
     * passed over adds its child count plus one for its header. Example: groups with 3 and 2
     * children, with the model in the second group, give 0 + 4 = 4. If no group matches, the
     * result is the total row count.
     */
    private void refreshItem(Object changedModel) {
        if (this.adapter != null) {
            int beginPosition = 0;
            int i = 0;
            while (true) {
                if (i >= this.groups.size()) {
                    break;
                }
                BaseGroupModel baseGroupModel = (BaseGroupModel) ((BaseGroupItem) this.groups.get(i)).getGroupData();
                if (changedModel instanceof BaseGroupModel) {
                    if (baseGroupModel == changedModel) {
                        break;
                    }
                } else if ((changedModel instanceof ApkModel) && baseGroupModel.getChilds().indexOf(changedModel) != -1) {
                    break;
                }
                beginPosition += baseGroupModel.getChildCount() + 1;
                i++;
            }
            // For a group, the header and all of its children are redrawn, since check-all changes
            // every child.
            if (changedModel instanceof BaseGroupModel) {
                this.adapter.notifyRangeChanged(beginPosition, ((BaseGroupModel) changedModel).getChildCount() + 1);
            } else if (changedModel instanceof ApkModel) {
                // The header is redrawn so that its check-all label reflects the child's new
                // state. The child row itself is then located through the adapter.
                this.adapter.notifyItemChanged(beginPosition);
                ApkListAdapter apkListAdapter = this.adapter;
                apkListAdapter.notifyItemChanged(apkListAdapter.getPosition(changedModel));
            }
        }
    }

    @Override
    public void updateView() {
        List list = this.pendingModels;
        if (list != null) {
            for (BaseAppUselessModel model : (List<BaseAppUselessModel>) list) {
                this.rootGroup.addChild(model);
                onItemScanned(model);
            }
            this.pendingModels.clear();
            this.pendingModels = null;
        }
        updateCleanupButton();
    }

    /**
     * Assumes every removed item is an ApkModel held in one of the groups. Items not found
     * in any group are ignored.
     */
    @Override
    protected void onItemsRemoved(List removedItems) {
        super.onItemsRemoved(removedItems);
        if (this.adapter != null) {
            // First pass: for each removed model, records the index of the first group that
            // contains it, together with that group's list item.
            ArrayList removed = new ArrayList();
            for (BaseAppUselessModel baseAppUselessModel : (List<BaseAppUselessModel>) removedItems) {
                for (int i = 0; i < this.groups.size(); i++) {
                    ChildItem listItem = ((BaseGroupItem) this.groups.get(i)).getListItem();
                    if (listItem != null && listItem.getData() instanceof BaseGroupModel
                            && ((BaseGroupModel) listItem.getData()).getChilds().indexOf(baseAppUselessModel) >= 0) {
                        removed.add(new IndexedModel(i, baseAppUselessModel, listItem));
                        break;
                    }
                }
            }
            // Records are handled from the last to the first, in the reverse order of
            // removedItems.
            for (int k = removed.size() - 1; k >= 0; k--) {
                IndexedModel indexedModel = (IndexedModel) removed.get(k);
                // The child's flat position is looked up before it is removed. A value of -1 means
                // the adapter does not show it, and the record is skipped.
                int childPosition = this.adapter.getPosition(indexedModel.model);
                if (childPosition != -1) {
                    BaseGroupModel group = (BaseGroupModel) ((BaseGroupItem) this.groups.get(indexedModel.index)).getGroupData();
                    if (group != null) {
                        int childIndex = group.getChilds().indexOf((BaseAppUselessModel) indexedModel.model);
                        if (childIndex != -1) {
                            group.getChilds().remove(childIndex);
                            this.adapter.notifyRemoved(childPosition);
                        }
                        // The header position is taken after the child has been removed from the
                        // group.
                        int headerPosition = this.adapter.getPosition(indexedModel.parent);
                        // A group left with no children is removed from groups and its header row
                        // is removed. Otherwise, only the header is redrawn so its size and
                        // check-all label update.
                        if (group.getChildCount() == 0) {
                            this.groups.remove(indexedModel.index);
                            this.adapter.notifyRemoved(headerPosition);
                        } else {
                            this.adapter.notifyRangeChanged(headerPosition, 1);
                        }
                    }
                }
            }
            // After all records are handled, the button and the empty state are recomputed and the
            // adapter is told that its data changed.
            updateCleanupButton();
            updateEmptyState();
            this.adapter.notifyDataUpdated();
        }
    }

    /**
     * The item must be an ApkModel. Groups are matched by their title string, so the two
     * title resources must differ. An existing group takes the item and is re-sorted with
     * comparator.
     */
    @Override
    protected void onItemScanned(BaseAppUselessModel updatedItem) {
        if (this.adapter != null) {
            ApkStatus versionFlag = ((ApkModel) updatedItem).getApkInfo();
            String groupTitle;
            boolean isInstallGroup;
            // Any status other than INSTALLED or INSTALLED_OLD, including null, goes to the
            // non-installed group.
            if (versionFlag != ApkStatus.INSTALLED && versionFlag != ApkStatus.INSTALLED_OLD) {
                groupTitle = getResources().getString(2131820620);
                isInstallGroup = false;
            } else {
                groupTitle = getResources().getString(2131820618);
                isInstallGroup = true;
            }
            int insertPosition = 0;
            BaseGroupModel group;
            // Looks for a group whose description equals the title. If one is found, the item is
            // added and the group's children are re-sorted.
            while (true) {
                if (insertPosition >= this.groups.size()) {
                    group = null;
                    break;
                }
                group = (BaseGroupModel) ((BaseGroupItem) this.groups.get(insertPosition)).getGroupData();
                if (groupTitle.equals(group.getGroupDesc())) {
                    group.addChild(updatedItem);
                    group.sortChild(this.comparator);
                    group.getChilds().indexOf(updatedItem);
                    break;
                }
                group.getChildCount();
                insertPosition++;
            }
            // When no group has this title, a new group is created holding only this item.
            if (group == null) {
                BaseGroupModel newGroup = new BaseGroupModel();
                newGroup.setGroupDesc(groupTitle);
                newGroup.addChild(updatedItem);
                // Installed APKs form the first group, the others are appended
                if (isInstallGroup) {
                    this.groups.add(0, new BaseGroupItem(newGroup, newGroup.getChilds(), true));
                } else {
                    // The non-installed group goes to the end. Because a new installed group is
                    // inserted at index 0, the installed group is first whenever both exist.
                    this.groups.add(this.groups.size(), new BaseGroupItem(newGroup, newGroup.getChilds(), true));
                }
                // A new group returns after reload alone. An existing group is also followed by
                // notifyDataUpdated.
                this.adapter.reload();
                return;
            }
            this.adapter.reload();
            this.adapter.notifyDataUpdated();
        }
    }

    @Override
    public void prepareData() {
        updateEmptyState();
        ApkListAdapter apkListAdapter = this.adapter;
        if (apkListAdapter != null) {
            apkListAdapter.reload();
        }
    }

    /**
     * Adds up the children of every group. A total of zero shows the empty view and hides the list
     * and the button. activityView must already be set, which onCreate does first.
     */
    private void updateEmptyState() {
        int count = 0;
        for (int i = 0; i < this.groups.size(); i++) {
            count += ((BaseGroupModel) ((BaseGroupItem) this.groups.get(i)).getGroupData()).getChildCount();
        }
        this.activityView.showEmptyState(count == 0);
    }

    /**
     * A null intent is ignored. Otherwise the entry channel is recorded and the rubbish
     * notification is cancelled.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            AlteRelStatHelper.ApkList.recordChannel(intent);
            NotificationCanceller.cancelRubbishNotification(this);
        }
    }

    @Override
    public void onCleanButtonClicked(View view) {
        Resources resources = getResources();
        String title = resources.getString(2131821815);
        String message;
        ArrayList arrayList = new ArrayList();
        List adapterData = this.adapter.getAdapterData();
        // Throws NullPointerException if the adapter has no data list.
        Objects.requireNonNull(adapterData);
        for (Object model : new ArrayList(adapterData)) {
            if (model instanceof BaseAppUselessModel) {
                BaseAppUselessModel apkUselessModel = (BaseAppUselessModel) model;
                if (apkUselessModel.isChecked()) {
                    arrayList.add(apkUselessModel);
                }
            }
        }
        int count = arrayList.size();
        Object[] objArr = new Object[1];
        objArr[0] = Integer.valueOf(count);
        message = resources.getQuantityString(2131689538, count, objArr);
        if (this.dialogHelper == null) {
            this.dialogHelper = new ConfirmDialogHelper(this);
        }
        this.dialogHelper.show(this, title, message, new ConfirmDialogHelper.ConfirmCallback() {
            @Override
            public void onConfirm(boolean z) {
                // Confirming with nothing checked does nothing. Otherwise the progress dialog is
                // shown before cleaning starts. The confirm flag is not used.
                if (count > 0) {
                    ApkListActivity.this.showProgressDialog(2131821191);
                    ApkListActivity.this.cleanItems(arrayList);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Order matters here. rootGroup is emptied into pendingModels, and the adapter is created
     * before refreshUi. onItemUpdated returns early while the adapter is null, so the models would
     * otherwise never be grouped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558675);
        this.contentLayout = findViewById(2131362064);
        ApkListActivityView apkListActivityView = findViewById(2131361928);
        this.activityView = apkListActivityView;
        apkListActivityView.setmCleanButtonClicklistener(this);
        ScreenUtils.applyBottomInsetListener(this.activityView, getApplicationContext());
        // Sorting here makes updateView replay the pending models in comparator order. Each group
        // is sorted again on every insert.
        this.rootGroup.sortChild(this.comparator);
        if (!this.rootGroup.isEmpty()) {
            this.pendingModels = new ArrayList(this.rootGroup.getChilds());
            this.rootGroup.getChilds().clear();
        }
        ApkListAdapter apkListAdapter = new ApkListAdapter(this, this.groups);
        this.adapter = apkListAdapter;
        this.activityView.setListAdapter(apkListAdapter);
        this.adapter.setItemListener(new ApkItemListener());
        this.activityView.getRecyclerView().addItemDecoration(new CardItemDecoration(this));
        // The foreground flag is set before updateView runs the replay.
        this.isInForeground = true;
        updateView();
        // refreshUi has refilled rootGroup by this point. An empty model here means there were no
        // earlier results, so a scan is requested.
        if (this.rootGroup.isEmpty()) {
            checkPermissionThenScan();
        }
        // The launch intent is always handled here. onNewIntent skips it on global builds.
        parseIntent(getIntent());
        updateEmptyState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.activityView.destroy();
        RecyclerView rv = this.activityView.getRecyclerView();
        if (rv != null) {
            rv.setAdapter(null);
            rv.clearOnScrollListeners();
        }
        ApkListAdapter apkListAdapter = this.adapter;
        if (apkListAdapter != null) {
            apkListAdapter.setItemListener(null);
            this.adapter = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents are handled only when the build is not a global build.
        if (!Build.IS_GLOBAL_BUILD) {
            parseIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.activityView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.activityView.resume();
    }

    @Override
    public void updateExtraPagePadding(int paddingStart, int paddingEnd) {
        super.updateExtraPagePadding(paddingStart, paddingEnd);
        RelativeLayout relativeLayout = this.contentLayout;
        relativeLayout.setPadding(paddingStart, relativeLayout.getPaddingTop(), paddingEnd, this.contentLayout.getPaddingBottom());
    }
}
