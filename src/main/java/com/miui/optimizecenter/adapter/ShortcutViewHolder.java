/*
 * Binds a shortcut row that has only a check box. The box shows the ShortcutItem's checked flag
 * and is disabled while the scan state is cleaning. Box changes reach
 * OnItemActionListener.onItemChecked by adapter position; the row registers no click listener.
 */
package com.miui.optimizecenter.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.cleaner.widget.StateCheckBox;
import com.miui.maml.R;
import com.miui.optimizecenter.cleanup.ScanState;
import com.miui.optimizecenter.scan.cache.ShortcutItem;
import com.miui.optimizecenter.model.CleanModel;

public class ShortcutViewHolder extends BaseViewHolder {

    private StateCheckBox checkBox;

    /**
     * The listener is fixed at construction; a null listener drops events, as does a holder with
     * no adapter position.
     */
    public ShortcutViewHolder(@NonNull View itemView, final CleanListAdapter.OnItemActionListener listener) {
        super(itemView);
        this.checkBox = itemView.findViewById(R.id.checkbox);
        checkBox.setOnStateChangeListener((stateCheckBox, checkState) -> {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (listener != null) {
                    listener.onItemChecked(position, checkState == StateCheckBox.CheckState.CHECKED);
                }
            }
        });
    }

    @Override
    public void bind(CleanModel model, ScanState scanState) {
        super.bind(model, scanState);
        // Any other model leaves the box as it was.
        if (model instanceof ShortcutItem) {
            ShortcutItem item = (ShortcutItem) model;
            checkBox.setState(item.isChecked() ? StateCheckBox.CheckState.CHECKED : StateCheckBox.CheckState.UNCHECKED);
            // The box is enabled again on the next bind outside cleaning, such as the full rebind
            // that setScanState triggers.
            checkBox.setEnabled(scanState != ScanState.STATE_CLEANING);
        }
    }
}
