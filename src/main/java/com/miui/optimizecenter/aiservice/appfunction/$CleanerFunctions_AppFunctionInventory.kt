/*
 * Declares, as fixed metadata, the ten cleaner functions offered through an AppFunctions inventory
 * and the three result object types they return. Leaf string and boolean type entries are built
 * first. Each type's entries are grouped into a property map and a required-name list, then
 * wrapped into an object type that componentsMetadataDataTypesMap registers under its qualified
 * name. Each private nested object builds one function's record from an empty parameter list, a
 * null schema and a response that points at a result type by that same qualified name.
 * functionIdToMetadataMap collects those records by id, and every constant is declared above its
 * first use.
 */
package com.miui.optimizecenter.aiservice.appfunction

import androidx.appfunctions.internal.AppFunctionInventory
import androidx.appfunctions.metadata.AppFunctionArrayTypeMetadata
import androidx.appfunctions.metadata.AppFunctionBooleanTypeMetadata
import androidx.appfunctions.metadata.AppFunctionComponentsMetadata
import androidx.appfunctions.metadata.AppFunctionDataTypeMetadata
import androidx.appfunctions.metadata.AppFunctionObjectTypeMetadata
import androidx.appfunctions.metadata.AppFunctionParameterMetadata
import androidx.appfunctions.metadata.AppFunctionReferenceTypeMetadata
import androidx.appfunctions.metadata.AppFunctionResponseMetadata
import androidx.appfunctions.metadata.AppFunctionSchemaMetadata
import androidx.appfunctions.metadata.AppFunctionStringTypeMetadata
import androidx.appfunctions.metadata.CompileTimeAppFunctionMetadata

/**
 * Implements AppFunctionInventory by exposing two read-only values, functionIdToMetadataMap and
 * componentsMetadata. Every other member is a private building block for them. All members are
 * vals set once at construction and never reassigned.
 */
