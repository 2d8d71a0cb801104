/*
 * Applies a selected value to the preference. It skips a value equal to the current one, and
 * otherwise sets it only when preference.a(value) returns true.
 */
package miuix.preference;

class DropDownSelectionRunnable implements Runnable {
    final DropDownItemSelectedListener outer;
    final String value;

    DropDownSelectionRunnable(DropDownItemSelectedListener listener, String value) {
        this.outer = listener;
        this.value = value;
    }

    public void run() {
        // Reselecting the current entry stops here, so it triggers neither the check nor setValue.
        if (!value.equals(outer.preference.getValue())) {
            if (outer.preference.a((Object) value)) {
                outer.preference.setValue(value);
            }
        }
    }
}
