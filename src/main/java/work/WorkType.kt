package work

/** Whether a scheduled work runs once or repeats. */
enum class WorkType {
    ONETIME, PERIODIC
}
