/*
 * Turns a spinner selection into the matching entry of the preference's entryValues, then posts
 * the change to the preference's handler, where DropDownSelectionRunnable applies it.
 */
package miuix.preference;

import android.view.View;
import android.widget.AdapterView;

class DropDownItemSelectedListener implements AdapterView.OnItemSelectedListener {
  final DropDownPreference preference;

DropDownItemSelectedListener(DropDownPreference preference) {
    this.preference = preference;
    }

public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Negative positions are ignored. Any other position indexes entryValues directly, so spinner
    // positions must match that array.
    if (position >= 0) {
    String item = (String) preference.entryValues[position];
            // The update is posted rather than applied inside the selection callback.
            preference.handler.post(new DropDownSelectionRunnable(this, item));
    }
    }

public void onNothingSelected(AdapterView<?> parent) {
    }
}
