/*
 * Binds a child row that shows a name, a size and a two-state check box, used for rows whose
 * parent is not a ScanCategory. Check-box changes and row clicks go to the adapter's
 * OnItemActionListener by adapter position. A full bind sets the title, while a "checkChange"
 * partial bind refreshes only the size and the check state.
 */
package com.miui.optimizecenter.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.cleaner.widget.StateCheckBox;
import com.miui.maml.R;
import com.miui.optimizecenter.cleanup.ScanState;
import com.miui.optimizecenter.model.CleanModel;

import f.u.a.a_2;

public class AppCacheChildViewHolder extends BaseViewHolder {

    public TextView titleView;
    public TextView sizeView;
    public StateCheckBox checkBox;

    /**
     * The listener is captured here, so a later CleanListAdapter.setListener does not reach
     * holders already created; a null listener just drops events.
     */
    public AppCacheChildViewHolder(@NonNull View itemView, final CleanListAdapter.OnItemActionListener listener) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.title);
        this.sizeView = itemView.findViewById(com.miui.alterel.R.id.size);
        this.checkBox = itemView.findViewById(R.id.checkbox);
        checkBox.setOnStateChangeListener((stateCheckBox, checkState) -> {
            // getAdapterPosition returns NO_POSITION while the holder is unbound or its position
            // is pending, and such events are ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (listener != null) {
                    listener.onItemChecked(position, checkState == StateCheckBox.CheckState.CHECKED);
                }
            }
        });
        itemView.setOnClickListener(view -> {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (listener != null) {
                    listener.onItemClicked(position);
                }
            }
        });

    }

    @Override
    public void bind(CleanModel model, ScanState scanState) {
        super.bind(model, scanState);
        titleView.setText(model.getName());
        updateCheck(model);
    }

    @Override
    public void bindPartial(CleanModel model, ScanState scanState, String key) {
        super.bindPartial(model, scanState, key);
        // Any other key, such as "scanType", leaves this row unchanged.
        if ("checkChange".equals(key)) {
            updateCheck(model);
        }
    }

    /**
     * Size and check state are both re-read from the model on every call, so a "checkChange"
     * refresh also updates the size text; the box only ever shows CHECKED or UNCHECKED here.
     */
    private void updateCheck(CleanModel model) {
        sizeView.setText(a_2.a(itemView.getContext(), model.getSize()));
        checkBox.setState(model.isChecked() ? StateCheckBox.CheckState.CHECKED : StateCheckBox.CheckState.UNCHECKED);
    }
}
