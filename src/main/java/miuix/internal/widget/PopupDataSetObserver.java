/*
 * Repositions a showing ListPopup when its adapter data changes. It clears the popup's dirty
 * position flag and, when an anchor view exists, posts a pass that recomputes the width, a
 * gap-limited offset and the x/y offsets, then hands them to update.
 */
package miuix.internal.widget;

import android.database.DataSetObserver;
import android.view.View;

class PopupDataSetObserver extends DataSetObserver {
    final ListPopup owner;

    PopupDataSetObserver(final ListPopup listPopup) {
        this.owner = listPopup;
    }

    @Override
    public void onChanged() {
        owner.positionState.dirty = false;
        if (this.owner.isShowing()) {
            final View anchorView = ListPopup.getAnchorView(this.owner);
            if (anchorView != null) {
                // Posted to the anchor's queue, so the measurements run after this adapter
                // callback returns rather than inside it.
                anchorView.post(() -> {
                    int anchorGap = owner.getAnchorGap(anchorView);
                    int popupWidth = owner.getPopupWidth();
                    int offset = this.owner.positionState.offset;
                    // The offset is capped by a positive gap: a gap of 40 with an offset of 100
                    // gives 40, and a gap of 0 or less leaves the offset unchanged.
                    if (anchorGap > 0 && this.owner.positionState.offset > anchorGap) {
                        offset = anchorGap;
                    }
                    final int[] location = new int[2];
                    anchorView.getLocationInWindow(location);
                    final int offsetX = ListPopup.getOffsetX(this.owner, anchorView);
                    final int offsetY = ListPopup.getOffsetY(this.owner, anchorView);
                    this.owner.update(anchorView, offsetX, offsetY, popupWidth, offset);
                });
            }
        }
    }
}
