package app.clean;

/**
 * 组件安装状态
 */
public enum InstallStatus {
    /**
     * Ordinals follow declaration order; reordering constants changes ordinal() values.
     */
    INSTALLED, // 已安装
    INSTALLED_OLD, // 安装旧版本
    DUPLICATE, // 重复安装
    DAMAGED,
    UNINSTALLED // 未安装
}
