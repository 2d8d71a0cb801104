/*
 * Static helpers that query AccessibilityManager and set accessibility properties or announcements
 * on views.
 */
package app.util

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityManager

object AccessibilityUtils {
    @JvmStatic
    fun isAccessibilityEnabled(context: Context): Boolean {
        try {
            val accessibilityManager =
                context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            // Reports true when either accessibility or touch exploration is on; a failure to get
            // or cast the service reports false.
            if (!accessibilityManager.isEnabled && !accessibilityManager.isTouchExplorationEnabled) return false
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
            return false
        }
        return true
    }

    @JvmStatic
    fun requestFocusFromTouch(view: View?) {
        view?.requestFocusFromTouch()
    }

    @JvmStatic
    fun announceStringRes(view: View, resourceId: Int) {
        announceText(view, view.context.getString(resourceId))
    }

    @JvmStatic
    fun announceText(view: View, content: String?) {
        view.announceForAccessibility(content)
    }

    @JvmStatic
    fun setImportantForAccessibility(isImportant: Boolean, vararg views: View?) {
        // Null entries are skipped, and the property is written only when it changes; false maps
        // to NO_HIDE_DESCENDANTS, which hides the view's children as well.
        if (views.isNullOrEmpty()) return
        for (view in views) {
            if (view == null) continue
            val importantForAccessibility =
                if (isImportant) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            if (importantForAccessibility != view.importantForAccessibility) {
                view.importantForAccessibility = importantForAccessibility
            }
        }
    }
}
