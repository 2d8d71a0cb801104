/*
 * On confirm, collects the checked, non-null items of the activity's group, then shows a progress
 * dialog unless the activity reports an international build and passes the list to cleanItems.
 */
package com.miui.optimizecenter.selmevio.video;

import com.miui.alterel.R;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.selmevio.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

class VideoConfirmListener implements ConfirmDialog.ConfirmCallback {
    final VideoListActivity activity;

    VideoConfirmListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(boolean checked) {
        List items = new ArrayList();
        // Scanning from the last index down puts the items in reverse group order, e.g. checked
        // indices 1 and 3 give [3, 1].
        for (int i = activity.group.getCount() - 1; i >= 0; --i) {
            CleanModel item = activity.group.getItem(i);
            if (item != null && item.isChecked()) {
                items.add(item);
            }
        }
        // Nothing checked means no dialog and no clean.
        if (items.size() > 0) {
            if (!activity.isInternationalBuild()) {
                activity.showProgressDialog(R.string.hints_quick_cleanning);
            }
            activity.cleanItems(items);
        }
    }

    @Override
    public void onCancel() {
    }
}
