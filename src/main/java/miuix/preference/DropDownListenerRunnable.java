/*
 * A Runnable that, when run, attaches the preference's item-selected listener to its spinner. This
 * lets the attachment be posted instead of done at once.
 */
package miuix.preference;

class DropDownListenerRunnable implements Runnable {
  final DropDownPreference preference;

DropDownListenerRunnable(DropDownPreference preference) {
        this.preference = preference;
    }

public void run() {
            preference.spinner.setOnItemSelectedListener(preference.itemSelectedListener);
        }
}
