/*
 * Static helpers around Android accessibility: checking whether it is on, announcing text, moving
 * focus and choosing which views the accessibility tree includes.
 */
package app.util2

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityManager

object AccessibilityUtils {
    @JvmStatic
    fun isAccessibilityEnabled(context: Context): Boolean {
        // Any failure, such as a missing or mismatched service, is logged and reported as false.
        return try {
            val accessibilityManager =
                context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            accessibilityManager.isEnabled || accessibilityManager.isTouchExplorationEnabled
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun requestFocusFromTouch(view: View?) {
        view?.requestFocusFromTouch()
    }

    @JvmStatic
    fun announceResId(view: View, stringId: Int) {
        // The string is resolved through the view's own context.
        announceText(view, view.context.getString(stringId))
    }

    @JvmStatic
    fun announceText(view: View, text: String?) {
        view.announceForAccessibility(text)
    }

    @JvmStatic
    fun setImportanceForViews(important: Boolean, vararg views: View?) {
        if (views.size == 0) {
            return
        }

        for (v in views) {
            // Marking a view not important hides it together with its whole subtree.
            val newImportance = if (important) {
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
            } else {
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            }

            // Null entries are skipped, and the value is only written when it changes.
            if (v != null && newImportance != v.importantForAccessibility) {
                v.importantForAccessibility = newImportance
            }
        }
    }

    /**
     * The row speaks for its check box: the box itself is left out of the accessibility tree.
     */
    @JvmStatic
    fun setCheckableState(item: View?, checkBox: View?) {
        checkBox?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        item?.isClickable = true
    }
}
