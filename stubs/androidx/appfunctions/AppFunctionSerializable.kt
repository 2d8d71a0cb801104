// Stand-in for androidx.appfunctions (not served): marks a class that app functions take or return.
package androidx.appfunctions

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class AppFunctionSerializable(val isDescribedByKDoc: Boolean = false)
