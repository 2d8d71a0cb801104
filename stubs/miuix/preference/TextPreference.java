// Stand-in for miuix.preference.TextPreference (the maker's UI library, not served): a preference row
// that shows a value text; the text is shown as the row's summary.
package miuix.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class TextPreference extends Preference {
    private String text;

    public TextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        this.text = text;
        setSummary(text);
    }

    public String getText() {
        return text;
    }
}
