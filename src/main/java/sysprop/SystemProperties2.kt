/*
 * Reads and writes android.os.SystemProperties through reflection, with string, boolean and long
 * getters and a string setter. Each call looks up the class again through getPropertiesClass. On
 * any exception it prints the stack trace, then the getters return the caller's default and set
 * returns nothing.
 */
package sysprop

import app.util2.ReflectionUtils

object SystemProperties2 {
    private fun getPropertiesClass(): Class<*> {
        // Throws ClassNotFoundException when the class is absent, and every caller catches that.
        return Class.forName("android.os.SystemProperties")
    }

    operator fun get(key: String? , def: String?): String {
        try {
            val parameterTypes = arrayOf<Class<*>>(String::class.java, String::class.java)
            val systemPropertiesClass: Class<*> = getPropertiesClass()
            val invokeArgs = arrayOf<Any?>(key, def)
            // The cast is to a non-null String, so a null result fails here and falls through to
            // the default below.
            return ReflectionUtils.invokeStaticDeclaredMethodWithClass(systemPropertiesClass, String::class.java, "get", parameterTypes, *invokeArgs) as String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // On failure this returns def, or the empty string when def is null.
        return def ?: ""
    }

    fun getBoolean(key: String? , def: Boolean): Boolean {
        try {
            // In Kotlin, Boolean::class.java is the primitive boolean class, which matches
            // getBoolean(String, boolean).
            val primitiveType: Class<*> = Boolean::class.java
            val parameterTypes = arrayOf<Class<*>>(String::class.java, primitiveType)
            return ReflectionUtils.invokeStaticDeclaredMethodWithClass(
                getPropertiesClass(), primitiveType,
                "getBoolean", parameterTypes, *arrayOf(key, def)
            ) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return def
    }

    fun getLong(key: String? , def: Long): Long {
        try {
            // Long::class.java is the primitive long class, so def is boxed for invoke and still
            // matches getLong(String, long).
            val primitiveType: Class<*> = Long::class.java
            val parameterTypes = arrayOf<Class<*>>(String::class.java, primitiveType)
            return ReflectionUtils.invokeStaticDeclaredMethodWithClass(
                getPropertiesClass(), primitiveType, "getLong",
                parameterTypes, *arrayOf(key, def)
            ) as Long
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return def
    }

    /**
     * The second parameter is the value written, whatever its name; a failed write is only
     * printed, so the caller cannot tell it failed.
     */
    operator fun set(key: String? , def: String?) {
        try {
            val parameterTypes = arrayOf<Class<*>>(String::class.java, String::class.java)
            val systemPropertiesClass: Class<*> = getPropertiesClass()
            val invokeArgs = arrayOf<Any?>(key, def)
            ReflectionUtils.invokeStaticDeclaredMethodWithClass(systemPropertiesClass, String::class.java, "set", parameterTypes, *invokeArgs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
