/*
 * Formats byte counts as text in several styles using 1000-based units, and reads a storage size
 * value once by reflection and caches it.
 */
package app.util2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.storage.StorageManager
import android.util.Log
import android.text.format.Formatter
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.R

object SizeUtil {
    /**
     * -1 marks a value not read yet; after the first getUfsSize call it is 0 or more.
     */
    private var cachedUfsSize = -1

    @SuppressLint("DefaultLocale")
    @JvmStatic
    fun formatSizeWithUnit(fileSize: Long): String {
        val application = Application.getInstance()
        var sizeText: String
        var size = fileSize.toFloat()
        var unitId: Int
        unitId = R.string.unit_b
        // Each step divides by 1000 while the value exceeds 900 (921 for the last two steps), e.g.
        // 2,000,000 bytes becomes 2 with the M unit and 950 bytes becomes 0.95 with K.
        if (size > 900f) {
            size /= 1000f
            unitId = R.string.unit_k
        }
        if (size > 900f) {
            size /= 1000f
            unitId = R.string.unit_m
        }
        if (size > 900f) {
            size /= 1000f
            unitId = R.string.unit_g
        }
        if (size > 921f) {
            size /= 1000f
            unitId = R.string.unit_t
        }
        if (size > 921f) {
            size /= 1000f
            unitId = R.string.unit_p
        }
        // Below 100 two decimals are kept; from 100 up the value is rounded to a whole number.
        sizeText = if (size < 1.0f) {
            String.format("%.2f", size)
        } else if (size < 10.0f) {
            String.format("%.2f", size)
        } else if (size < 100.0f) {
            String.format("%.2f", size)
        } else {
            String.format("%.0f", size)
        }
        // Drop a trailing ".00" or ".0".
        val sizelength: Int = sizeText.length
        // The comma check covers locales whose default decimal separator is a comma, e.g. "2,00"
        // becomes "2"; "1.50" is left as is.
        if (sizelength > 3 && (sizeText[sizelength - 3] == '.' || sizeText[sizelength - 3] == ',') && sizeText[sizelength - 2] == '0' && sizeText[sizelength - 1] == '0') {
            sizeText = sizeText.substring(0, sizelength - 3)
        } else if (sizelength > 2 && (sizeText[sizelength - 2] == '.' || sizeText[sizelength - 2] == ',') && sizeText[sizelength - 1] == '0') {
            sizeText = sizeText.substring(0, sizelength - 2)
        }
        // The number and the unit name are the two format arguments of a string resource.
        return application.getResources().getString(R.string.memory_limit_details_phone_free_size, sizeText, application.getString(unitId))
    }

    @JvmStatic
    fun getUfsSize(): Int {
        val cachedSize: Int = cachedUfsSize
        if (cachedSize >= 0) {
            Log.d("SizeUtil", "ufs size = $cachedSize")
            return cachedUfsSize
        }
        // Only tried above API 32; a reflection failure leaves the cache at -1, which the next
        // step turns into 0, so the lookup is never retried.
        if (Build.VERSION.SDK_INT > 32) {
            try {
                cachedUfsSize = ReflectionUtils.invokeDeclaredMethod(
                    Application.getInstance()
                        .getSystemService(Context.STORAGE_SERVICE) as StorageManager, "getEUASupportSize", null,
                ) as Int
            } catch (e: Exception) {
            }
        }
        if (cachedUfsSize < 0) {
            cachedUfsSize = 0
        }
        return cachedUfsSize
    }

    @JvmStatic
    fun formatFileSize2(fileSize: Long): String {
        // Uses the platform formatter with the application context, so units and separators follow
        // its locale.
        return Formatter.formatFileSize(Application.getInstance(), fileSize)
    }

    @JvmStatic
    fun formatGigabytes(bytes: Long): String {
        var clampedBytes = bytes
        if (clampedBytes < 0) {
            clampedBytes = 0
        }
        // Negative input counts as 0; rounding is half up, e.g. 1,500,000,000 gives "2".
        return Math.round(clampedBytes.toDouble() / 1000000000L).toInt().toString()
    }

    @JvmStatic
    fun formatMegabytes(bytes: Long): String {
        var clampedBytes = bytes
        if (clampedBytes < 0) {
            clampedBytes = 0
        }
        // Two decimals, e.g. 2,345,678 gives "2.35", with the default locale's separator.
        return String.format("%.2f", clampedBytes.toDouble() / 1000000L)
    }

    @JvmStatic
    fun formatKilobytes(fileSize: Long): String {
        // Integer division truncates toward zero, e.g. 1999 gives "1"; negatives are not clamped
        // here.
        return (fileSize / 1000).toString()
    }
}
