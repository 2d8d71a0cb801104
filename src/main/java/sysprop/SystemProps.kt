package sysprop

import app.util.ReflectUtils

/**
 * Provides access to Android system properties via the hidden [android.os.SystemProperties] class.
 *
 * Uses reflection to call static methods on the SystemProperties class,
 * supporting string, boolean, and long value retrieval and string modification.
 */
object SystemProps {

    /**
     * Returns the hidden [android.os.SystemProperties] class via reflection.
     */
    private fun getSystemPropertiesClass(): Class<*> {
        // The class is looked up on every call. If the lookup fails, the caller's Exception
        // handler catches the ClassNotFoundException.
        return Class.forName("android.os.SystemProperties")
    }

    /**
     * Retrieves a system property as a [String].
     *
     * @param key          the property key to look up
     * @param defaultValue the value to return if the property is not set
     * @return the property value, or [defaultValue] on failure
     */
    fun getString(key: String, defaultValue: String): String {
        return try {
            ReflectUtils.invokeStaticMethod(
                getSystemPropertiesClass(),
                String::class.java,
                "get",
                arrayOf(String::class.java, String::class.java),
                key, defaultValue
            ) as String
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }
    }

    /**
     * Retrieves a system property as a [Boolean].
     *
     * @param key          the property key to look up
     * @param defaultValue the value to return if the property is not set
     * @return the property value, or [defaultValue] on failure
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return try {
            ReflectUtils.invokeStaticMethod(
                getSystemPropertiesClass(),
                Boolean::class.javaPrimitiveType!!,
                "getBoolean",
                arrayOf(String::class.java, Boolean::class.javaPrimitiveType!!),
                key, defaultValue
            ) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }
    }

    /**
     * Retrieves a system property as a [Long].
     *
     * @param key          the property key to look up
     * @param defaultValue the value to return if the property is not set
     * @return the property value, or [defaultValue] on failure
     */
    fun getLong(key: String, defaultValue: Long): Long {
        return try {
            // As with getBoolean, the primitive long class is required to match getLong(String,
            // long).
            ReflectUtils.invokeStaticMethod(
                getSystemPropertiesClass(),
                Long::class.javaPrimitiveType!!,
                "getLong",
                arrayOf(String::class.java, Long::class.javaPrimitiveType!!),
                key, defaultValue
            ) as Long
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }
    }

    /**
     * Sets a system property to a string value.
     *
     * @param key   the property key to set
     * @param value the string value to assign
     */
    fun setString(key: String, value: String) {
        try {
            // The result is ignored and failures only print a stack trace, so the caller cannot
            // tell whether the property was set.
            ReflectUtils.invokeStaticMethod(
                getSystemPropertiesClass(),
                String::class.java,
                "set",
                arrayOf(String::class.java, String::class.java),
                key, value
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
