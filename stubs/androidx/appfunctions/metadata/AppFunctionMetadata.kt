// Stand-in for androidx.appfunctions.metadata (not served): the descriptions of app functions, their
// parameters, responses and data types that the generated inventory builds.
package androidx.appfunctions.metadata

abstract class AppFunctionDataTypeMetadata(val isNullable: Boolean, val description: String)

class AppFunctionStringTypeMetadata(isNullable: Boolean, description: String, val enumValues: Set<String>?) :
    AppFunctionDataTypeMetadata(isNullable, description)

class AppFunctionBooleanTypeMetadata(isNullable: Boolean, description: String) :
    AppFunctionDataTypeMetadata(isNullable, description)

class AppFunctionArrayTypeMetadata(val itemType: AppFunctionDataTypeMetadata, isNullable: Boolean, description: String) :
    AppFunctionDataTypeMetadata(isNullable, description)

class AppFunctionObjectTypeMetadata(
    val properties: Map<String, AppFunctionDataTypeMetadata>,
    val required: List<String>,
    val qualifiedName: String?,
    isNullable: Boolean,
    description: String,
) : AppFunctionDataTypeMetadata(isNullable, description)

class AppFunctionReferenceTypeMetadata(val referenceDataType: String, isNullable: Boolean, description: String) :
    AppFunctionDataTypeMetadata(isNullable, description)

class AppFunctionResponseMetadata(val valueType: AppFunctionDataTypeMetadata, val description: String)

class AppFunctionParameterMetadata(val name: String, val isRequired: Boolean, val dataType: AppFunctionDataTypeMetadata)

class AppFunctionSchemaMetadata(val category: String, val name: String, val version: Long)

class AppFunctionComponentsMetadata(val dataTypes: Map<String, AppFunctionDataTypeMetadata>)

class CompileTimeAppFunctionMetadata(
    val id: String,
    val isEnabledByDefault: Boolean,
    val schema: AppFunctionSchemaMetadata?,
    val parameters: List<AppFunctionParameterMetadata>,
    val response: AppFunctionResponseMetadata,
)
