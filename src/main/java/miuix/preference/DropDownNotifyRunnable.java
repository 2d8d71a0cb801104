/*
 * A Runnable that tells the preference's adapter its data changed, so the refresh can be posted.
 */
package miuix.preference;

class DropDownNotifyRunnable implements Runnable {
  final DropDownPreference preference;

DropDownNotifyRunnable(DropDownPreference preference) {
        this.preference = preference;
    }

public void run() {
        preference.adapter.notifyDataSetChanged();
    }
}