public class `$CleanerFunctions_AppFunctionInventory` : AppFunctionInventory {
    /**
     * The key property of a junk category is a non-null string with enumValues set to null. The
     * category description lists the keys cache, junk, apk, residual, largefile, wechat and qq,
     * but this metadata does not restrict the value to that set.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCATEGORY_OBJECT_DATA_TYPE_PROPERTIES_MAP_KEY:
            AppFunctionStringTypeMetadata = AppFunctionStringTypeMetadata(
        isNullable = false,
        description = "",
        enumValues = null
    )

    /**
     * The name property is a non-null string with an empty description. The meaning of the name is
     * given only in the enclosing JunkCategory description.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCATEGORY_OBJECT_DATA_TYPE_PROPERTIES_MAP_NAME:
            AppFunctionStringTypeMetadata = AppFunctionStringTypeMetadata(
        isNullable = false,
        description = "",
        enumValues = null
    )

    /**
     * The size property is typed as a string rather than a number because it holds an already
     * formatted size such as "256.3 MB". Any consumer that needs arithmetic must parse the text.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCATEGORY_OBJECT_DATA_TYPE_PROPERTIES_MAP_SIZE:
            AppFunctionStringTypeMetadata = AppFunctionStringTypeMetadata(
        isNullable = false,
        description = "",
        enumValues = null
    )

    /**
     * Holds JunkCategory's property map. The keys must be the same strings as the required list
     * below, because a required name without an entry here would have no type. A map with a
     * narrower value type argument can be assigned to this field because Map is covariant in its
     * value type.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCATEGORY_OBJECT_DATA_TYPE_PROPERTIES_MAP:
            Map<String, AppFunctionDataTypeMetadata> = mapOf<String, AppFunctionStringTypeMetadata>(
        "key" to COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCATEGORY_OBJECT_DATA_TYPE_PROPERTIES_MAP_KEY,
        "name" to COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCATEGORY_OBJECT_DATA_TYPE_PROPERTIES_MAP_NAME,
        "size" to COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCATEGORY_OBJECT_DATA_TYPE_PROPERTIES_MAP_SIZE
    )

    /**
     * All three category properties are required. The order of this list is independent of the
     * order of the map above.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCATEGORY_OBJECT_DATA_TYPE_REQUIRED_PROPERTIES_LIST: List<String> =
            listOf<String>("key", "name", "size")

    /**
     * Defines the object type for JunkCategory. The type itself is marked nullable, while
     * nullability at each point of use is set by the reference that names it. For example, the
     * categories item type below declares each item non-null. The qualifiedName must equal both
     * the registry key and every referenceDataType string that points here.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCATEGORY_OBJECT_DATA_TYPE:
            AppFunctionObjectTypeMetadata = AppFunctionObjectTypeMetadata(
        properties = COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCATEGORY_OBJECT_DATA_TYPE_PROPERTIES_MAP,
        required = COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCATEGORY_OBJECT_DATA_TYPE_REQUIRED_PROPERTIES_LIST,
        qualifiedName =
            "com.miui.optimizecenter.aiservice.appfunction.JunkCategory",
        isNullable = true,
        description = """
 单个垃圾分类条目。

 @property key 分类标识，对应清理函数：cache/junk/apk/residual/largefile/wechat/qq
 @property name 面向用户的中文名称（如"应用缓存"、"微信垃圾"）
 @property size 该分类已格式化的可清理大小（如 "256.3 MB"）
""",
    )

    /**
     * cleanedSize is a formatted string. Its description says it is the empty string when nothing
     * could be cleaned, so an empty value is a normal outcome and not an error marker.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCLEANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_CLEANEDSIZE:
            AppFunctionStringTypeMetadata = AppFunctionStringTypeMetadata(
        isNullable = false,
        description = "",
        enumValues = null
    )

    /**
     * Of the three clean-result properties, message is the only one that carries a failure reason.
     * It is text written for the language model, according to the type description.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCLEANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_MESSAGE:
            AppFunctionStringTypeMetadata = AppFunctionStringTypeMetadata(
        isNullable = false,
        description = "",
        enumValues = null
    )

    /**
     * success is the only boolean in the clean result and is declared non-null, so every response
     * states success or failure explicitly.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCLEANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_SUCCESS:
            AppFunctionBooleanTypeMetadata = AppFunctionBooleanTypeMetadata(
        isNullable = false,
        description = "",
    )

    /**
     * Holds JunkCleanResult's property map. The type argument is widened to
     * AppFunctionDataTypeMetadata because the values mix string and boolean entries. The entries
     * appear in alphabetical order, while the required list follows success, cleanedSize, message,
     * so neither order should be relied on to match the other.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCLEANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP:
            Map<String, AppFunctionDataTypeMetadata> = mapOf<String, AppFunctionDataTypeMetadata>(
        "cleanedSize" to
                COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCLEANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_CLEANEDSIZE,
        "message" to COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCLEANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_MESSAGE,
        "success" to
                COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCLEANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_SUCCESS
    )

    /**
     * All three properties are required, so a clean response must include cleanedSize even when
     * that value is the empty string.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCLEANRESULT_OBJECT_DATA_TYPE_REQUIRED_PROPERTIES_LIST:
            List<String> =
            listOf<String>("success", "cleanedSize", "message")

    /**
     * Defines the object type for JunkCleanResult. Every function record except scanJunk points
     * its response at this type.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCLEANRESULT_OBJECT_DATA_TYPE:
            AppFunctionObjectTypeMetadata = AppFunctionObjectTypeMetadata(
        properties =
            COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCLEANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP,
        required = COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCLEANRESULT_OBJECT_DATA_TYPE_REQUIRED_PROPERTIES_LIST,
        qualifiedName =
            "com.miui.optimizecenter.aiservice.appfunction.JunkCleanResult",
        isNullable = true,
        description = """
 垃圾清理结果。

 @property success 清理是否成功
 @property cleanedSize 本次已清理大小（已格式化），无可清理项时为空字符串
 @property message 面向 LLM 的结果描述，失败时含错误原因
""",
    )

    /**
     * The item type of the categories array is a reference by qualified name to JunkCategory, not
     * an inline copy. It is resolved through componentsMetadataDataTypesMap, so the string must
     * match that map's key exactly.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKSCANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_CATEGORIES_REFERENCE_ITEM_TYPE:
            AppFunctionReferenceTypeMetadata = AppFunctionReferenceTypeMetadata(
        referenceDataType = "com.miui.optimizecenter.aiservice.appfunction.JunkCategory",
        isNullable = false,
        description = ""
    )

    /**
     * categories is an array whose items are the reference above. Both the array and each item are
     * non-null, so a scan with no categories would be represented by an empty list rather than
     * null.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKSCANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_CATEGORIES:
            AppFunctionArrayTypeMetadata = AppFunctionArrayTypeMetadata(
        itemType =
            COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKSCANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_CATEGORIES_REFERENCE_ITEM_TYPE,
        isNullable = false,
        description = ""
    )

    /**
     * message for a scan result is text describing the outcome for the language model, according
     * to the type description.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKSCANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_MESSAGE:
            AppFunctionStringTypeMetadata = AppFunctionStringTypeMetadata(
        isNullable = false,
        description = "",
        enumValues = null
    )

    /**
     * This non-null flag is the scan's success indicator. The type description gives no failure
     * detail for it beyond true or false.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKSCANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_SUCCESS:
            AppFunctionBooleanTypeMetadata = AppFunctionBooleanTypeMetadata(
        isNullable = false,
        description = "",
    )

    /**
     * totalSize is the formatted total of cleanable junk. The description says it is the empty
     * string when the scan fails, so callers should read success rather than test this field for
     * emptiness.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKSCANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_TOTALSIZE:
            AppFunctionStringTypeMetadata = AppFunctionStringTypeMetadata(
        isNullable = false,
        description = "",
        enumValues = null
    )

    /**
     * Holds JunkScanResult's property map with four entries, matching the four required names
     * below. categories is the only array or reference-typed property among the three object
     * types.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKSCANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP:
            Map<String, AppFunctionDataTypeMetadata> = mapOf<String, AppFunctionDataTypeMetadata>(
        "categories" to
                COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKSCANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_CATEGORIES,
        "message" to COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKSCANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_MESSAGE,
        "success" to
                COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKSCANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_SUCCESS,
        "totalSize" to
                COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKSCANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP_TOTALSIZE
    )

    /**
     * Every scan-result property is required, including categories, so even a failed scan is
     * described with a categories value.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKSCANRESULT_OBJECT_DATA_TYPE_REQUIRED_PROPERTIES_LIST:
            List<String> =
            listOf<String>("success", "totalSize", "categories", "message")

    /**
     * Defines the object type for JunkScanResult. Only the scanJunk record names it as a response.
     */
    private val COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKSCANRESULT_OBJECT_DATA_TYPE:
            AppFunctionObjectTypeMetadata = AppFunctionObjectTypeMetadata(
        properties =
            COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKSCANRESULT_OBJECT_DATA_TYPE_PROPERTIES_MAP,
        required = COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKSCANRESULT_OBJECT_DATA_TYPE_REQUIRED_PROPERTIES_LIST,
        qualifiedName =
            "com.miui.optimizecenter.aiservice.appfunction.JunkScanResult",
        isNullable = true,
        description = """
 垃圾扫描结果。

 @property success 扫描是否成功
 @property totalSize 可清理垃圾总大小（已格式化），失败时为空字符串
 @property categories 各分类详情列表
 @property message 面向 LLM 的结果描述
""",
    )

