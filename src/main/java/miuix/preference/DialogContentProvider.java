/*
 * Supplies the varying parts of a preference dialog to DialogBuilderHelper: an optional content
 * view, the binding of that view, extra builder setup, and a flag that decides whether the soft
 * input mode is applied.
 */
package miuix.preference;

import android.content.Context;
import android.view.View;

interface DialogContentProvider {
    View createView(Context context);
    void configureBuilder(miuix.appcompat.app.k.a_2 builder);
    void bindView(View view);
    boolean isCancelable();
}
