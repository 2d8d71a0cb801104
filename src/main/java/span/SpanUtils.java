/*
 * Sets a span after first removing spans of the same class that have exactly the same start, end
 * and flags, so repeated calls do not stack identical spans. Spans of that class with other bounds
 * or flags in the range are kept.
 */
package span;

import android.text.Spannable;

public abstract class SpanUtils {
  public static void setUniqueSpan(Spannable spannable, Object span, int start, int end, int flags) {
    for (Object existing : spannable.getSpans(start, end, span.getClass())) {
      if (spannable.getSpanStart(existing) == start && spannable.getSpanEnd(existing) == end
          && spannable.getSpanFlags(existing) == flags) {
        spannable.removeSpan(existing);
      }
    }
    spannable.setSpan(span, start, end, flags);
  }
}
