// Stand-in for miuix.appcompat.app.n0_2 (the maker's progress dialog, under its obfuscated name; not served):
// the framework's ProgressDialog; X sets the message and U the indeterminate mode, as ProgressDialog.show's
// arguments in the same order say.
package miuix.appcompat.app;

import android.content.Context;

public class n0_2 extends android.app.ProgressDialog {
    public n0_2(Context context) {
        super(context);
    }

    public void X(CharSequence message) {
        setMessage(message);
    }

    public void U(boolean indeterminate) {
        setIndeterminate(indeterminate);
    }
}
