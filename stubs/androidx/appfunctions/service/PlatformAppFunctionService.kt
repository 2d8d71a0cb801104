// Stand-in for androidx.appfunctions.service (Jetpack AppFunctions, not served): the service that the
// system binds to run one of the app's functions. It looks the id ("package.Class#method") up in the
// generated inventory ($Class_AppFunctionInventory), runs the function through the generated invoker
// ($Class_AppFunctionInvoker) and hands the result back as AppFunctionData through the generated factory
// of the response's type ($TypeFactory).
package androidx.appfunctions.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.appfunctions.AppFunctionContext
import androidx.appfunctions.AppFunctionData
import androidx.appfunctions.AppFunctionFunctionNotFoundException
import androidx.appfunctions.internal.AppFunctionInventory
import androidx.appfunctions.internal.AppFunctionSerializableFactory
import androidx.appfunctions.metadata.AppFunctionReferenceTypeMetadata
import androidx.appfunctions.service.internal.AppFunctionInvoker
import kotlinx.coroutines.runBlocking

class PlatformAppFunctionService : Service() {

    inner class FunctionBinder : Binder() {
        fun executeAppFunction(functionIdentifier: String): AppFunctionData = runBlocking { execute(functionIdentifier) }
    }

    override fun onBind(intent: Intent?): IBinder = FunctionBinder()

    private fun generated(qualifiedName: String, suffix: String): Any = try {
        Class.forName(qualifiedName.substringBeforeLast('.') + ".$" + qualifiedName.substringAfterLast('.') + suffix)
            .getDeclaredConstructor().newInstance()
    } catch (e: ClassNotFoundException) {
        throw AppFunctionFunctionNotFoundException("Unable to find $qualifiedName")
    }

    private suspend fun execute(functionIdentifier: String): AppFunctionData {
        val enclosingClass = functionIdentifier.substringBefore('#')
        val inventory = generated(enclosingClass, "_AppFunctionInventory") as AppFunctionInventory
        val metadata = inventory.functionIdToMetadataMap[functionIdentifier]
            ?: throw AppFunctionFunctionNotFoundException("Unable to find $functionIdentifier")
        val invoker = generated(enclosingClass, "_AppFunctionInvoker") as AppFunctionInvoker
        val result = invoker.unsafeInvoke(AppFunctionContext(this), functionIdentifier, emptyMap())!!
        val type = (metadata.response.valueType as AppFunctionReferenceTypeMetadata).referenceDataType
        @Suppress("UNCHECKED_CAST")
        return (generated(type, "Factory") as AppFunctionSerializableFactory<Any>).toAppFunctionData(result)
    }
}
