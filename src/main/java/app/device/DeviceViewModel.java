package app.device;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import miuix.appcompat.app.ActionBar;

/**
 * Window state of a screen on a foldable or tablet device: its configuration, fold and split
 * state. The screen observes the configuration to re-lay itself out.
 */
public class DeviceViewModel extends ViewModel {
    /** Screens at least this wide (dp) show the action bar inline. */
    private static final int LARGE_WIDTH_DP = 600;

    private final MutableLiveData<Configuration> configuration = new MutableLiveData<>();
    private boolean folded;
    private boolean tabletSplitMode;

    public MutableLiveData<Configuration> getConfigurationLiveData() {
        return configuration;
    }

    public void setConfiguration(Configuration config) {
        configuration.setValue(config);
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }

    public void setTabletSplitMode(boolean tabletSplitMode) {
        this.tabletSplitMode = tabletSplitMode;
    }

    private boolean isLargeWindow() {
        Configuration config = configuration.getValue();
        return config != null && config.screenWidthDp >= LARGE_WIDTH_DP;
    }

    /** A folded-out or wide window shows the action bar inline. */
    public boolean isActionBarInline() {
        return !folded && isLargeWindow();
    }

    /** A screen in the split half of a tablet is drawn translucent over the other half. */
    public boolean needsTranslucent() {
        return tabletSplitMode;
    }

    public boolean getTranslucentFlag() {
        return tabletSplitMode;
    }

    /**
     * Applies the action bar state for the current window to the screen.
     */
    public void updateContentLayout(ViewGroup contentView, ActionBar actionBar) {
        if (isActionBarInline()) {
            app.actionbar.ActivityHelper.applyActionBarFlags(actionBar);
        } else {
            app.actionbar.ActivityHelper.clearActionBarFlags(actionBar);
        }
        if (contentView != null) {
            contentView.requestLayout();
        }
    }

    /**
     * Keeps the content of a wide window to the middle part of the screen.
     */
    public void applyRootPadding(View rootView) {
        if (rootView == null) {
            return;
        }
        Configuration config = configuration.getValue();
        int padding = 0;
        if (config != null && isLargeWindow()) {
            float density = rootView.getResources().getDisplayMetrics().density;
            padding = (int) ((config.screenWidthDp - LARGE_WIDTH_DP) * density / 2);
        }
        rootView.setPadding(padding, rootView.getPaddingTop(), padding, rootView.getPaddingBottom());
    }
}
