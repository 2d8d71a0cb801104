/*
 * Reaches the hidden android.os.ServiceManager by reflection through ReflectUtils to fetch a
 * system service binder by name or to list registered service names. Failures are printed and
 * turned into null or an empty list, not thrown.
 */
package app.services

import android.os.IBinder
import app.util.ReflectUtils

object ServiceManagerHelper {

    /**
     * 获取系统service[binder]实例
     * @param name service name
     */
    @JvmStatic
    fun getService(name: String?): IBinder? {
        // A null result fails the IBinder cast, and the catch turns that into null.
        try {
            return ReflectUtils.invokeStaticDeclaredMethod(
                Class.forName("android.os.ServiceManager"),
                "getService",
                arrayOf(String::class.java),
                name
            ) as IBinder
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun hasService(serviceName: String): Boolean {
        // Each call fetches the whole list again and matches the exact name.
        return listServices().contains(serviceName)
    }

    @JvmStatic
    fun listServices(): List<String> {
        val list = arrayListOf<String>()
        try {
            val services = ReflectUtils.invokeStaticMethod(
                Class.forName("android.os.ServiceManager"),
                Array<String>::class.java,
                "listServices",
                arrayOf()
            ) as Array<String>?
            list.addAll(services?.toList() ?: emptyList())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list.toList()
    }

}
