/*
 * Row holder for a single entry showing its name, formatted size and a check box. Check-box
 * changes and row taps go to the adapter's listener by adapter position, ignoring -1
 * (NO_POSITION); a full bind sets the name and then the content, while the checkChange payload
 * refreshes only size, check state and description.
 */
package app.useless.adapter;

import app.clean.ScanState;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.miui.cleaner.widget.StateCheckBox;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import app.format.SizeFormatter;

public final class ItemViewHolder extends ScanViewHolder {
    private StateCheckBox checkBox;
    private TextView nameView;
    private TextView sizeView;

    public ItemViewHolder(View itemView, ScanResultAdapter.OnItemActionListener listener) {
        super(itemView);

        nameView = itemView.findViewById(R.id.file_name);
        sizeView = itemView.findViewById(R.id.size_str);
        checkBox = itemView.findViewById(R.id.checkbox);
        // After reporting, the accessibility-focused event is re-sent from the whole row.
        checkBox.setOnStateChangeListener((views, state) -> {
            int pos = getAdapterPosition();
            if (pos != -1 && listener != null) {
                listener.onItemCheckChanged(pos, state == StateCheckBox.CheckState.CHECKED);
                itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        });
        itemView.setOnClickListener(view -> {
            int pos = getAdapterPosition();
            if (pos != -1 && listener != null) {
                listener.onItemClicked(pos);
            }
        });
    }

    private void bindContent(BaseAppUselessModel model) {
        sizeView.setText(SizeFormatter.formatSize(this.itemView.getContext(), model.getSize()));
        checkBox.setState(model.isChecked() ? StateCheckBox.CheckState.CHECKED : StateCheckBox.CheckState.UNCHECKED);
        // Reads the description from nameView, so the name must already be set; bind does that
        // first, and a checkChange payload reuses the name from the last full bind.
        checkBox.setContentDes(nameView.getText());
    }

    @Override
    public void bind(BaseAppUselessModel model, ScanState scanState) {
        super.bind(model, scanState);
        nameView.setText(model.getName());
        bindContent(model);
    }

    @Override
    public void bindPayload(BaseAppUselessModel model, ScanState scanState, String payload) {
        super.bindPayload(model, scanState, payload);
        if ("checkChange".equals(payload)) {
            bindContent(model);
        }
    }
}
