/*
 * Dispatches a choice from an item's list dialog for one model: 0 asks to confirm deletion, 1
 * opens the file through the activity, 3 moves the model to the white list and 4 opens it by path
 * and MIME type. Any other value, including 2, does nothing, and the position argument is not
 * used.
 */
package com.miui.optimizecenter.selmevio;

import android.widget.Toast;

import com.miui.alterel.R;
import com.miui.optimizecenter.common.ListDialogHelper;
import com.miui.optimizecenter.selmevio.tree.SelmeVioDataManager;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.util.IntentUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

class ItemActionCallback implements ListDialogHelper.OnChoiceListener {
    final SelmeVioActivity2 activity;
    final CleanModel model;

    ItemActionCallback(SelmeVioActivity2 activity, CleanModel cleanModel) {
        this.activity = activity;
        this.model = cleanModel;
    }

    @Override
    public void onChoice(int position, int choice) {
        if (choice != 0) {
            if (choice != 1) {
                if (choice == 3) {
                    // Whitelisting removes the item from the data manager, adds it to the white
                    // list, saves the group's size and dismisses the confirm dialog with a
                    // one-item list, much like the bookkeeping in DeleteItemsRunnable after a
                    // deletion.
                    SelmeVioDataManager.getInstance(this.activity).removeItem(this.activity.group.getType(), this.model);
                    this.activity.addToWhiteList(this.model);
                    SelmeVioDataManager.getInstance(this.activity).saveSizes(new CleanType[]{this.activity.getCleanType()}, new long[]{this.activity.group.getSize()});
                    List<CleanModel> arrayList = new ArrayList<>();
                    arrayList.add(this.model);
                    this.activity.dismissConfirmDialog(arrayList);
                } else if (choice == 4) {
                    try {
                        IntentUtil.openFileByPath(this.activity, this.model.getPath(), this.model.getMimeType());
                    } catch (FileNotFoundException e) {
                        // A missing file only shows a toast; the exception goes no further.
                        Toast.makeText(this.activity, R.string.file_not_found, 0).show();
                    }
                }
            } else {
                this.activity.openFile(this.model);
            }
        } else {
            this.activity.confirmDelete(this.model);
        }
    }
}
