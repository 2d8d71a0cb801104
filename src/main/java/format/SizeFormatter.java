package format;

import android.content.Context;
import android.text.format.Formatter;

/**
 * Formats a byte count for display, e.g. 1536000 as "1.5 MB".
 */
public final class SizeFormatter {
    private SizeFormatter() {
    }

    public static String format(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
