package app.identity

import android.content.Context
import android.provider.Settings

/** The device's advertising-free identifier on international builds. */
object IdProvider {
    @JvmStatic
    fun getOaid(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
