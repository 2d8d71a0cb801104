/*
 * Holds a row that shows only a checkbox. Its state changes go to the adapter listener with the
 * row's position and a checked flag. bind copies a selectable group's checked state into the
 * checkbox and disables it while cleaning is in progress.
 */
package app.cleaner.ui;

import cleaner.scan.CleanState;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import app.useless.model.SelectableGroupModel;
import com.miui.cleaner.widget.StateCheckBox;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public final class CheckBoxHolder extends BaseViewHolder {
    private final StateCheckBox checkBox;

    public CheckBoxHolder(View itemView, final UselessAppAdapter.Listener listener) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        View findViewById = itemView.findViewById(2131362028);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.checkbox)");
        StateCheckBox checkBox = (StateCheckBox) findViewById;
        this.checkBox = checkBox;
        checkBox.setOnStateChangeListener((buttonView, state) -> {
            Intrinsics.checkNotNullParameter(state, "state");
            int adapterPosition = CheckBoxHolder.this.getAdapterPosition();
            if (adapterPosition != -1 && listener != null) {
                listener.onItemCheckChanged(adapterPosition, state == StateCheckBox.CheckState.CHECKED);
            }
        });
    }

    @Override
    public void bind(BaseAppUselessModel model, CleanState mScanState) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(mScanState, "mScanState");
        super.bind(model, mScanState);
        // Models of any other type leave the checkbox state and enabled flag as an earlier bind
        // set them, which matters when the holder is reused for another row.
        if (model instanceof SelectableGroupModel) {
            this.checkBox.setState(((SelectableGroupModel) model).isChecked() ? StateCheckBox.CheckState.CHECKED : StateCheckBox.CheckState.UNCHECKED);
            // The checkbox stays enabled in every scan state except STATE_CLEANING.
            this.checkBox.setEnabled(mScanState != CleanState.STATE_CLEANING);
        }
    }
}
