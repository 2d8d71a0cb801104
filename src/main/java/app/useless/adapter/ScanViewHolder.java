/*
 * Base holder for the adapter's rows: bind and bindPayload do nothing unless overridden, and
 * getExpandIconRes returns the up arrow when its flag is true and the down arrow otherwise.
 */
package app.useless.adapter;

import app.clean.ScanState;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public class ScanViewHolder extends RecyclerView.ViewHolder {
    public ScanViewHolder(View view) {
        super(view);
    }

    public void bind(BaseAppUselessModel model, ScanState scanState) {
    }

    public void bindPayload(BaseAppUselessModel model, ScanState scanState, String payload) {
    }

    protected int getExpandIconRes(boolean hasChild) {
        return hasChild ? R.drawable.arrow_up : R.drawable.arrow_down;
    }
}
