// Stand-in for androidx.appfunctions (not served): the interface of the generated factories that turn an
// @AppFunctionSerializable class into AppFunctionData and back.
package androidx.appfunctions.internal

import androidx.appfunctions.AppFunctionData

interface AppFunctionSerializableFactory<T : Any> {
    fun fromAppFunctionData(appFunctionData: AppFunctionData): T

    fun toAppFunctionData(appFunctionSerializable: T): AppFunctionData

    fun getAppFunctionDataBuilder(qualifiedName: String) = AppFunctionData.Builder(qualifiedName)
}
