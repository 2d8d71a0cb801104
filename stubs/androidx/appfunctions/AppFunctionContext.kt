// Stand-in for androidx.appfunctions (Jetpack AppFunctions, not served by the registry): what a called app
// function gets, the app's context.
package androidx.appfunctions

import android.content.Context

class AppFunctionContext(val context: Context)