    /**
     * Registers the shared object types by qualified name, three entries in all. Every
     * referenceDataType string in this class must appear as a key here. This map must be declared
     * below the three object types it collects, because property initializers run in declaration
     * order.
     */
    private val componentsMetadataDataTypesMap: Map<String, AppFunctionDataTypeMetadata> =
            mapOf<String, AppFunctionObjectTypeMetadata>(
        "com.miui.optimizecenter.aiservice.appfunction.JunkCategory" to
                COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCATEGORY_OBJECT_DATA_TYPE,
        "com.miui.optimizecenter.aiservice.appfunction.JunkCleanResult" to
                COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKCLEANRESULT_OBJECT_DATA_TYPE,
        "com.miui.optimizecenter.aiservice.appfunction.JunkScanResult" to
                COM_MIUI_OPTIMIZECENTER_AISERVICE_APPFUNCTION_JUNKSCANRESULT_OBJECT_DATA_TYPE
    )

    /**
     * Maps each function id to that function's record. An id is the qualified class name, a '#',
     * and the method name. Each key repeats the id stored inside the record it maps to, and the
     * two must stay equal. Building this map reads APP_FUNCTION_METADATA from each nested object,
     * which initializes each object on that first access.
     */
    override val functionIdToMetadataMap: Map<String, CompileTimeAppFunctionMetadata> =
            mapOf<String, CompileTimeAppFunctionMetadata>(
        "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanAllJunk" to
                ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsCleanAllJunkMetadataObject.APP_FUNCTION_METADATA,
        "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanApkJunk" to
                ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsCleanApkJunkMetadataObject.APP_FUNCTION_METADATA,
        "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanCacheJunk" to
                ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsCleanCacheJunkMetadataObject.APP_FUNCTION_METADATA,
        "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanQqJunk" to
                ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsCleanQqJunkMetadataObject.APP_FUNCTION_METADATA,
        "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanResidualJunk" to
                ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsCleanResidualJunkMetadataObject.APP_FUNCTION_METADATA,
        "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanSystemJunk" to
                ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsCleanSystemJunkMetadataObject.APP_FUNCTION_METADATA,
        "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanWechatJunk" to
                ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsCleanWechatJunkMetadataObject.APP_FUNCTION_METADATA,
        "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#openLargeFileManager" to
                ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsOpenLargeFileManagerMetadataObject.APP_FUNCTION_METADATA,
        "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#scanJunk" to
                ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsScanJunkMetadataObject.APP_FUNCTION_METADATA,
        "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#scanJunkWarm" to
                ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsScanJunkWarmMetadataObject.APP_FUNCTION_METADATA
    )

