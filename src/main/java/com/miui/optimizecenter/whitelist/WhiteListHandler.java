/*
 * Turns the whitelist screen's UI events into changes to the activity's itemsByGroup map, groups,
 * adapter and list view. handleMessage routes 2020 (scan finished) to a group rebuild and 2024
 * (item checkbox, from WhiteListItemView) to recomputing that item's group state. It routes 2025
 * (header toggle, from WhiteListHeaderView) to copying the group state down to its items, and 2023
 * to removing checked entries. Every message then ends by enabling the cleanup button only when
 * some item is checked.
 */
package com.miui.optimizecenter.whitelist;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.Toast;

import com.miui.alterel.R;
import com.miui.optimizecenter.common.WhiteListEventHandler;
import com.miui.optimizecenter.selmevio.appdata.StateButton;
import com.miui.optimizecenter.scan.ScanOptions;
import com.miui.optimizecenter.widget.recyclerview.group.BaseGroupItem;

import java.util.ArrayList;
import java.util.List;

class WhiteListHandler extends WhiteListEventHandler {
    final WhiteListActivity activity;

    WhiteListHandler(WhiteListActivity activity) {
        this.activity = activity;
    }

    /**
     * Stops at the first checked item; an empty map gives false. The cast through raw List
     * reinterprets each map value, so its elements must be WhiteListItem2.
     */
    private boolean hasCheckedItems() {
        if (activity.itemsByGroup.isEmpty()) {
            return false;
        }

        for (WhiteListItem group : activity.itemsByGroup.keySet()) {
            List<WhiteListItem2> items = (List<WhiteListItem2>) (List) activity.itemsByGroup.get(group);
            for (WhiteListItem2 item : items) {
                if (item.isChecked()) {
                    return true;
                }
            }
        }

        return false;
    }

    private void updateCleanupButton() {
        // 判断是否有选中的item
        activity.listView.setCleanupButtonEnabled(hasCheckedItems());
    }

    /**
     * Collects the checked items first, then removes each one from the scanner's whitelist for its
     * type and reloads with a LoadTask on the thread pool; with nothing checked it only shows a
     * toast.
     */
    private void removeCheckedItems() {
        if (activity.itemsByGroup.isEmpty()) {
            return;
        }

        List<WhiteListItem2> checkedItems = new ArrayList<WhiteListItem2>();
        for (WhiteListItem group : activity.itemsByGroup.keySet()) {
            List<WhiteListItem2> items = (List<WhiteListItem2>) (List) activity.itemsByGroup.get(group);
            for (WhiteListItem2 item : items) {
                if (item.isChecked()) {
                    checkedItems.add(item);
                }
            }
        }

        if (checkedItems.isEmpty()) {
            Toast.makeText(activity.appContext, R.string.toast_select_white_need_remove, Toast.LENGTH_SHORT).show();
        } else {
            for (WhiteListItem2 item : checkedItems) {
                if (item.isChecked()) {
                    // Types without a case here, such as PKG_NAME, are left in the scanner
                    // untouched.
                    switch (item.getType()) {
                        case CACHE:
                            activity.scanner.removeCacheWhiteList(item.getPath());
                            break;

                        case AD:
                            activity.scanner.removeAdWhiteList(item.getPath());
                            break;

                        case APK:
                            activity.scanner.removeApkWhiteList(item.getPath());
                            break;

                        case RESIDUAL:
                            activity.scanner.removeResidualWhiteList(item.getPath());
                            break;

                        case LARGE_FILE:
                            activity.scanner.removeLargeFileWhiteList(item.getPath());
                            break;
                    }
                }
            }
            activity.new LoadTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Rebuilds one group entry per key of itemsByGroup, in the map's key order. The button value
     * set here is replaced by the updateCleanupButton call that follows in handleMessage, which
     * looks at checked items rather than group count.
     */
    private void rebuildGroups() {
        activity.groups.clear();
        for (WhiteListItem group : activity.itemsByGroup.keySet()) {
            BaseGroupItem item = new BaseGroupItem<>(group, (List) activity.itemsByGroup.get(group), true);
            activity.groups.add(item);
        }
        activity.listView.setCleanupButtonEnabled(activity.itemsByGroup.size() > 0);
        activity.adapter.notifyRecyclerViewData();
        activity.listView.setEmptyViewShown(activity.groups.size() == 0);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2020:
                onScanFinished((ScanOptions) msg.obj);
                break;

            case 2024:
                onGroupStateChanged((WhiteListType) msg.obj);
                break;

            case 2025:
                onGroupCheckChanged((WhiteListType) msg.obj);
                break;

            case 2023:
                removeCheckedItems();
                break;
        }

        // Runs for every code, including ones not listed above.
        updateCleanupButton();
    }

    /**
     * Finds the first group of the given type and returns if there is none; otherwise it copies
     * that group's checked flag to every item, e.g. a header toggled to checked checks all five of
     * its items.
     */
    private void onGroupCheckChanged(WhiteListType whiteListType) {
        WhiteListItem target = null;
        for (WhiteListItem group : activity.itemsByGroup.keySet()) {
            if (group.getType() == whiteListType) {
                target = group;
                break;
            }
        }
        if (target == null) {
            return;
        }

        List<WhiteListItem2> items = (List<WhiteListItem2>) (List) activity.itemsByGroup.get(target);
        boolean checked = target.isChecked();
        for (WhiteListItem2 item : items) {
            item.setChecked(checked);
        }
        activity.adapter.notifyGroupChanged(target, true);
        updateCleanupButton();
    }

    private void onScanFinished(ScanOptions options) {
        rebuildGroups();
    }

    /**
     * The group becomes CHECKED only when every item is checked, so 3 of 3 checks it and 2 of 3
     * unchecks it; an empty group counts as fully checked, since 0 equals 0.
     */
    private void onGroupStateChanged(WhiteListType whiteListType) {
        WhiteListItem target = null;
        for (WhiteListItem group : activity.itemsByGroup.keySet()) {
            if (group.getType() == whiteListType) {
                target = group;
                break;
            }
        }
        if (target == null) {
            return;
        }

        List<WhiteListItem2> items = (List<WhiteListItem2>) (List) activity.itemsByGroup.get(target);
        int checkedCount = 0;
        for (WhiteListItem2 item : items) {
            checkedCount += item.isChecked() ? 1 : 0;
        }

        if (checkedCount == items.size()) {
            target.setStateListener(StateButton.CheckState.CHECKED);
            target.setChecked(true);
        } else {
            target.setStateListener(StateButton.CheckState.UNCHECK);
            target.setChecked(false);
        }
        activity.adapter.notifyGroupChanged(target, false);
        activity.listView.refreshHeader();
        updateCleanupButton();
    }
}
