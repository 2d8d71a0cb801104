// Stand-in for androidx.appfunctions (not served): the keyed values of one app-function object (its
// qualified type name and its fields), as the generated factories write and read them.
package androidx.appfunctions

class AppFunctionData(val qualifiedName: String, private val values: Map<String, Any?>) {
    fun getAppFunctionDataWithSpec(qualifiedName: String): AppFunctionData {
        if (qualifiedName != this.qualifiedName) {
            throw IllegalArgumentException("$qualifiedName expected, got ${this.qualifiedName}")
        }
        return this
    }

    fun getBooleanOrNull(key: String): Boolean? = values[key] as Boolean?

    fun getStringOrNull(key: String): String? = values[key] as String?

    @Suppress("UNCHECKED_CAST")
    fun getAppFunctionDataList(key: String): List<AppFunctionData>? = values[key] as List<AppFunctionData>?

    class Builder(private val qualifiedName: String) {
        private val values = LinkedHashMap<String, Any?>()

        fun setBoolean(key: String, value: Boolean) = apply { values[key] = value }

        fun setString(key: String, value: String) = apply { values[key] = value }

        fun setAppFunctionDataList(key: String, value: List<AppFunctionData>) = apply { values[key] = value }

        fun build() = AppFunctionData(qualifiedName, values.toMap())
    }
}
