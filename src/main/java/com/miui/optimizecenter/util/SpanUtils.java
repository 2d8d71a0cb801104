/*
 * Builds colored text for display. One method colors the first occurrence of a substring, and the
 * other parses HTML and recolors every foreground color in it with one color.
 */
package com.miui.optimizecenter.util;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {
    public static SpannableString highlightText(String text, String chars, int color) {
        SpannableString spannableString = new SpannableString(text == null ? "" : text);
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(chars)) {
            // Only the first match is colored, so text "abcabc" with chars "bc" colors indexes 1
            // to 3. A null or empty text or chars gives an uncolored string.
            int index = text.indexOf(chars);
            if (index >= 0) {
                setForegroundSpan(spannableString, color, index, chars.length() + index);
            }
        }
        return spannableString;
    }
    public static Spanned highlightHtmlColor(String text, int newColor) {
        Spanned htmlText = Html.fromHtml(text);
        if (!(htmlText instanceof Spannable)) {
            return htmlText;
        }

        Spannable spannable = (Spannable) htmlText;
        int len = spannable.length();
        ForegroundColorSpan[] colorSpans = spannable.getSpans(0, len, ForegroundColorSpan.class);
        // Each span is replaced with the same start, end and flags, so the HTML color ranges stay
        // and only their color changes. Text without color spans comes back unchanged.
        for (ForegroundColorSpan span : colorSpans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int flags = spannable.getSpanFlags(span);
            spannable.removeSpan(span);
            ForegroundColorSpan newSpan = new ForegroundColorSpan(newColor);
            spannable.setSpan(newSpan, start, end, flags);
        }
        return spannable;
    }


    private static void setForegroundSpan(SpannableString spannableString, int color, int start, int end) {
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
