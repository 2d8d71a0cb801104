package miuix.animation;

import android.view.View;

/**
 * Stand-in for the maker's animation handle of a set of views (called here as g_2); c() gives its
 * touch feedback style.
 */
public final class g_2 {
    private final View[] views;

    g_2(View[] views) {
        this.views = views;
    }

    public l c() {
        return new l(views);
    }
}
