// Stand-in for the maker's progress dialog (miuix.appcompat.app, not served; the code names it n0_2 and x in
// two versions): the framework ProgressDialog. It has no show animation, so a show-animation listener
// hears the start and the end right after the dialog is shown.
package miuix.appcompat.app;

import android.content.Context;

public class ProgressDialog extends android.app.ProgressDialog {
    private OnShowAnimListener showAnimListener;

    public ProgressDialog(Context context) {
        super(context);
    }

    public void setShowAnimListener(OnShowAnimListener listener) {
        showAnimListener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (showAnimListener != null) {
            showAnimListener.onShowAnimStart();
            showAnimListener.onShowAnimComplete();
        }
    }

    public interface OnShowAnimListener {
        void onShowAnimStart();

        void onShowAnimComplete();
    }
}
