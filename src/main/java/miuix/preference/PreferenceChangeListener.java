/*
 * A contract with an attach step that takes a Preference and a change callback that returns a
 * boolean for the new data.
 */
package miuix.preference;

import androidx.preference.Preference;

interface PreferenceChangeListener {
    void attach(Preference preference);
    boolean onPreferenceChange(Preference preference, Object data);
}
