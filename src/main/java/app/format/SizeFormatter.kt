package app.format

/** Formats raw values for display and ids. */
object SizeFormatter {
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
