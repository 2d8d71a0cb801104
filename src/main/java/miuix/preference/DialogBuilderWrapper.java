/*
 * Lets code written for the androidx dialog builder type drive a miuix builder. Each overridden a
 * or b method hands its arguments to the delegate method with the same name and parameters, then
 * returns this wrapper so chained calls stay on the wrapper. The superclass is built with the same
 * context, but values given to the overridden overloads go only to the delegate. Any overload not
 * overridden here still reaches the superclass and not the delegate.
 */
package miuix.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;

import androidx.annotation.Nullable;

class DialogBuilderWrapper extends androidx.appcompat.app.k.a_2 {
    /**
     * Receives every call made through the overridden methods. It is set once, in the
     * three-argument constructor.
     */
    private miuix.appcompat.app.k.a_2 delegate;

    /**
     * Uses theme resource 0 for the superclass.
     */
    public DialogBuilderWrapper(Context context, miuix.appcompat.app.k.a_2 builder) {
        this(context, 0, builder);
    }

    /**
     * Returns this rather than the delegate's result, so a chain of calls keeps going through the
     * wrapper and its forwarding.
     */
    @Override
    public androidx.appcompat.app.k.a_2 a(@Nullable View customTitleView) {
        delegate.a(customTitleView);
        return this;
    }

    @Override
    public androidx.appcompat.app.k.a_2 b(@Nullable CharSequence message) {
        delegate.b(message);
        return this;
    }

    /**
     * Only the context and theme go to the superclass. The builder stored here is the one all
     * later overridden calls reach.
     */
    public DialogBuilderWrapper(Context context, int themeResId, miuix.appcompat.app.k.a_2 delegate) {
        super(context, themeResId);
        this.delegate = delegate;
    }

    @Override
    public androidx.appcompat.app.k.a_2 a(@Nullable CharSequence title) {
        delegate.a(title);
        return this;
    }

    @Override
    public androidx.appcompat.app.k.a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
        delegate.b(text, listener);
        return this;
    }

    @Override
    public androidx.appcompat.app.k.a_2 a(@Nullable Drawable icon) {
        delegate.a(icon);
        return this;
    }

    @Override
    public androidx.appcompat.app.k.a_2 b(View contentView) {
        delegate.b(contentView);
        return this;
    }

    @Override
    public androidx.appcompat.app.k.a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
        delegate.a(text, listener);
        return this;
    }

    @Override
    public androidx.appcompat.app.k.a_2 a(DialogInterface.OnKeyListener onKeyListener) {
        delegate.a(onKeyListener);
        return this;
    }

    @Override
    public androidx.appcompat.app.k.a_2 a(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        delegate.a(adapter, listener);
        return this;
    }

    /**
     * The items array and the checkedItems array are handed over as given, with no copy or check
     * made here.
     */
    @Override
    public androidx.appcompat.app.k.a_2 a(CharSequence[] items, boolean[] checkedItems,
                                 DialogInterface.OnMultiChoiceClickListener listener) {
        delegate.a(items, checkedItems, listener);
        return this;
    }

    @Override
    public androidx.appcompat.app.k.a_2 a(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        delegate.a(items, checkedItem, listener);
        return this;
    }

    @Override
    public androidx.appcompat.app.k.a_2 a(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        delegate.a(adapter, checkedItem, listener);
        return this;
    }
}
