/*
 * Header widget that shows a byte count as a short number with a unit label, plus a scanning-path
 * line and an optional summary. onFinishInflate finds the child views by id and applies a font
 * loaded from assets to the number and unit. The setters that touch number, unit or summaryText
 * therefore need inflation to have finished first. reset pushes zero bytes and an empty path
 * through those same setters.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.alterel.R;
import com.miui.optimizecenter.main.widget.FloatTextView;

public class HeaderFileSize extends FrameLayout {

    private FloatTextView number;
    private TextView unit;
    private TextView summary;
    private TextView summaryText;

    public HeaderFileSize(Context context) {
        super(context);
    }

    public HeaderFileSize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderFileSize(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Clears the size and the scan path shown so far.
     */
    public void reset() {
        setFileSize(0L);
        setScanPath("");
    }

    public void hideSummaryText() {
        // INVISIBLE keeps the line's layout space, so the rest of the header does not move.
        summaryText.setVisibility(INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Mitype-DemiBold.otf");
        number = (FloatTextView) findViewById(R.id.number);
        unit = findViewById(R.id.unit);
        summaryText = findViewById(R.id.summary_text);

        number.setTypeface(typeface);
        unit.setTypeface(typeface);

        // summary is the only child that setSummary checks for null, so it may be missing from the
        // layout.
        summary = findViewById(R.id.summary);
    }

    /**
     * The value is divided by 1000 each time it exceeds 900, up to petabytes. So 950 bytes becomes
     * 0.95 with the kilobyte unit, and 1,500,000 bytes becomes 1.5 with the megabyte unit. Values
     * past 900 petabytes stay in petabytes.
     */
    public void setFileSize(long bytes) {
        float size = bytes;
        int unitRes = R.string.byteShort;
        if (size > 900.0F) {
            size /= 1000.0F;
            unitRes = R.string.kilobyteShort;
        }

        if (size > 900.0F) {
            size /= 1000.0F;
            unitRes = R.string.megabyteShort;
        }

        if (size > 900.0F) {
            size /= 1000.0F;
            unitRes = R.string.gigabyteShort;
        }

        if (size > 900.0F) {
            size /= 1000.0F;
            unitRes = R.string.terabyteShort;
        }

        if (size > 900.0F) {
            size /= 1000.0F;
            unitRes = R.string.petabyteShort;
        }

        String text;
        // Zero shows as "0". Other values below 100 get two decimals, and values of 100 and above
        // get none.
        if (size == 0.0F) {
            text = String.format("%.0f", size);
        } else if (size < 1.0F) {
            text = String.format("%.2f", size);
        } else if (size < 10.0F) {
            text = String.format("%.2f", size);
        } else if (size < 100.0F) {
            text = String.format("%.2f", size);
        } else {
            text = String.format("%.0f", size);
        }

        // Strip trailing ".00" or ".0" (or ",00" / ",0")
        int length;
        // String.format uses the default locale, so the separator can be a comma. Example: 1000
        // bytes scales to 1.0 and formats as "1.00", which is cut to "1" and shown with the
        // kilobyte unit.
        if ((length = text.length()) > 3
                && (text.charAt(length - 3) == '.' || text.charAt(length - 3) == ',')
                && text.charAt(length - 2) == '0'
                && text.charAt(length - 1) == '0') {
            number.setText(text.substring(0, length - 3));
            unit.setText(unitRes);
            return;
        }

        // This checks for one trailing zero after the separator. "1.50" is left as is, because its
        // separator sits three characters from the end.
        if (length > 2
                && (text.charAt(length - 2) == '.' || text.charAt(length - 2) == ',')
                && text.charAt(length - 1) == '0') {
            text = text.substring(0, length - 2);
        }

        number.setText(text);
        unit.setText(unitRes);
    }

    public void setFileSize(float fileSize) {
        // The cast truncates toward zero. So 1023.9f is handled as 1023 bytes and shown as "1.02"
        // with the kilobyte unit.
        setFileSize((long) fileSize);
    }

    public void setNumberPaddingTop(int padding) {
        number.setPadding(0, padding, 0, 0);
    }

    public void setNumberTextSize(int textSize) {
        // The size is given in raw pixels, so the user's font scale is not applied.
        number.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setScanPath(String sourcePath) {
        // The path fills the placeholder in the scanning string resource. reset passes an empty
        // string here.
        String summaryString = getResources().getString(R.string.hints_selmevio_scanning, sourcePath);
        summaryText.setText(summaryString);
    }

    public void setSummary(String text) {
        if (summary != null) {
            summary.setVisibility(VISIBLE);
            summary.setText(text);
        }
    }
}
