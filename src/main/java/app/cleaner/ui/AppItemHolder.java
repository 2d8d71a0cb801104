/*
 * Binds one app row of a list, showing a name, a formatted size and a tri-state checkbox, and
 * forwards checkbox changes and row clicks to an adapter listener by the row's adapter position.
 * The constructor looks up the three views once and wires both listeners. bind fills the title and
 * then the size and check state. bindPayload refreshes only the size and check state, and only for
 * the "checkChange" payload, leaving the title as it was. Listener calls are skipped while the
 * holder has no adapter position (-1) or when no listener was given.
 */
package app.cleaner.ui;

import cleaner.scan.CleanState;

import format.SizeFormatter;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.TextView;

import com.miui.cleaner.widget.StateCheckBox;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public final class AppItemHolder extends BaseViewHolder {
    private TextView title;
    private TextView size;
    private StateCheckBox checkBox;

    public AppItemHolder(final View itemView, final UselessAppAdapter.Listener listener) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        View findViewById = itemView.findViewById(2131362658);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.title)");
        this.title = (TextView) findViewById;
        View findViewById2 = itemView.findViewById(2131362567);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.size)");
        this.size = (TextView) findViewById2;
        View findViewById3 = itemView.findViewById(2131362028);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.checkbox)");
        this.checkBox = (StateCheckBox) findViewById3;
        // Reports CHECKED as true and any other state, including a partial one, as false.
        this.checkBox.setOnStateChangeListener((buttonView, state) -> {
            Intrinsics.checkNotNullParameter(state, "state");
            int adapterPosition = AppItemHolder.this.getAdapterPosition();
            if (adapterPosition != -1 && listener != null) {
                listener.onItemCheckChanged(adapterPosition, state == StateCheckBox.CheckState.CHECKED);
                itemView.sendAccessibilityEvent(32768);
            }
        });
        // A click anywhere on the row, not just on the checkbox, reports the position as an item
        // click.
        itemView.setOnClickListener(clickedView -> {
            int adapterPosition = AppItemHolder.this.getAdapterPosition();
            if (adapterPosition != -1 && listener != null) {
                listener.onItemClicked(adapterPosition);
            }
        });
    }

    private final void updateItem(BaseAppUselessModel model) {
        this.size.setText(SizeFormatter.format(this.itemView.getContext(), model.getSize()));
        this.checkBox.setState(model.isChecked() ? StateCheckBox.CheckState.CHECKED : StateCheckBox.CheckState.UNCHECKED);
        // The content description reuses the title text, so bind must set the title before calling
        // updateItem. In bindPayload it keeps the text from the last full bind.
        this.checkBox.setContentDes(this.title.getText());
    }

    @Override
    public void bind(BaseAppUselessModel model, CleanState mScanState) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(mScanState, "mScanState");
        super.bind(model, mScanState);
        this.title.setText(model.getName());
        updateItem(model);
    }

    @Override
    public void bindPayload(BaseAppUselessModel model, CleanState mScanState, String playLoad) {
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(mScanState, "mScanState");
        Intrinsics.checkNotNullParameter(playLoad, "playLoad");
        super.bindPayload(model, mScanState, playLoad);
        // Any other payload string only reaches the base class and leaves this row's views
        // unchanged.
        if (Intrinsics.areEqual("checkChange", playLoad)) {
            updateItem(model);
        }
    }
}
