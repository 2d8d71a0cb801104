/*
 * Two callers a dfc operation can be attributed to.
 */
package miui.dfc

enum class Identity {
  USER, JOB_SERVICE
}
