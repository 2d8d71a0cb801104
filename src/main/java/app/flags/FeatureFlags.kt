package app.flags

import sysprop.SystemProperties2

/** Device feature flags set by the system image. */
object FeatureFlags {
    /** The system declares itself a low-RAM device. */
    @JvmStatic
    val lowEndFlag: Boolean = SystemProperties2.getBoolean("ro.config.low_ram", false)
}
