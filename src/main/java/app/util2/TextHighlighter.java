/*
 * Builds colored text in two ways: parsing HTML and recoloring every foreground color span in it
 * to one given color, or wrapping plain text and coloring the first case-sensitive match of a
 * search string.
 */
package app.util2;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import kotlin.text.StringsKt;

public final class TextHighlighter {
    public static final TextHighlighter INSTANCE = new TextHighlighter();

    private TextHighlighter() {
    }

    /**
     * Each span keeps its range and flags and only its color changes; a result that is not
     * Spannable is returned as parsed.
     */
    public static final Spanned fromHtmlWithColor(String text, int color) {
        Spanned fromHtml = Html.fromHtml(text);
        if (!(fromHtml instanceof Spannable)) {
            return fromHtml;
        }
        Spannable spannable = (Spannable) fromHtml;
        ForegroundColorSpan[] spans = spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan foregroundColorSpan : spans) {
            int spanStart = spannable.getSpanStart(foregroundColorSpan);
            int spanEnd = spannable.getSpanEnd(foregroundColorSpan);
            int spanFlags = spannable.getSpanFlags(foregroundColorSpan);
            // Removing first leaves one color span per range instead of stacking a second one over
            // it.
            spannable.removeSpan(foregroundColorSpan);
            spannable.setSpan(new ForegroundColorSpan(color), spanStart, spanEnd, spanFlags);
        }
        return fromHtml;
    }

    /**
     * Null text becomes empty, and empty search text adds no span; e.g. text a-b-b with search b
     * colors only index 2 to 3.
     */
    public static final SpannableString highlight(String text, String highlightText, int color) {
        if (text == null) {
            text = "";
        }
        SpannableString spannableString = new SpannableString(text);
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(highlightText)) {
            int index = StringsKt.indexOf(text, highlightText, 0, false);
            if (index >= 0) {
                INSTANCE.setForegroundColor(spannableString, color, index, highlightText.length() + index);
            }
        }
        return spannableString;
    }

    private final void setForegroundColor(SpannableString spannableString, int color, int start, int end) {
        // Text inserted at either edge is not colored.
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
