/*
 * Holds per-item view state: a position, a view, a start value, and a threshold that
 * updateVisibility compares against the action bits of a ViewParams.
 */
package app.view.state;

import android.view.View;

/**
 * 单项参数集
 * @see ViewParams
 */
public class ItemState {
    private int position;
    private View view;
    private int start;
    private int threshold;

    /**
     * threshold stays 0 here, so any action from 1 to 7 shows the view.
     */
    public ItemState(int start) {
        this.start = start;
    }

    public ItemState(int start, int threshold) {
        this.start = start;
        this.threshold = threshold;
    }

    public int getPosition() {
        return position;
    }

    public View getView() {
        return view;
    }

    public int getStart() {
        return start;
    }

    public void updateVisibility(final ViewParams params) {
        // 取flags的低三位作为指令
        int action = (params.flags & 7);
        if (view != null) {
            // Default flags 4103 give action 7, so a threshold of 5 shows the view and a threshold
            // of 7 hides it; a null view is left unchanged.
            view.setVisibility(threshold < action ? View.VISIBLE : View.GONE);
        }
    }

    public void setPosition(int p) {
        this.position = p;
    }

    public void setView(final View v) {
        this.view = v;
    }

}
