package app.format

import android.content.Context
import android.text.format.Formatter

/** Formats raw values for display and ids. */
object SizeFormatter {
    /** A byte count as the system shows sizes, such as "1.5 MB". */
    @JvmStatic
    fun formatFileSize(context: Context, size: Long): String = Formatter.formatFileSize(context, size)

    /** A list row's or the header's size, as formatFileSize. */
    @JvmStatic
    fun formatSize(context: Context, size: Long): String = formatFileSize(context, size)

    /** The checked part of a group, as formatFileSize. */
    @JvmStatic
    fun formatSelectedSize(context: Context, size: Long): String = formatFileSize(context, size)

    /** A group's size while its clean animation counts it down, as formatFileSize. */
    @JvmStatic
    fun formatSizeNumber(context: Context, size: Long): String = formatFileSize(context, size)

    /** Lower-case hex, two digits per byte. */
    @JvmStatic
    fun toHexString(bytes: ByteArray?): String {
        if (bytes == null) return ""
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
