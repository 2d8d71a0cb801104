/*
 * Reports, as count events, the package of each active device administrator and each enabled
 * accessibility service. track throttles itself with an uptime stamp shared across calls. It then
 * hands the work to TaskExecutor, which reads the device policy service and the secure settings
 * string. Each admin or service there becomes one recordCountEvent call.
 */
package com.miui.optimizecenter.analytics

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import app.clean2.TaskExecutor
import java.util.HashMap
import java.util.HashSet
import kotlin.jvm.JvmStatic

/**
 * 设备管理相关数据统计
 *
 *
 * 距上次统计不足 5 分钟时不再上报
 */
object DeviceAnalytics {

    private const val DEBUG = false
    private const val TAG = "DeviceAnalytics"

    private val ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR = ':'

    private const val CATEGORY_DEVICE = "device"
    private const val KEY_ACCESSIBILITY = "accessibility"
    private const val KEY_DEVICE_POLICY = "device_policy"
    private const val PARAM_PKG = "pkg"

    /**
     * Uptime of the last accepted track call. Zero means none has been accepted yet, so the first
     * call is never throttled.
     */
    private var sLastTrackTime: Long = 0

    @Suppress("deprecation")
    private fun getEnabledServicesFromSettings(context: Context): Set<ComponentName> {
        // A missing setting yields an empty set, so no accessibility events are sent.
        val enabledServicesSetting = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: return emptySet()

        // A set, so a component listed twice is reported once. Pieces that fail to unflatten are
        // dropped.
        val enabledServices = HashSet<ComponentName>()
        val colonSplitter = TextUtils.SimpleStringSplitter(ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR)
        colonSplitter.setString(enabledServicesSetting)

        while (colonSplitter.hasNext()) {
            val componentNameString = colonSplitter.next()
            val enabledService: ComponentName? = ComponentName.unflattenFromString(componentNameString)
            enabledService?.let {
                enabledServices.add(it)
            }
        }

        return enabledServices
    }

    @JvmStatic
    fun track(context: Context) {
        if (sLastTrackTime != 0L) {
            val current = SystemClock.uptimeMillis()
            // Example: a call 200000 ms after the last accepted one returns here, since 200000 is
            // below 300000.
            if (current - sLastTrackTime < 5 * 60 * 1000L) {
                return
            }
        }

        // Stamped before the background work runs, so even if that work fails, calls stay blocked
        // for five minutes.
        sLastTrackTime = SystemClock.uptimeMillis()

        TaskExecutor.getInstance().execute {
            val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            dpm.activeAdmins?.let { admins ->
                for (admin in admins) {
                    val param = HashMap<String, String>()
                    param[PARAM_PKG] = admin.getPackageName()
                    AlteRelStatHelper.recordCountEvent(
                        CATEGORY_DEVICE,
                        KEY_DEVICE_POLICY,
                        param
                    )
                }
            }

            val enabledServices = getEnabledServicesFromSettings(context)
            for (service in enabledServices) {
                val params = HashMap<String, String>()
                params[PARAM_PKG] = service.packageName
                AlteRelStatHelper.recordCountEvent(
                    CATEGORY_DEVICE,
                    KEY_ACCESSIBILITY,
                    params
                )
            }
        }
    }
}
