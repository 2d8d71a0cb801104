/*
 * Reacts to the answer given in a group detail fragment's delete-confirmation dialog. Cancelling
 * only records a count event. Confirming loads ads, passes the held items to the clean-up task
 * manager with a new CleanCallback bound to the fragment, and records the confirm event under the
 * fragment's group key.
 */
package com.miui.optimizecenter.selmevio.appclean.detail;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import cleanup.CleanUpTaskManager;
import com.miui.optimizecenter.widget.DeleteAlertDialog;

import java.util.HashMap;
import java.util.List;

class CleanConfirmListener implements DeleteAlertDialog.ConfirmCallback {

    final GroupDetailFragment outer;
    final List items;

    CleanConfirmListener(GroupDetailFragment groupDetailFragment, List list) {
        this.outer = groupDetailFragment;
        this.items = list;
    }

    @Override
    public void onCancel() {
        HashMap<String, String> m_view = new HashMap<>();
        m_view.put("module_click", "cancel");
        AlteRelStatHelper.recordCountEvent(this.outer.groupKey, "click_clean_confirm", m_view);
    }

    @Override
    public void onConfirm(boolean confirm) {
        this.outer.loadAds();
        CleanUpTaskManager.getInstance(this.outer.activity).cleanModels(this.items, this.outer.new CleanCallback());
        boolean isChecked = this.outer.totalCheckBox.isChecked();
        HashMap<String, String> m_view = new HashMap<>();
        m_view.put("module_click", "confirm_clean");
        AlteRelStatHelper.recordCountEvent(this.outer.groupKey, "click_clean_confirm", m_view);
        // A checked select-all box adds a second event, filed under the activity's group stat key
        // rather than the click_clean_confirm event name.
        if (isChecked) {
            HashMap<String, String> m_view2 = new HashMap<>();
            m_view2.put("module_click", "click_all_clean");
            AlteRelStatHelper.recordCountEvent(this.outer.groupKey, this.outer.activity.getGroupStatKey(), m_view2);
        }
    }

}
