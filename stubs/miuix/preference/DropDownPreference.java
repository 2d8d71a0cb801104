// Stand-in for miuix.preference.DropDownPreference (the maker's UI library, not served): hands on to
// androidx.preference's DropDownPreference.
package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;

public class DropDownPreference extends androidx.preference.DropDownPreference {
    public DropDownPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
