// Stand-in for androidx.appfunctions.service (not served): marks a method as an app function.
package androidx.appfunctions.service

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class AppFunction(val isEnabled: Boolean = true, val isDescribedByKDoc: Boolean = false)
