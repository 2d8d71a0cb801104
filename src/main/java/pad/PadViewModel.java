package pad;

import android.content.res.Configuration;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Screen state that the fragments of one activity share: the configuration they lay out for, and
 * whether the page shows outside the main window (a floating or split pane) or on a tablet.
 */
public class PadViewModel extends ViewModel {
    private final MutableLiveData<Configuration> configLiveData = new MutableLiveData<>();

    public LiveData<Configuration> getConfigLiveData() {
        return configLiveData;
    }

    public void setConfiguration(Configuration configuration) {
        configLiveData.setValue(configuration);
    }

    /** Lays the page out again for the current configuration. */
    public void updateLayout(View view, Object unused) {
        if (view != null) {
            view.requestLayout();
        }
    }

    /** A phone page fills the main window. */
    public boolean isOutWindow() {
        return false;
    }

    public boolean isTablet() {
        return miui.os.Build.IS_TABLET;
    }
}