    /**
     * Wraps the type registry so the AppFunctions library can resolve the reference types in
     * responses and array items by name.
     */
    override val componentsMetadata: AppFunctionComponentsMetadata =
            AppFunctionComponentsMetadata(componentsMetadataDataTypesMap)

    /**
     * Builds the record for cleanAllJunk. Every nested object below has the same shape: a null
     * schema, no parameters, a reference-typed response, and a public APP_FUNCTION_METADATA that
     * the id map above reads.
     */
    private object ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsCleanAllJunkMetadataObject {
        // A null schema means this function does not declare conformance to any predefined schema,
        // so only its own parameters and response describe it.
        private val SCHEMA_METADATA: AppFunctionSchemaMetadata? = null

        // An empty parameter list means the function is called with no arguments.
        private val PARAMETER_METADATA_LIST: List<AppFunctionParameterMetadata> = emptyList()

        // The response points by name at JunkCleanResult and is non-null, so each call is
        // described as returning a result object.
        private val REFERENCE_RESPONSE_VALUE_TYPE: AppFunctionReferenceTypeMetadata =
                AppFunctionReferenceTypeMetadata(
            referenceDataType =
                "com.miui.optimizecenter.aiservice.appfunction.JunkCleanResult",
            isNullable = false,
            description = ""
        )

        // Wraps the reference as the response, with an empty description. The meaning of the
        // result comes from the referenced type's description.
        private val RESPONSE_METADATA: AppFunctionResponseMetadata = AppFunctionResponseMetadata(
            valueType = REFERENCE_RESPONSE_VALUE_TYPE,
            description = ""
        )

        // APP_FUNCTION_METADATA is public inside a private object so the enclosing class can read
        // it. The id must equal this record's key in functionIdToMetadataMap, and
        // isEnabledByDefault is true.
        public
                val APP_FUNCTION_METADATA: CompileTimeAppFunctionMetadata =
                CompileTimeAppFunctionMetadata(
            id =
                "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanAllJunk",
            isEnabledByDefault = true,
            schema = SCHEMA_METADATA,
            parameters = PARAMETER_METADATA_LIST,
            response = RESPONSE_METADATA
        )
    }

