package app.topstick;

import android.view.View;

/**
 * A screen that shows a list header pinned at its top; the view is null while none is pinned.
 */
public interface TopStickViewHost {
    void setTopStickViewData(View view);
}
