// Stand-in for miui.text.ExtraTextUtils (the maker's framework text helpers): file sizes through
// android.text.format.Formatter and bytes as hex text.
package miui.text;

import android.content.Context;
import android.text.format.Formatter;

public class ExtraTextUtils {
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /** Two lower-case hex digits per byte; null gives "". */
    public static String toHexReadable(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