    /**
     * Builds the record for cleanApkJunk. It has the same shape as cleanAllJunk and differs only
     * in its id.
     */
    private object ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsCleanApkJunkMetadataObject {
        private val SCHEMA_METADATA: AppFunctionSchemaMetadata? = null

        private val PARAMETER_METADATA_LIST: List<AppFunctionParameterMetadata> = emptyList()

        private val REFERENCE_RESPONSE_VALUE_TYPE: AppFunctionReferenceTypeMetadata =
                AppFunctionReferenceTypeMetadata(
            referenceDataType =
                "com.miui.optimizecenter.aiservice.appfunction.JunkCleanResult",
            isNullable = false,
            description = ""
        )

        private val RESPONSE_METADATA: AppFunctionResponseMetadata = AppFunctionResponseMetadata(
            valueType = REFERENCE_RESPONSE_VALUE_TYPE,
            description = ""
        )

        public
                val APP_FUNCTION_METADATA: CompileTimeAppFunctionMetadata =
                CompileTimeAppFunctionMetadata(
            id =
                "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanApkJunk",
            isEnabledByDefault = true,
            schema = SCHEMA_METADATA,
            parameters = PARAMETER_METADATA_LIST,
            response = RESPONSE_METADATA
        )
    }

    /**
     * Builds the record for cleanCacheJunk. It has no parameters and returns JunkCleanResult.
     */
    private object ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsCleanCacheJunkMetadataObject {
        private val SCHEMA_METADATA: AppFunctionSchemaMetadata? = null

        private val PARAMETER_METADATA_LIST: List<AppFunctionParameterMetadata> = emptyList()

        private val REFERENCE_RESPONSE_VALUE_TYPE: AppFunctionReferenceTypeMetadata =
                AppFunctionReferenceTypeMetadata(
            referenceDataType =
                "com.miui.optimizecenter.aiservice.appfunction.JunkCleanResult",
            isNullable = false,
            description = ""
        )

        private val RESPONSE_METADATA: AppFunctionResponseMetadata = AppFunctionResponseMetadata(
            valueType = REFERENCE_RESPONSE_VALUE_TYPE,
            description = ""
        )

        public
                val APP_FUNCTION_METADATA: CompileTimeAppFunctionMetadata =
                CompileTimeAppFunctionMetadata(
            id =
                "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanCacheJunk",
            isEnabledByDefault = true,
            schema = SCHEMA_METADATA,
            parameters = PARAMETER_METADATA_LIST,
            response = RESPONSE_METADATA
        )
    }

    /**
     * Builds the record for cleanQqJunk. It has no parameters and returns JunkCleanResult.
     */
    private object ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsCleanQqJunkMetadataObject {
        private val SCHEMA_METADATA: AppFunctionSchemaMetadata? = null

        private val PARAMETER_METADATA_LIST: List<AppFunctionParameterMetadata> = emptyList()

        private val REFERENCE_RESPONSE_VALUE_TYPE: AppFunctionReferenceTypeMetadata =
                AppFunctionReferenceTypeMetadata(
            referenceDataType =
                "com.miui.optimizecenter.aiservice.appfunction.JunkCleanResult",
            isNullable = false,
            description = ""
        )

        private val RESPONSE_METADATA: AppFunctionResponseMetadata = AppFunctionResponseMetadata(
            valueType = REFERENCE_RESPONSE_VALUE_TYPE,
            description = ""
        )

        public
                val APP_FUNCTION_METADATA: CompileTimeAppFunctionMetadata =
                CompileTimeAppFunctionMetadata(
            id =
                "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanQqJunk",
            isEnabledByDefault = true,
            schema = SCHEMA_METADATA,
            parameters = PARAMETER_METADATA_LIST,
            response = RESPONSE_METADATA
        )
    }

