/*
 * Handles the two answers of a ConfirmDialog for a group detail fragment. Cancel records a count
 * event. Confirm starts cleaning the held items through the clean-up task manager, with a fresh
 * CleanCallback of the fragment receiving the result, and then records the confirm event.
 */
package com.miui.optimizecenter.selmevio.appclean.detail;

import android.app.Dialog;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.ConfirmDialog;
import cleanup.CleanUpTaskManager;

import java.util.HashMap;
import java.util.List;

class CleanDialogListener implements ConfirmDialog.DialogCallback {

    final GroupDetailFragment fragment;
    final List items;

    CleanDialogListener(GroupDetailFragment groupDetailFragment, List list) {
        this.fragment = groupDetailFragment;
        this.items = list;
    }

    @Override
    public void onCancel(Dialog dialog) {
        HashMap<String, String> m_view = new HashMap<>();
        m_view.put("module_click", "cancel");
        AlteRelStatHelper.recordCountEvent(this.fragment.groupKey, "click_clean_confirm", m_view);
    }

    @Override
    public void onConfirm(Dialog dialog) {
        CleanUpTaskManager.getInstance(this.fragment.activity).cleanModels(this.items, this.fragment.new CleanCallback());
        boolean isChecked = this.fragment.totalCheckBox.isChecked();
        HashMap<String, String> m_view = new HashMap<>();
        m_view.put("module_click", "confirm_clean");
        AlteRelStatHelper.recordCountEvent(this.fragment.groupKey, "click_clean_confirm", m_view);
        // The select-all state is read after cleaning has been started; when it is checked, an
        // extra click_all_clean event is recorded under the activity's group stat key.
        if (isChecked) {
            HashMap<String, String> m_view2 = new HashMap<>();
            m_view2.put("module_click", "click_all_clean");
            AlteRelStatHelper.recordCountEvent(this.fragment.groupKey, this.fragment.activity.getGroupStatKey(), m_view2);
        }
    }

}
