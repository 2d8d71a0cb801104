/*
 * Builds colored text. highlightText colors the first match of a substring in a plain string, and
 * colorizeHtml parses HTML and gives every foreground color span in it one color.
 */
package app.util;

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

    public static final SpannableString highlightText(String source, String highlightText, int highlightColor) {
        SpannableString spannableString = new SpannableString(source == null ? "" : source);
        if (!TextUtils.isEmpty(source)) {
            if (!TextUtils.isEmpty(highlightText)) {
                // The search is case-sensitive, starts at index 0, and only the first occurrence
                // is colored. Example: with source "abcabc" and highlight "bc", the range 1 to 3
                // is colored.
                int indexOf$default = StringsKt.indexOf(source, highlightText, 0, false);
                if (indexOf$default >= 0) {
                    INSTANCE.setColorSpan(spannableString, highlightColor, indexOf$default, highlightText.length() + indexOf$default);
                }
            }
        }
        return spannableString;
    }

    public static final Spanned colorizeHtml(String html, int color) {
        Spanned spanned = Html.fromHtml(html);
        // Recoloring needs a mutable Spannable; any other Spanned is returned unchanged.
        if (!(spanned instanceof Spannable)) {
            return spanned;
        }
        Spannable spannable = (Spannable) spanned;
        ForegroundColorSpan[] colorSpans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        for (Object foregroundColorSpan : colorSpans) {
            int spanStart = spannable.getSpanStart(foregroundColorSpan);
            int spanEnd = spannable.getSpanEnd(foregroundColorSpan);
            int spanFlags = spannable.getSpanFlags(foregroundColorSpan);
            // Removing the span before adding the new one leaves one color span per range, and
            // reusing start, end and flags keeps the span's extent and behavior.
            spannable.removeSpan(foregroundColorSpan);
            spannable.setSpan(new ForegroundColorSpan(color), spanStart, spanEnd, spanFlags);
        }
        return spannable;
    }

    private final void setColorSpan(SpannableString spannableString, int color, int start, int end) {
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, 33);
    }
}