    /**
     * Builds the record for cleanResidualJunk. It has no parameters and returns JunkCleanResult.
     */
    private object ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsCleanResidualJunkMetadataObject {
        private val SCHEMA_METADATA: AppFunctionSchemaMetadata? = null

        private val PARAMETER_METADATA_LIST: List<AppFunctionParameterMetadata> = emptyList()

        private val REFERENCE_RESPONSE_VALUE_TYPE: AppFunctionReferenceTypeMetadata =
                AppFunctionReferenceTypeMetadata(
            referenceDataType =
                "com.miui.optimizecenter.aiservice.appfunction.JunkCleanResult",
            isNullable = false,
            description = ""
        )

        private val RESPONSE_METADATA: AppFunctionResponseMetadata = AppFunctionResponseMetadata(
            valueType = REFERENCE_RESPONSE_VALUE_TYPE,
            description = ""
        )

        public
                val APP_FUNCTION_METADATA: CompileTimeAppFunctionMetadata =
                CompileTimeAppFunctionMetadata(
            id =
                "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanResidualJunk",
            isEnabledByDefault = true,
            schema = SCHEMA_METADATA,
            parameters = PARAMETER_METADATA_LIST,
            response = RESPONSE_METADATA
        )
    }

    /**
     * Builds the record for cleanSystemJunk. It has no parameters and returns JunkCleanResult.
     */
    private object ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsCleanSystemJunkMetadataObject {
        private val SCHEMA_METADATA: AppFunctionSchemaMetadata? = null

        private val PARAMETER_METADATA_LIST: List<AppFunctionParameterMetadata> = emptyList()

        private val REFERENCE_RESPONSE_VALUE_TYPE: AppFunctionReferenceTypeMetadata =
                AppFunctionReferenceTypeMetadata(
            referenceDataType =
                "com.miui.optimizecenter.aiservice.appfunction.JunkCleanResult",
            isNullable = false,
            description = ""
        )

        private val RESPONSE_METADATA: AppFunctionResponseMetadata = AppFunctionResponseMetadata(
            valueType = REFERENCE_RESPONSE_VALUE_TYPE,
            description = ""
        )

        public
                val APP_FUNCTION_METADATA: CompileTimeAppFunctionMetadata =
                CompileTimeAppFunctionMetadata(
            id =
                "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanSystemJunk",
            isEnabledByDefault = true,
            schema = SCHEMA_METADATA,
            parameters = PARAMETER_METADATA_LIST,
            response = RESPONSE_METADATA
        )
    }

    /**
     * Builds the record for cleanWechatJunk. It has no parameters and returns JunkCleanResult.
     */
    private object ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsCleanWechatJunkMetadataObject {
        private val SCHEMA_METADATA: AppFunctionSchemaMetadata? = null

        private val PARAMETER_METADATA_LIST: List<AppFunctionParameterMetadata> = emptyList()

        private val REFERENCE_RESPONSE_VALUE_TYPE: AppFunctionReferenceTypeMetadata =
                AppFunctionReferenceTypeMetadata(
            referenceDataType =
                "com.miui.optimizecenter.aiservice.appfunction.JunkCleanResult",
            isNullable = false,
            description = ""
        )

        private val RESPONSE_METADATA: AppFunctionResponseMetadata = AppFunctionResponseMetadata(
            valueType = REFERENCE_RESPONSE_VALUE_TYPE,
            description = ""
        )

        public
                val APP_FUNCTION_METADATA: CompileTimeAppFunctionMetadata =
                CompileTimeAppFunctionMetadata(
            id =
                "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#cleanWechatJunk",
            isEnabledByDefault = true,
            schema = SCHEMA_METADATA,
            parameters = PARAMETER_METADATA_LIST,
            response = RESPONSE_METADATA
        )
    }

    /**
     * Builds the record for openLargeFileManager. Although the function is not a clean call, its
     * response is also typed as JunkCleanResult.
     */
    private object ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsOpenLargeFileManagerMetadataObject {
        private val SCHEMA_METADATA: AppFunctionSchemaMetadata? = null

