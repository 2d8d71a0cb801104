// Stand-in for the search action mode that miuix's activity starts for a SearchActionMode.Callback (the
// maker's UI library, not served): a text field over the top of the content, anchored to the view the
// screen names; finishing it removes the field and tells the callback.
package miuix.view;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.MenuBuilder;

public class SearchModeStandIn extends ActionMode implements SearchActionMode {
    private final Activity activity;
    private final ActionMode.Callback callback;
    private final EditText input;
    private final MenuBuilder menu;
    private CharSequence title;
    private CharSequence subtitle;
    private View customView;
    private boolean finished;

    public SearchModeStandIn(Activity activity, ActionMode.Callback callback) {
        this.activity = activity;
        this.callback = callback;
        this.input = new EditText(activity);
        this.input.setSingleLine(true);
        this.input.setBackgroundColor(0xFFFFFFFF);
        this.menu = new MenuBuilder(activity);
    }

    /** Starts the mode: the callback sets it up, then the field shows over the content. */
    public boolean start() {
        if (!callback.onCreateActionMode(this, menu)) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(input, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        input.requestFocus();
        return true;
    }

    @Override
    public EditText getSearchInput() {
        return input;
    }

    @Override
    public void setAnchorView(View view) {
        if (view != null) {
            View hint = view.findViewById(android.R.id.input);
            if (hint instanceof android.widget.TextView) {
                input.setHint(((android.widget.TextView) hint).getHint());
            }
        }
    }

    @Override
    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        if (input.getParent() instanceof ViewGroup) {
            ((ViewGroup) input.getParent()).removeView(input);
        }
        callback.onDestroyActionMode(this);
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public void setTitle(int resId) {
        this.title = activity.getText(resId);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void setSubtitle(int resId) {
        this.subtitle = activity.getText(resId);
    }

    @Override
    public void setCustomView(View view) {
        this.customView = view;
    }

    @Override
    public void invalidate() {
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public CharSequence getSubtitle() {
        return subtitle;
    }

    @Override
    public View getCustomView() {
        return customView;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return activity.getMenuInflater();
    }
}
