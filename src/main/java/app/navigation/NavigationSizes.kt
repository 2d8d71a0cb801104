package app.navigation

import android.content.Context

/** Navigation bar sizes the system declares; 0 when it declares none. */
object NavigationSizes {
    /** orientation 1 is portrait, anything else landscape. */
    @JvmStatic
    fun getNavigationBarHeight(context: Context, orientation: Int): Int {
        val name = if (orientation == 1) "navigation_bar_height" else "navigation_bar_height_landscape"
        val resId = context.resources.getIdentifier(name, "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}