        private val PARAMETER_METADATA_LIST: List<AppFunctionParameterMetadata> = emptyList()

        private val REFERENCE_RESPONSE_VALUE_TYPE: AppFunctionReferenceTypeMetadata =
                AppFunctionReferenceTypeMetadata(
            referenceDataType =
                "com.miui.optimizecenter.aiservice.appfunction.JunkCleanResult",
            isNullable = false,
            description = ""
        )

        private val RESPONSE_METADATA: AppFunctionResponseMetadata = AppFunctionResponseMetadata(
            valueType = REFERENCE_RESPONSE_VALUE_TYPE,
            description = ""
        )

        public
                val APP_FUNCTION_METADATA: CompileTimeAppFunctionMetadata =
                CompileTimeAppFunctionMetadata(
            id =
                "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#openLargeFileManager",
            isEnabledByDefault = true,
            schema = SCHEMA_METADATA,
            parameters = PARAMETER_METADATA_LIST,
            response = RESPONSE_METADATA
        )
    }

    /**
     * Builds the record for scanJunk, the only record whose response names JunkScanResult.
     */
    private object ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsScanJunkMetadataObject {
        private val SCHEMA_METADATA: AppFunctionSchemaMetadata? = null

        private val PARAMETER_METADATA_LIST: List<AppFunctionParameterMetadata> = emptyList()

        /**
         * This reference must match the JunkScanResult key in componentsMetadataDataTypesMap, so
         * the categories, totalSize and message fields can be resolved for this response.
         */
        private val REFERENCE_RESPONSE_VALUE_TYPE: AppFunctionReferenceTypeMetadata =
                AppFunctionReferenceTypeMetadata(
            referenceDataType =
                "com.miui.optimizecenter.aiservice.appfunction.JunkScanResult",
            isNullable = false,
            description = ""
        )

        private val RESPONSE_METADATA: AppFunctionResponseMetadata = AppFunctionResponseMetadata(
            valueType = REFERENCE_RESPONSE_VALUE_TYPE,
            description = ""
        )

        public
                val APP_FUNCTION_METADATA: CompileTimeAppFunctionMetadata =
                CompileTimeAppFunctionMetadata(
            id =
                "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#scanJunk",
            isEnabledByDefault = true,
            schema = SCHEMA_METADATA,
            parameters = PARAMETER_METADATA_LIST,
            response = RESPONSE_METADATA
        )
    }

    /**
     * Builds the record for scanJunkWarm. It takes no parameters and is enabled by default.
     */
    private object ComMiuiOptimizecenterAiserviceAppfunctionCleanerFunctionsScanJunkWarmMetadataObject {
        private val SCHEMA_METADATA: AppFunctionSchemaMetadata? = null

        private val PARAMETER_METADATA_LIST: List<AppFunctionParameterMetadata> = emptyList()

        /**
         * The response for scanJunkWarm points by name at JunkCleanResult, with the reference
         * declared non-null.
         */
        private val REFERENCE_RESPONSE_VALUE_TYPE: AppFunctionReferenceTypeMetadata =
                AppFunctionReferenceTypeMetadata(
            referenceDataType =
                "com.miui.optimizecenter.aiservice.appfunction.JunkCleanResult",
            isNullable = false,
            description = ""
        )

        private val RESPONSE_METADATA: AppFunctionResponseMetadata = AppFunctionResponseMetadata(
            valueType = REFERENCE_RESPONSE_VALUE_TYPE,
            description = ""
        )

        /**
         * The id must equal the scanJunkWarm key in functionIdToMetadataMap, which is the last
         * entry in that map.
         */
        public
                val APP_FUNCTION_METADATA: CompileTimeAppFunctionMetadata =
                CompileTimeAppFunctionMetadata(
            id =
                "com.miui.optimizecenter.aiservice.appfunction.CleanerFunctions#scanJunkWarm",
            isEnabledByDefault = true,
            schema = SCHEMA_METADATA,
            parameters = PARAMETER_METADATA_LIST,
            response = RESPONSE_METADATA
        )
    }
}
