/*
 * Interface for an object that builds an activity's content view and handles its options menu,
 * panel and action-mode callbacks; it extends the empty DelegateBase interface so it shares that
 * common type.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

public interface ActivityDelegate extends DelegateBase {
    View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    Context getContext();

    boolean createOptionsMenu(Menu menu);

    void onActionModeFinished(ActionMode mode);

    void onActionModeStarted(ActionMode mode);

    boolean onCreatePanelMenu(int featureId, Menu menu);

    void onPreparePanel(int featureId, View view, Menu menu);
}
