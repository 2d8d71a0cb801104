/*
 * Header view that shows a byte count as a number plus a short unit label, with a summary line
 * beneath. onFinishInflate binds the three child views, and every setter except limitSummaryWidth
 * dereferences them without a null check, so they must run after inflation. setFileSize scales the
 * value by 1000 per unit step and formats it with two, one or no decimals depending on magnitude.
 * It then trims trailing zeros and builds the content description from the number and unit.
 */
package com.miui.optimizecenter.main.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.alterel.R;

public class HeaderFileSize extends RelativeLayout {
    private FloatTextView numberView;
    private TextView summaryView;
    private TextView unitView;

    public void setFileSize(float size) {
        // Casting truncates toward zero, so 1999.9 is treated as 1999 bytes.
        setFileSize((long) size);
    }

    public void setFileSize(long size) {
        float flt = (float) size;
        int unitResId;
        // Scale down by 1000 per step while above 900, picking the matching unit string
        if (flt > 900.0f) {
            flt /= 1000.0f;
            unitResId = R.string.kilobyteShort;
        } else {
            unitResId = R.string.byteShort;
        }
        // The cutoff is 900, not 1000, so 950 bytes shows as 0.95 KB. 5,000,000 becomes 5000, then
        // 5, and ends in megabytes.
        if (flt > 900.0f) {
            flt /= 1000.0f;
            unitResId = R.string.megabyteShort;
        }
        if (flt > 900.0f) {
            flt /= 1000.0f;
            unitResId = R.string.gigabyteShort;
        }
        if (flt > 900.0f) {
            flt /= 1000.0f;
            unitResId = R.string.terabyteShort;
        }
        if (flt > 900.0f) {
            flt /= 1000.0f;
            unitResId = R.string.petabyteShort;
        }
        // Zero prints as "0", values under 10 get two decimals, under 100 one, and larger ones
        // none. For example, 0.95 gives "0.95" and 45.6 gives "45.6". String.format uses the
        // default locale, which is why the checks below also accept a comma separator.
        String formattedSize = flt == 0.0f ? String.format("%.0f", flt) : (flt < 1.0f || flt < 10.0f) ? String.format("%.2f", flt) : flt < 100.0f ? String.format("%.1f", flt) : String.format("%.0f", flt);
        int len = formattedSize.length();
        // Strip trailing ".00" or ".0"
        if ((len > 3 && (formattedSize.charAt(len - 3) == '.' || formattedSize.charAt(len - 3) == ',') && formattedSize.charAt(len - 2) == '0' && formattedSize.charAt(len - 1) == '0') ) {
            formattedSize = formattedSize.substring(0, len - 3);
        } else if (len > 2) {
            int i = len - 2;
            int j = len-1;
            if ((formattedSize.charAt(i) == '.' || formattedSize.charAt(i) == ',') && formattedSize.charAt(j) == '0') {
                formattedSize = formattedSize.substring(0, i);
            }
        }
        numberView.setText(formattedSize);
        unitView.setText(unitResId);
        // Number and unit are joined with no space between them.
        setContentDescription(formattedSize + unitView.getText());
    }

    public HeaderFileSize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void limitSummaryWidth() {
        // Caps the summary width only when the first locale's language is Uyghur ("ug") or Tibetan
        // ("bo"), and only if the summary view exists.
        if (summaryView != null && ("ug".equals(getContext().getResources().getConfiguration().getLocales().get(0).getLanguage()) || "bo".equals(getContext().getResources().getConfiguration().getLocales().get(0).getLanguage()))) {
            summaryView.setMaxWidth(getContext().getResources().getDimensionPixelSize(R.dimen.main_header_summary_max_width));
        }
    }

    public CharSequence getSummaryText() {
        return summaryView.getText();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        numberView = findViewById(R.id.number);
        unitView = findViewById(R.id.unit);
        summaryView = findViewById(R.id.summary);
        unitView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Mitype-DemiBold.otf"));
        int maxSize = getResources().getDimensionPixelOffset(R.dimen.main_header_number_max_text_size);
        // The text is only ever shrunk to the dimension cap, never enlarged.
        if (((float) maxSize) < numberView.getTextSize()) {
            setNumberTextSize(maxSize);
        }
    }

    public void setNumberPaddingTop(int paddingTop) {
        numberView.setPadding(0, paddingTop, 0, 0);
    }

    public void setNumberTextSize(int size) {
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) size);
    }

    public void setScanText(String text) {
        summaryView.setText(text);
    }
}
