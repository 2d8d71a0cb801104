/*
 * Reacts to the buttons of a guide's confirm dialog: confirming starts the guide's action intent
 * and queues a skip-count reset, and cancelling finishes the host activity. Both buttons record a
 * count event with action open or close.
 */
package com.miui.optimizecenter.cleanup.guide;

import android.app.Dialog;

import com.miui.optimizecenter.ConfirmDialog;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

class GuideDialogListener implements ConfirmDialog.DialogCallback {
    final GuideManager.Guide guide;

    GuideDialogListener(GuideManager.Guide guide) {
        this.guide = guide;
    }

    public void onConfirm(Dialog dialog) {
        this.guide.mGuideManager.getActivity().startActivity(this.guide.getActionIntent());
        TaskExecutor.getInstance().executeLight(new SkipCountResetTask(this));
        // A guide tagged T yields the event name show_guide_dialog_T.
        String eventName = "show_guide_dialog".concat("_".concat(this.guide.getTag()));
        Map<String, String> params = new HashMap();
        params.put("action", "open");
        AlteRelStatHelper.recordCountEvent("main", eventName, params);
    }

    /**
     * The skip count is not reset here, so the increment made when the dialog was shown still
     * counts toward the weekly back-off.
     */
    public void onCancel(Dialog dialog) {
        this.guide.getActivity().finish();
        String eventName = "show_guide_dialog".concat("_".concat(this.guide.getTag()));
        Map<String, String> params = new HashMap();
        params.put("action", "close");
        AlteRelStatHelper.recordCountEvent("main", eventName, params);
    }
}
