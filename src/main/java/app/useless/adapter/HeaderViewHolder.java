/*
 * Holder for header rows backed by a bare View: binding stretches it to full width at the header
 * model's height and sets its content description, and making it focusable lets accessibility
 * services land on it.
 */
package app.useless.adapter;

import android.view.View;
import android.view.ViewGroup;

public class HeaderViewHolder extends ScanViewHolder {
    public HeaderViewHolder(View itemView) {
        super(itemView);
        itemView.setFocusable(true);
    }

    public void bindHeader(com.miui.optimizecenter.manager.models.HeaderModel header) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, header.height);
        this.itemView.setLayoutParams(layoutParams);
        bindHeaderDescription(header);
    }

    public void bindHeaderDescription(com.miui.optimizecenter.manager.models.HeaderModel header) {
        this.itemView.setContentDescription(header.description);
    }
}
