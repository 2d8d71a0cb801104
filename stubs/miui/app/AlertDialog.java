// Stand-in for miui.app.AlertDialog (the maker's framework, not served): the framework's
// android.app.AlertDialog.
package miui.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
