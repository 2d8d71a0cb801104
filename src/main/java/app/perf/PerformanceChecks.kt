package app.perf

/** Hardware class checks. */
object PerformanceChecks {
    /** Four CPU cores or fewer count as low-end hardware. */
    @JvmStatic
    fun isLowEndHardware(): Boolean = Runtime.getRuntime().availableProcessors() <= 4
}
