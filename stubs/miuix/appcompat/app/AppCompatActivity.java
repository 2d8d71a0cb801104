// Stand-in for miuix.appcompat.app.AppCompatActivity (the maker's UI library, not served): hands on to
// androidx.appcompat's AppCompatActivity and keeps the members the app calls (its action bar, the
// content inset, the extra horizontal padding and the scroll views that move the action bar).
package miuix.appcompat.app;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;

import miuix.view.SearchActionMode;
import miuix.view.SearchModeStandIn;

import java.util.ArrayList;
import java.util.List;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
    private ActionBar appCompatActionBar;
    private final Rect contentInset = new Rect();
    private final List<View> coordinateScrollViews = new ArrayList<>();
    private boolean extraHorizontalPaddingEnabled;
    private boolean extraPaddingApplyToContent;
    private int extraHorizontalPaddingLevel;
    private SearchModeStandIn searchMode;

    /** A SearchActionMode.Callback gets the search action mode (a search field); others the platform's. */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        if (!(callback instanceof SearchActionMode.Callback)) {
            return super.startActionMode(callback);
        }
        if (searchMode != null) {
            searchMode.finish();
        }
        SearchModeStandIn mode = new SearchModeStandIn(this, callback);
        if (!mode.start()) {
            return null;
        }
        searchMode = mode;
        return mode;
    }

    /** Back closes an open search first. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && searchMode != null && !searchMode.isFinished()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                searchMode.finish();
                searchMode = null;
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public ActionBar getAppCompatActionBar() {
        androidx.appcompat.app.ActionBar bar = getSupportActionBar();
        if (bar == null) {
            return null;
        }
        if (appCompatActionBar == null || appCompatActionBar.getDelegate() != bar) {
            appCompatActionBar = new ActionBar(bar);
        }
        return appCompatActionBar;
    }

    public void registerCoordinateScrollView(View view) {
        if (view != null && !coordinateScrollViews.contains(view)) {
            coordinateScrollViews.add(view);
        }
    }

    public void unregisterCoordinateScrollView(View view) {
        coordinateScrollViews.remove(view);
    }

    public void setExtraHorizontalPaddingEnable(boolean enable) {
        extraHorizontalPaddingEnabled = enable;
    }

    public void setExtraHorizontalPaddingLevel(int level) {
        extraHorizontalPaddingLevel = level;
    }

    public void setExtraPaddingApplyToContentEnable(boolean enable) {
        extraPaddingApplyToContent = enable;
    }

    /** A phone window has no extra horizontal padding. */
    public int getExtraHorizontalPadding() {
        return 0;
    }

    public Rect getContentInset() {
        return contentInset;
    }

    public void onContentInsetChanged(Rect insets) {
        if (insets != null) {
            contentInset.set(insets);
        }
    }

    public void onExtraPaddingChanged(int paddingPx) {
    }

    public boolean isInFloatingWindowMode() {
        return false;
    }

    /** A phone window never has the floating-window theme. */
    public boolean isFloatingWindowTheme() {
        return false;
    }
}
