/*
 * Routes calls for the cleaner's app functions to a CleanerFunctions instance by their string
 * identifier. supportedFunctionIds lists the ten identifiers this invoker answers for, and
 * unsafeInvoke matches the same ten strings in a when expression. Each branch obtains a
 * CleanerFunctions through ConfigurableAppFunctionFactory and calls the suspend method of the same
 * name, passing only the AppFunctionContext. No state is kept between calls, and each method's
 * result is handed back unchanged as Any?.
 */
package com.miui.optimizecenter.aiservice.appfunction

import androidx.appfunctions.AppFunctionContext
import androidx.appfunctions.AppFunctionFunctionNotFoundException
import androidx.appfunctions.service.internal.AppFunctionInvoker
import androidx.appfunctions.service.internal.ConfigurableAppFunctionFactory

public class `$CleanerFunctions_AppFunctionInvoker` : AppFunctionInvoker {
  /**
   * Each entry is the class's qualified name, a '#', and the method name, and it must match a
   * branch label in unsafeInvoke character for character. Adding or renaming a function means
   * editing both places; otherwise the identifier is either advertised but rejected as not found,
   * or reachable but not advertised.
   */
  override val supportedFunctionIds: Set<String> = setOf("com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanAllJunk",
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanApkJunk",
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanCacheJunk",
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanQqJunk",
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanResidualJunk",
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanSystemJunk",
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanWechatJunk",
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#openLargeFileManager",
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#scanJunk",
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#scanJunkWarm")

  /**
   * No branch reads the parameters map, since every CleanerFunctions method called here takes only
   * the context, so a caller may pass an empty map. Because this is a suspend function, the
   * awaited method may suspend, and this call returns only when it finishes.
   */
  public override suspend fun unsafeInvoke(
    appFunctionContext: AppFunctionContext,
    functionIdentifier: String,
    parameters: Map<String, Any?>,
  ): Any? {
    // Branch order does not matter because the labels are distinct exact strings. An identifier
    // outside the ten, including one that differs only in case, falls to the else branch and
    // raises AppFunctionFunctionNotFoundException naming it.
    when(functionIdentifier) {
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanSystemJunk" -> {
        // A new ConfigurableAppFunctionFactory is built on every call from the caller's Context,
        // with a lambda that constructs CleanerFunctions through its no-argument constructor.
        // createEnclosingClass is given the CleanerFunctions class, so it returns that type. The
        // other nine branches repeat this line unchanged and differ only in the method they call.
        val enclosingClassInstance = ConfigurableAppFunctionFactory(appFunctionContext.context) { com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions() }.createEnclosingClass(com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions::class.java)
        return enclosingClassInstance.cleanSystemJunk(appFunctionContext)
      }
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanQqJunk" -> {
        val enclosingClassInstance = ConfigurableAppFunctionFactory(appFunctionContext.context) { com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions() }.createEnclosingClass(com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions::class.java)
        return enclosingClassInstance.cleanQqJunk(appFunctionContext)
      }
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanCacheJunk" -> {
        val enclosingClassInstance = ConfigurableAppFunctionFactory(appFunctionContext.context) { com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions() }.createEnclosingClass(com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions::class.java)
        return enclosingClassInstance.cleanCacheJunk(appFunctionContext)
      }
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#openLargeFileManager" -> {
        val enclosingClassInstance = ConfigurableAppFunctionFactory(appFunctionContext.context) { com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions() }.createEnclosingClass(com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions::class.java)
        return enclosingClassInstance.openLargeFileManager(appFunctionContext)
      }
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanWechatJunk" -> {
        val enclosingClassInstance = ConfigurableAppFunctionFactory(appFunctionContext.context) { com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions() }.createEnclosingClass(com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions::class.java)
        return enclosingClassInstance.cleanWechatJunk(appFunctionContext)
      }
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#scanJunk" -> {
        val enclosingClassInstance = ConfigurableAppFunctionFactory(appFunctionContext.context) { com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions() }.createEnclosingClass(com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions::class.java)
        return enclosingClassInstance.scanJunk(appFunctionContext)
      }
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanAllJunk" -> {
        val enclosingClassInstance = ConfigurableAppFunctionFactory(appFunctionContext.context) { com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions() }.createEnclosingClass(com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions::class.java)
        return enclosingClassInstance.cleanAllJunk(appFunctionContext)
      }
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanApkJunk" -> {
        val enclosingClassInstance = ConfigurableAppFunctionFactory(appFunctionContext.context) { com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions() }.createEnclosingClass(com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions::class.java)
        return enclosingClassInstance.cleanApkJunk(appFunctionContext)
      }
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#scanJunkWarm" -> {
        val enclosingClassInstance = ConfigurableAppFunctionFactory(appFunctionContext.context) { com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions() }.createEnclosingClass(com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions::class.java)
        return enclosingClassInstance.scanJunkWarm(appFunctionContext)
      }
      "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanResidualJunk" -> {
        val enclosingClassInstance = ConfigurableAppFunctionFactory(appFunctionContext.context) { com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions() }.createEnclosingClass(com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions::class.java)
        return enclosingClassInstance.cleanResidualJunk(appFunctionContext)
      }
      else -> throw AppFunctionFunctionNotFoundException("Unable to find ${functionIdentifier}")
    }
  }
}
