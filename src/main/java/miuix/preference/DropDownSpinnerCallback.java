/*
 * A spinner callback that keeps the preference and view holder it was built with. When a() fires,
 * it runs a miuix animation chain on an empty view array.
 */
package miuix.preference;

import android.view.View;

import miuix.appcompat.widget.Spinner;

class DropDownSpinnerCallback implements Spinner.f_2 {
   final DropDownPreference preference;
   final androidx.preference.C holder;

DropDownSpinnerCallback(DropDownPreference preference, androidx.preference.C holder) {
        this.preference = preference;
        this.holder = holder;
    }

@Override
public void a() {
        miuix.animation.d_2.a(
        new View[] {})
        .c().e();
    }
}
