/*
 * A one-shot layout listener. Once layout has produced a first row, it scrolls to the stored
 * position and offset and then unregisters itself from the owner's list view tree observer. Until
 * that row exists, it returns on every layout pass and stays registered.
 */
package miuix.preference;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class ScrollToPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PreferenceFragment owner;
    final RecyclerView.g adapter;
    /**
     * Together with offset, this is handed unchanged to the scroll call once the first row exists.
     */
    final int position;
    final int offset;

    ScrollToPositionListener(PreferenceFragment owner, RecyclerView.g adapter, int position, int offset) {
        this.owner = owner;
        this.adapter = adapter;
        this.position = position;
        this.offset = offset;
    }

    @Override
    public void onGlobalLayout() {
        // Wait until the first row has been laid out before scrolling.
        if (adapter.f(0) == null) {
            return;
        }
        ((LinearLayoutManager)adapter).f(position, offset);
        // Removal comes after the scroll, so a pass with no first row leaves the listener waiting
        // for the next pass.
        owner.getListView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
