// Stand-in for androidx.appfunctions.service.internal (not served): the interface of the generated
// invoker that calls an app function by its id.
package androidx.appfunctions.service.internal

import androidx.appfunctions.AppFunctionContext

interface AppFunctionInvoker {
    val supportedFunctionIds: Set<String>

    suspend fun unsafeInvoke(
        appFunctionContext: AppFunctionContext,
        functionIdentifier: String,
        parameters: Map<String, Any?>,
    ): Any?
}
