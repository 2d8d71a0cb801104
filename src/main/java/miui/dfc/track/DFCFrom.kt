/*
 * Groups four compile-time string constants under one shared object.
 */
package miui.dfc.track

object DFCFrom {

    const val WECHAT = "wechat_clean"

    const val QQ = "qq_clean"

    const val RESULT_FRAGMENT = "trash_clean"

    const val DEEP_CLEAN = "deep_clean"

}
