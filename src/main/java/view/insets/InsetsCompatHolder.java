/*
 * Abstract subclass of D_2 whose wrap method builds a plain D_2 around a given view.
 */
package view.insets;

import android.view.View;

import androidx.core.view.D_2;

public abstract class InsetsCompatHolder extends D_2 {

    protected InsetsCompatHolder() {
        super(null);
    }

    public static D_2 wrap(View view) {
          return new D_2(view);
    }
}
