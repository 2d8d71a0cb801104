/*
 * A fragment that hands dialog creation to DialogBuilderHelper, with ForwardingDialogContent
 * routing view creation, binding and builder setup back to this fragment. The androidx builder
 * hook is closed off with an exception. Builder setup instead arrives at applyBuilder, which wraps
 * the miuix builder and passes it to the superclass hook.
 */
package miuix.preference;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class DialogPreferenceFragment extends androidx.preference.c_2 {
    /**
     * Field initializers run in order, so contentProvider exists before builderHelper receives it.
     */
    private DialogContentProvider contentProvider = new ForwardingDialogContent(this);
    private DialogBuilderHelper builderHelper = new DialogBuilderHelper(contentProvider, this);

    /**
     * Stores the preference key under "key" in a one-entry arguments bundle.
     */
    public static DialogPreferenceFragment newInstance(String key) {
        DialogPreferenceFragment fragment = new DialogPreferenceFragment();
        Bundle args = new Bundle(1);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog a(Bundle saveInstanceState) {
        return builderHelper.createDialog(saveInstanceState);
    }

    /**
     * Being final and throwing, this method cannot be overridden by subclasses, and any direct
     * call to it fails.
     */
    @Override
    protected final void a(androidx.appcompat.app.k.a_2 builder) {
        throw new UnsupportedOperationException("using miuix builder instead");
    }

    protected void applyBuilder(miuix.appcompat.app.k.a_2 builder) {
        // Calls super.a explicitly, which skips the throwing override above while still handing
        // the superclass an androidx-typed builder.
        super.a(new DialogBuilderWrapper(getContext(), builder));
    }
}
