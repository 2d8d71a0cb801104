/*
 * Row holder for a checkable entry: changes to its state check box are reported to the adapter's
 * listener with the holder's current position and whether the new state is CHECKED. Binding an
 * AppItemModel copies its checked flag onto the box and disables the box while cleaning.
 */
package app.useless.adapter;

import app.clean.ScanState;

import android.view.View;

import com.miui.cleaner.widget.StateCheckBox;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import app.useless.model.AppItemModel;

public final class CheckableViewHolder extends ScanViewHolder {
    private final StateCheckBox checkBox;

    public CheckableViewHolder(View view, ScanResultAdapter.OnItemActionListener listener) {
        super(view);
        this.checkBox = view.findViewById(R.id.checkbox);
        this.checkBox.setOnStateChangeListener((checkBox2, state) -> {
            int adapterPosition = CheckableViewHolder.this.getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, so a change on a holder that is no longer bound is
            // dropped.
            if (adapterPosition != -1 && listener != null) {
                listener.onItemCheckChanged(adapterPosition, state == StateCheckBox.CheckState.CHECKED);
            }
        });
    }

    @Override
    public void bind(BaseAppUselessModel model, ScanState scanState) {
        super.bind(model, scanState);
        if (model instanceof AppItemModel) {
            this.checkBox.setState(((AppItemModel) model).isChecked() ? StateCheckBox.CheckState.CHECKED : StateCheckBox.CheckState.UNCHECKED);
            this.checkBox.setEnabled(scanState != ScanState.STATE_CLEANING);
        }
    }
}
