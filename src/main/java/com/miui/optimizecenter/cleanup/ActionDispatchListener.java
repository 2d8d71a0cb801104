/*
 * Carries out the option picked from a list dialog for one scanned CleanModel by calling into the
 * fragment: operation 0 records a content event, 1 opens the item with FileOpener in the
 * fragment's activity, and 3 hands it to saveToShService. Any other operation, 2 included, does
 * nothing, and the handler index is never read.
 */
package com.miui.optimizecenter.cleanup;

import com.miui.optimizecenter.common.ListDialogHelper;
import com.miui.optimizecenter.model.CleanModel;

class ActionDispatchListener implements ListDialogHelper.OnChoiceListener {
    final ScanAndCleanFragment fragment;
    final CleanModel item;

    ActionDispatchListener(ScanAndCleanFragment scanAndCleanFragment0, CleanModel aModel0) {
        this.fragment = scanAndCleanFragment0;
        this.item = aModel0;
    }

    @Override  // com.miui.optimizecenter.common.ListDialogHelper$OnChoiceListener
    public void onChoice(int handlerIndex, int operationType) {
        switch(operationType) {
            case 0: {
                this.fragment.recordContentEvent(this.item);
                return;
            }
            case 1: {
                FileOpener.openFile(this.fragment.activity, this.item);
                return;
            }
            case 3: {
                this.fragment.saveToShService(this.item);
            }
        }
    }
}
