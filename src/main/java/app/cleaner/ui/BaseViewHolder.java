/*
 * Base holder for the cleaner list: bind and bindPayload do nothing here, so the adapter can call
 * them on any holder, and subclasses override the ones they use.
 */
package app.cleaner.ui;

import cleaner.scan.CleanState;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(BaseAppUselessModel model, CleanState scanState) {
    }

    public void bindPayload(BaseAppUselessModel model, CleanState scanState, String payload) {
    }

    /**
     * Maps the expanded flag to one of two drawable resources.
     */
    protected int getIndicatorRes(boolean isExpand) {
        return isExpand ? 2131231086 : 2131231085;
    }
}
