package servicestate

import sysprop.SystemProperties2

/** Tells whether a native service that init runs is up, from its init.svc.NAME property. */
object ServiceStateUtils {
    @JvmStatic
    fun isServiceRunning(name: String): Boolean = SystemProperties2["init.svc.$name", ""] == "running"
}
