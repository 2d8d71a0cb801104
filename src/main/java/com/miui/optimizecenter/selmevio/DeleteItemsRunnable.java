/*
 * Applies finished deletions to the activity behind a clean callback, then closes the progress
 * dialog and signals completion. Items are read by index and cast to CleanModel, so the list must
 * hold only those.
 */
package com.miui.optimizecenter.selmevio;

import android.widget.Toast;

import com.miui.alterel.R;
import com.miui.optimizecenter.selmevio.tree.SelmeVioDataManager;
import com.miui.optimizecenter.model.CleanModel;

import java.util.List;

class DeleteItemsRunnable implements Runnable {
    final List items;
    final SelmeVioActivity2.CleanCallback callback;

    DeleteItemsRunnable(SelmeVioActivity2.CleanCallback callback, List list) {
        this.callback = callback;
        this.items = list;
    }

    @Override
    public void run() {
        // Group and data-manager entries are pruned only when the activity shows padding;
        // otherwise they stay as they are.
        if (this.callback.owner.showPadding) {
            for (int i = 0; i < this.items.size(); i++) {
                CleanModel scanResultModel = (CleanModel) this.items.get(i);
                this.callback.owner.group.remove(scanResultModel);
                SelmeVioDataManager.getInstance(this.callback.owner).removeItem(this.callback.owner.group.getType(), scanResultModel);
            }
        }
        // Runs after any removal, so the saved size is the group's remaining total, stored under
        // the activity's clean type.
        SelmeVioDataManager.getInstance(this.callback.owner).saveSizes(new CleanType[]{this.callback.owner.getCleanType()}, new long[]{this.callback.owner.group.getSize()});
        SelmeVioActivity2 activity = this.callback.owner;
        List deletedItems = this.items;
        // The rest waits until the dialog is hidden; completion and the toast are skipped while
        // exiting, but the confirm dialog is still dismissed with the deleted items.
        activity.hideProgressDialog(() -> {
            SelmeVioActivity2 owner = callback.owner;
            if (!owner.exiting) {
                owner.onCleanDone();
            }
            SelmeVioActivity2 current = callback.owner;
            if (!current.exiting && !current.isInternationalBuild()) {
                Toast.makeText(callback.owner, R.string.deep_clean_completed_tips, 0).show();
            }
            callback.owner.dismissConfirmDialog(deletedItems);
        });
    }
}
