/*
 * Builds the dialog for a preference fragment. It creates a miuix builder, wraps it in a
 * DialogBuilderWrapper and feeds the wrapper four values read from the fragment's preference. It
 * then adds either a content view from the provider or one more preference value, and lets the
 * provider configure the miuix builder before asking that builder for the dialog. Every
 * content-specific choice comes from the DialogContentProvider, while the fragment supplies the
 * context and the preference.
 */
package miuix.preference;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.preference.DialogPreference;

class DialogBuilderHelper {
    private DialogContentProvider contentProvider;
    private androidx.preference.n fragment;

    public DialogBuilderHelper(DialogContentProvider contentProvider, androidx.preference.n fragment) {
        this.contentProvider = contentProvider;
        this.fragment = fragment;
    }

    public Dialog createDialog(Bundle saveInstanceState) {
        Context context = fragment.getContext();
        DialogPreference preference = fragment.k();
        miuix.appcompat.app.k.a_2 delegate = new miuix.appcompat.app.k.a_2(context);
        // Calls on the wrapper are passed on to delegate, so the dialog that delegate.a() returns
        // reflects every value set below.
        DialogBuilderWrapper builder = new DialogBuilderWrapper(context, delegate);

        builder.b(preference.M());
        builder.a(preference.J());
        builder.b(preference.O(), fragment);
        builder.a(preference.N(), fragment);
        // A null view means no custom content, and the else branch then sets preference.L() in its
        // place.
        View view = contentProvider.createView(context);
        if (view != null) {
            contentProvider.bindView(view);
            builder.b(view);
        } else {
            builder.a(preference.L());
        }
        // Runs after the standard fields, so the provider's settings are applied last.
        contentProvider.configureBuilder(delegate);

        miuix.appcompat.app.k dialog = delegate.a();
        // Only providers whose isCancelable() returns true get the soft input mode.
        // ForwardingDialogContent returns true, while PlainDialogContent and
        // MultiChoiceDialogContent return false.
        if (contentProvider.isCancelable()) {
            applySoftInputMode(dialog);
        }
        return dialog;
    }

    // Shows the soft keyboard together with the dialog.
    private void applySoftInputMode(Dialog dialog) {
        dialog.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
