/*
 * Turns byte counts into display strings and reads a storage size once through reflection.
 * formatSize divides by 1000 while the value passes a threshold, then formats with two decimals
 * below 100 and none at or above it. It trims trailing zeros and fills the storage size format
 * string with the chosen unit. getUfsSize caches its first answer in ufsSize, and the remaining
 * helpers give plain numbers in decimal units.
 */
package app.util

import android.content.Context
import android.os.Build
import android.os.storage.StorageManager
import android.util.Log
import android.text.format.Formatter
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.R

object SizeUtil {
    /**
     * -1 means not read yet; after the first getUfsSize call it stays at 0 or above.
     */
    private var ufsSize = -1

    @JvmStatic
    fun formatSize(size: Long): String {
        val context = Application.getInstance()
        var sizeFloat = size.toFloat()
        val unit = 1000f
        var index: Int
        // Each step divides by 1000 once the value exceeds 900: 950 bytes becomes 0.95 K, and
        // 1,500,000 bytes becomes 1.5 M after two steps.
        if (sizeFloat > 900f) {
            sizeFloat /= unit
            index = R.string.kang_ji_unit_k
        } else {
            index = R.string.kang_ji_unit_b
        }
        if (sizeFloat > 900f) {
            sizeFloat /= unit
            index = R.string.kang_ji_unit_m
        }
        if (sizeFloat > 900f) {
            sizeFloat /= unit
            index = R.string.kang_ji_unit_gb
        }
        // The terabyte step divides by 1000 with a threshold of 921. For example, 10^12 bytes is
        // 1000 GB, which becomes 1 T.
        if (sizeFloat > 921f) {
            sizeFloat /= unit
            index = R.string.kang_ji_unit_t
        }
        if (sizeFloat > 921f) {
            sizeFloat /= unit
            index = R.string.kang_ji_unit_p
        }
        // Values under 100 keep two decimals; 100 and above round to a whole number, so 512.4
        // gives "512".
        val sizeStr = if (sizeFloat < 1) {
            java.lang.String.format("%.2f", sizeFloat)
        } else if (sizeFloat < 10) {
            java.lang.String.format("%.2f", sizeFloat)
        } else if (sizeFloat < 100) {
            java.lang.String.format("%.2f", sizeFloat)
        } else {
            java.lang.String.format("%.0f", sizeFloat)
        }
        var formatSize = sizeStr
        val length = formatSize.length
        // Formatting uses the default locale, so the separator may be a comma. A trailing .00 is
        // dropped, giving "2" for 2.00; otherwise a single trailing 0 is dropped, so "1.50"
        // becomes "1.5".
        if (length > 3 && (formatSize[length - 3] == '.' || formatSize[length - 3] == ',') &&
            formatSize[length - 2] == '0' && formatSize[length - 1] == '0'
        ) {
            formatSize = formatSize.substring(0, length - 3)
            return context.resources.getString(
                R.string.kang_ji_storage_size_format,
                formatSize,
                context.getString(index)
            )
        }
        if (length > 2 && (formatSize[length - 2] == '.' || formatSize[length - 2] == ',') && formatSize[length - 1] == '0') {
            formatSize = formatSize.substring(0, length - 2)
        }
        return context.resources.getString(
            R.string.kang_ji_storage_size_format,
            formatSize,
            context.getString(index)
        )
    }

    @JvmStatic
    fun getUfsSize(): Int {
        when {
            // Above API 32 the size is read from StorageManager's getEUASupportSize by reflection;
            // a failure or an older API leaves it negative, which becomes 0 and is then cached.
            ufsSize >= 0 -> {
                Log.d("SizeUtil", "ufs size = $ufsSize")
                return ufsSize
            }
            Build.VERSION.SDK_INT > 32 -> {
                try {
                    ufsSize = ReflectUtils.invokeDeclaredMethodOnInstance(
                        Application.getInstance()
                            .getSystemService(Context.STORAGE_SERVICE) as StorageManager,
                        "getEUASupportSize",
                        null
                    ) as Int
                } catch (exception: Exception) {
                }
            }
        }
        if (ufsSize < 0) {
            ufsSize = 0
        }
        return ufsSize
    }

    @JvmStatic
    fun formatFileSize2(byteSize: Long): String {
        return Formatter.formatFileSize(Application.getInstance(), byteSize)
    }

    @JvmStatic
    fun formatGigabytes(size: Long): String {
        val unitSize = 1E9
        var sizeLong = size
        if (sizeLong < 0) {
            sizeLong = 0
        }
        // Negative input counts as 0, and decimal gigabytes round to the nearest whole number, so
        // 1,600,000,000 gives "2".
        return Math.round(sizeLong / unitSize).toInt().toString()
    }

    @JvmStatic
    fun formatMegabytes(size: Long): String {
        val unitSize = 1E6
        var sizeLong = size
        if (sizeLong < 0) {
            sizeLong = 0
        }
        // Two decimals in the default locale, so 1,234,567 gives "1.23".
        return java.lang.String.format("%.2f", sizeLong / unitSize)
    }

    @JvmStatic
    fun formatKilobytes(size: Long): String {
        val unitSize = 1000
        val sizeLong = size
        // Integer division truncates toward zero, so 1999 gives "1".
        return (sizeLong / unitSize).toString()
    }
}
