package app.identity

import android.content.Context
import java.util.UUID

/** A random id made once per install, used when no device id can be read. */
object IdFallback {
    @JvmStatic
    @Synchronized
    fun getFallbackId(context: Context): String {
        val prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE)
        var id = prefs.getString("fallback_id", null)
        if (id.isNullOrEmpty()) {
            id = UUID.randomUUID().toString()
            prefs.edit().putString("fallback_id", id).apply()
        }
        return id
    }
}
