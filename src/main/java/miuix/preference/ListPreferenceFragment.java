/*
 * A fragment that hands dialog creation to DialogBuilderHelper, with PlainDialogContent routing
 * view creation, binding and builder setup back to this fragment. That provider reports false from
 * isCancelable, so these dialogs keep their soft input mode. The androidx builder hook throws, and
 * applyBuilder is the route by which the wrapped miuix builder reaches the superclass.
 */
package miuix.preference;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class ListPreferenceFragment extends androidx.preference.g {
    /**
     * Declared before builderHelper, so it is already set when the helper's constructor receives
     * it.
     */
    private DialogContentProvider contentProvider = new PlainDialogContent(this);
    private DialogBuilderHelper builderHelper = new DialogBuilderHelper(contentProvider, this);

    /**
     * Stores the preference key under "key" in a one-entry arguments bundle.
     */
    public static ListPreferenceFragment newInstance(String key) {
        ListPreferenceFragment fragment = new ListPreferenceFragment();
        Bundle args = new Bundle(1);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog a(Bundle savedInstanceState) {
        return builderHelper.createDialog(savedInstanceState);
    }

    /**
     * Being final and throwing, this method cannot be overridden, and any direct call to it fails.
     */
    @Override
    protected final void a(androidx.appcompat.app.k.a_2 builder) {
        throw new UnsupportedOperationException("using miuix builder instead");
    }

    protected void applyBuilder(miuix.appcompat.app.k.a_2 builder) {
        // Calls super.a explicitly, which skips the throwing override above.
        super.a(new DialogBuilderWrapper(getContext(), builder));
    }
}
