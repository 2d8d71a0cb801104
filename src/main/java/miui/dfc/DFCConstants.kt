/*
 * Shared names for the duplicate-file feature. It holds system property keys under sys.dfcservice
 * that control or report on the native service, plus the string keys used for fields in JSON
 * configuration and result records.
 */
package miui.dfc

object DFCConstants {
    const val TAG = "DFC_"

    const val DFC_NATIVE_SERVICE_NAME = "DfcNativeService"
    /**
     * These are plain property name strings. Nothing in this object reads or writes the properties
     * themselves.
     */
    const val DFC_NATIVE_SERVICE_PROR = "sys.dfcservice.ctrl"
    const val DFC_STOP_SCAN_PROP = "sys.dfcservice.stop_scan"
    const val DFC_STOP_GET_DUPLICATE_FILES_PROP = "sys.dfcservice.stop_get_duplicate_files"
    const val DFC_STOP_COMPRESS_PROP = "sys.dfcservice.stop_compress"
    const val DFC_COMPRESS_SIZE_PROP = "sys.dfcservice.compress.prog"

    const val IS_FRONT_SCENE = "sys.dfcservice.is_front_scene"

    const val FLAG_DEFAULT = 0
    /**
     * From here on, the constants are JSON field names. USER_ID is the exception: it is a
     * brace-wrapped token, not a field name.
     */
    const val CONSTANT_CONFIGS = "configs"
    const val CONSTANT_TYPE = "type"
    const val CONSTANT_RULES = "rules"
    const val CONSTANT_RULE = "rule"
    const val CONSTANT_EXCEPT_RULE = "exceptRule"
    const val CONSTANT_HIGH_LEVEL_RULE = "highLevelRule"
    const val CONSTANT_REGS = "regs"
    const val CONSTANT_DIRS = "dirs"
    const val USER_ID = "{user_id}"
    const val CONSTANT_TIME_STAMP = "timeStamp"
    const val CONSTANT_SID = "sid"
    const val CONSTANT_G_COUNT = "gCount"
    const val CONSTANT_SIZE = "size"
    const val CONSTANT_FILE_COUNT = "fileCount"
    const val CONSTANT_IS_END = "isEnd"
    const val CONSTANT_VERSION = "version"
    const val CONSTANT_IS_USABLE = "isUsable"
}
