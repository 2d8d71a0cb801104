/*
 * Shared compile-time constants: two package names, a service class name, the SDK version and a
 * dialog-suppression period in milliseconds.
 */
package com.miui.hybrid.accessory;

public class Constants {
    public static final String HYBRID_ACCESSORY_PKG_NAME = "com.miui.hybrid.accessory";
    public static final String HYBRID_PKG_NAME = "com.miui.hybrid";
    /**
     * Fully qualified class name under the hybrid package's host namespace, not under the
     * accessory package.
     */
    public static final String COMMAND_SERVICE_NAME = "com.miui.hybrid.host.CommandService";

    /**
     * SDK版本。
     */
    public static final int SDK_VERSION_INT = 1;

    /**
     * 对话框关闭后两周内不再展示。
     */
    public static final long DURATION_DISABLE_DIALOG = 14 * 24 * 60 * 60 * 1000L;
}
