/*
 * Marks functions and is kept at runtime so that reflection can find it.
 */
package miui.dfc.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class RelyDfcNativeService
