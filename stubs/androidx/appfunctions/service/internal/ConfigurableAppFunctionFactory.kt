// Stand-in for androidx.appfunctions.service.internal (not served): makes the instance of the class that
// holds the app functions, with the generated default creator (the app sets no factory of its own).
package androidx.appfunctions.service.internal

import android.content.Context

class ConfigurableAppFunctionFactory<T : Any>(val context: Context, private val defaultCreator: () -> T) {
    fun createEnclosingClass(enclosingClass: Class<T>): T = enclosingClass.cast(defaultCreator())
}
