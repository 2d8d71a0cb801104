// Stand-in for miui.preference.ValuePreference (the maker's framework, not served): a preference
// row that shows its current value beside the title, here as the summary.
package miui.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class ValuePreference extends Preference {
    private String value;
    private boolean showRightArrow;

    public ValuePreference(Context context) {
        super(context);
    }

    public ValuePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValuePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setValue(String value) {
        this.value = value;
        setSummary(value);
    }

    public String getValue() {
        return value;
    }

    public void setShowRightArrow(boolean show) {
        showRightArrow = show;
    }

    public boolean isShowRightArrow() {
        return showRightArrow;
    }
}
