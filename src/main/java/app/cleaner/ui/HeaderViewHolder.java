/*
 * Holds a bare header View whose height comes from HeaderModel.height, with width -1 (match
 * parent), and whose spoken text is the model's description. It is focusable so accessibility can
 * reach it, and the description alone can be refreshed without a relayout.
 */
package app.cleaner.ui;

import android.view.View;
import android.view.ViewGroup;

public class HeaderViewHolder extends BaseViewHolder {
    public HeaderViewHolder(View itemView) {
        super(itemView);
        itemView.setFocusable(true);
    }

    public void bindHeader(com.miui.optimizecenter.manager.models.HeaderModel model) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, model.height);
        itemView.setLayoutParams(params);
        bindHeaderDescription(model);
    }

    public void bindHeaderDescription(com.miui.optimizecenter.manager.models.HeaderModel model) {
        itemView.setContentDescription(model.description);
    }
}
