// Stand-in for miuix.preference.PreferenceFragment (the maker's UI library, not served): hands on to
// androidx.preference's PreferenceFragmentCompat.
package miuix.preference;

import androidx.preference.PreferenceFragmentCompat;

public abstract class PreferenceFragment extends PreferenceFragmentCompat {
}
