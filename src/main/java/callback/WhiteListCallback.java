package callback;

import android.view.View;

import androidx.lifecycle.LiveData;

import app.topstick.TopStickViewHost;

/**
 * The whitelist screen as its list sees it: it holds the group row pinned at the top, which the
 * screen themes like its own background.
 */
public interface WhiteListCallback extends TopStickViewHost {
    LiveData<View> getContainerViewData();
}
