/*
 * A content provider for MultiChoicePreferenceFragment that passes view creation, binding and
 * builder setup to the fragment. Because it reports false from isCancelable, DialogBuilderHelper
 * leaves the dialog's soft input mode unchanged.
 */
package miuix.preference;

import android.content.Context;
import android.view.View;

class MultiChoiceDialogContent implements DialogContentProvider {
    final MultiChoicePreferenceFragment delegate;

    MultiChoiceDialogContent(MultiChoicePreferenceFragment fragment) {
        delegate = fragment;
    }

    @Override
    public View createView(Context context) {
        // A null result makes DialogBuilderHelper use preference.L() instead of a custom view, and
        // bindView is then not called.
        return delegate.a(context);
    }

    @Override
    public void configureBuilder(miuix.appcompat.app.k.a_2 builder) {
        delegate.applyBuilder(builder);
    }

    @Override
    public void bindView(View view) {
        delegate.b(view);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
