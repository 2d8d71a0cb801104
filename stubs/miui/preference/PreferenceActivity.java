// Stand-in for miui.preference.PreferenceActivity (the maker's framework, not served): the
// framework's android.preference.PreferenceActivity.
package miui.preference;

public class PreferenceActivity extends android.preference.PreferenceActivity {
}
